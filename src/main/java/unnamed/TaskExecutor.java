/*
 * Singleton that owns one background thread. Callbacks passed to execute run one at a time, in the
 * order they were submitted. GalleryActivityTest relies on this order: it queues a marker task and
 * waits for it, which proves that earlier work has finished.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {

	private static TaskExecutor instance;

	private final ExecutorService executor = Executors.newSingleThreadExecutor();

	public static synchronized TaskExecutor getInstance() {
		if (instance == null) {
			instance = new TaskExecutor();
		}
		return instance;
	}

	public void execute(final ActionCallback callback) {
		executor.execute(new Runnable() {

			@Override
			public void run() {
				callback.onAction();
			}
		});
	}
}

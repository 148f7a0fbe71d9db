/*
 * Adapts AsyncTask to a TaskListener. onPreExecute and onPostExecute run on the main thread,
 * before and after doInBackground, which runs on a worker thread. The task takes no parameters and
 * returns no result.
 */
package unnamed;

import android.os.AsyncTask;

public class BackgroundTask extends AsyncTask<Void, Void, Void> {

	private final TaskListener listener;

	public BackgroundTask(TaskListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onPreExecute() {
		listener.onPreExecute();
	}

	@Override
	protected Void doInBackground(Void... params) {
		listener.doInBackground();
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		listener.onPostExecute();
	}
}

/*
 * Process-wide singleton that plays short raw resources without being tracked. Each call creates
 * its own MediaPlayer, which releases itself when playback completes.
 */
package unnamed;

import android.content.Context;
import android.media.MediaPlayer;

public class SoundEffectManager {

	private static SoundEffectManager instance;

	/**
	 * Synchronized so that two threads calling it first at the same time cannot each create an
	 * instance.
	 */
	public static synchronized SoundEffectManager getInstance() {
		if (instance == null) {
			instance = new SoundEffectManager();
		}
		return instance;
	}

	public void play(Context context, int rawId) {
		MediaPlayer mediaPlayer = MediaPlayer.create(context, rawId);
		// MediaPlayer.create returns null when the resource cannot be prepared; such a call then
		// plays nothing and reports nothing.
		if (mediaPlayer != null) {
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			mediaPlayer.start();
		}
	}
}

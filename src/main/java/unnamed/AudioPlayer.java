/*
 * Wraps one MediaPlayer tied to a single file path. Call prepare once before start, seekTo or
 * setLooping, and call release when done; after release the instance cannot be used again.
 */
package unnamed;

import android.media.MediaPlayer;

import java.io.IOException;

public class AudioPlayer {

	private final String path;
	private final MediaPlayer mediaPlayer = new MediaPlayer();

	public AudioPlayer(String path) {
		this.path = path;
	}

	public void prepare() {
		// Preparation is synchronous. An IOException is only printed, which leaves the player
		// unprepared and gives the caller no signal.
		try {
			mediaPlayer.setDataSource(path);
			mediaPlayer.prepare();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void start() {
		mediaPlayer.start();
	}

	public void pause() {
		mediaPlayer.pause();
	}

	public void seekTo(int position) {
		mediaPlayer.seekTo(position);
	}

	public boolean isPlaying() {
		return mediaPlayer.isPlaying();
	}

	public void setLooping(boolean looping) {
		mediaPlayer.setLooping(looping);
	}

	/**
	 * The completion listener fires when a non-looping file reaches its end and is passed on
	 * without the MediaPlayer argument.
	 */
	public void setOnCompletionListener(final OnPlaybackCompleteListener listener) {
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				listener.onComplete();
			}
		});
	}

	public void release() {
		mediaPlayer.release();
	}
}

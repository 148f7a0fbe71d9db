/*
 * Callback that AudioPlayer fires when its file finishes playing.
 */
package unnamed;

public interface OnPlaybackCompleteListener {

	void onComplete();
}

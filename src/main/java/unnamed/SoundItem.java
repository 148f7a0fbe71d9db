/*
 * One recording in the list: an immutable title, date and file path, plus a mutable playing flag
 * that SoundAdapter reads to highlight the row. The flag is false until setPlaying changes it.
 */
package unnamed;

import java.util.Date;

public class SoundItem {

	private final String title;
	private final Date date;
	private final String path;
	private boolean playing;

	public SoundItem(String title, Date date, String path) {
		this.title = title;
		this.date = date;
		this.path = path;
	}

	public String getTitle() {
		return title;
	}

	public Date getDate() {
		return date;
	}

	public String getPath() {
		return path;
	}

	public boolean isPlaying() {
		return playing;
	}

	public void setPlaying(boolean playing) {
		this.playing = playing;
	}
}

/*
 * Lists the .mp3 and .wav recordings in the voice_changer folder on external storage and lets the
 * user play, share or delete them, or set them as the ringtone or notification sound. onCreate
 * finds the views, initializes BASS and calls loadSounds, whose background scan fills the shared
 * sounds list. The adapter, the click handlers and the delete callback all read and change that
 * list. Taps go through onSoundClick, which keeps one AudioPlayer at a time via startPlayback and
 * keeps each item's playing flag in step with it. Long taps open an options dialog whose choices
 * reach MediaStore and RingtoneManager, and onPause and onDestroy stop playback and free the
 * player and BASS.
 */
package com.almefen.effects.changer;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.un4seen.bass.BASS;
import com.ypyproductions.materialdialogs.MaterialDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import unnamed.ActionCallback;
import unnamed.ActivityUtils;
import unnamed.AudioPlayer;
import unnamed.BackgroundTask;
import unnamed.OnPlaybackCompleteListener;
import unnamed.SoundAdapter;
import unnamed.SoundEffectManager;
import unnamed.SoundItem;
import unnamed.StorageUtils;
import unnamed.StringUtils;
import unnamed.TaskExecutor;
import unnamed.TaskListener;

public class GalleryActivity extends DBFragmentActivity implements View.OnClickListener, SoundAdapter.OnSoundListener {

	public static final String logTag = GalleryActivity.class.getSimpleName();

	private ListView voiceList;
	/**
	 * Stays null until a scan finds at least one file in the folder, so readers check for null or
	 * rely on a list having been shown.
	 */
	private ArrayList<SoundItem> sounds;

	/**
	 * Guards initBass so BASS_Init runs once per activity, and stays false if that init failed.
	 */
	private boolean bassInitialized;
	private TextView headerText;
	private TextView emptyText;

	private SoundAdapter adapter;
	private AudioPlayer player;

	/**
	 * Last tapped item; onSoundClick compares it with the new tap to tell a repeat tap (pause or
	 * replay) from a switch to another sound.
	 */
	private SoundItem selectedSound;

	/**
	 * Looks up the MediaStore row whose DATA column equals the given path and returns its _ID from
	 * the first match. It returns null when the path is null, nothing matches or the query throws,
	 * and the callers read that as "insert a new row".
	 */
	private String findMediaId(String musicPath) {
		if (musicPath != null) {
			try {
				String[] columns = { MediaStore.Audio.AudioColumns._ID };
				String whereArgs[] = { musicPath };
				Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns,
						MediaStore.Audio.AudioColumns.DATA + " = ?", whereArgs, null);
				if (cursor != null && cursor.moveToFirst()) {
					String id = cursor.getString(cursor.getColumnIndex(columns[0]));
					cursor.close();
					return id;
				}
				if (cursor != null) {
					cursor.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Replaces any previous player so only one AudioPlayer is alive, and prepares it without
	 * starting it; onSoundClick calls start afterwards. An empty path leaves the current player
	 * untouched.
	 */
	private void startPlayback(SoundItem sound) {
		if (!StringUtils.isEmpty(sound.getPath())) {
			if (player != null) {
				player.release();
				player = null;
			}
			player = new AudioPlayer(sound.getPath());
			player.prepare();
			player.setLooping(false);

			// When a clip ends, every item's playing flag is cleared so the list redraws with no
			// item marked as playing.
			player.setOnCompletionListener(new OnPlaybackCompleteListener() {

				@Override
				public void onComplete() {
					for (SoundItem sound : sounds) {
						sound.setPlaying(false);
					}
					adapter.notifyDataSetChanged();
				}
			});

		}
	}

	private void showOptionsDialog(final SoundItem sound) {

		MaterialDialog.a builder = new MaterialDialog.a(this);
		builder.k(getResources().getColor(R.color.white));
		builder.a(R.string.title_options);
		builder.b(getResources().getColor(R.color.black_text));
		builder.f(R.array.list_gallery_menu);
		builder.d(getResources().getColor(R.color.black_text));
		builder.i(getResources().getColor(R.color.pink));
		builder.j(getResources().getColor(R.color.black_secondary_text));
		builder.g(R.string.title_cancel);
		builder.a(true);
		builder.a(regularTypeface, boldTypeface);
		builder.a(new MaterialDialog.c() {

			@Override
			public void a(MaterialDialog dialog, View itemView, int which, CharSequence text) {

				// Item positions 0 to 3 map to share, set as ringtone, set as notification and
				// delete, in that order; any other index does nothing.
				if (which == 0) {
					shareSound(sound);
				} else if (which == 1) {
					setAsRingtone(sound);
				} else if (which == 2) {
					setAsNotification(sound);
				} else if (which == 3) {
					confirmDelete(sound);
				}
			}
		});
		MaterialDialog dialog = builder.a();
		dialog.show();
	}

	private void shareSound(SoundItem sound) {
		File audioFile = new File(sound.getPath());
		if (audioFile.exists() && audioFile.isFile()) {
			Intent i = new Intent(Intent.ACTION_SEND);
			if (sound.getPath().endsWith(".mp3")) {
				i.setType("audio/mp3");
			} else {
				i.setType("audio/*");
			}
			i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(audioFile));
			startActivity(Intent.createChooser(i, "Share Via"));
		}
	}

	/**
	 * Registers the file in MediaStore with IS_RINGTONE set and makes it the default ringtone. A
	 * new row is inserted when findMediaId finds none; otherwise the existing row is updated.
	 */
	private void setAsRingtone(SoundItem sound) {
		File audioFile = new File(sound.getPath());
		if (audioFile != null && audioFile.isFile()) {
			ContentValues values = new ContentValues();
			values.put(MediaStore.MediaColumns.DATA, audioFile.getAbsolutePath());
			values.put(MediaStore.MediaColumns.TITLE, sound.getTitle());
			values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
			values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
			String mediaID = findMediaId(audioFile.getAbsolutePath());
			Uri uri = null;
			if (StringUtils.isEmpty(mediaID)) {
				uri = getContentResolver().insert(MediaStore.Audio.Media.getContentUriForPath(audioFile.getAbsolutePath()),
						values);
			} else {

				getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values,
						MediaStore.MediaColumns._ID + " = ?", new String[] { mediaID });

				uri = Uri.parse(String.format("content://media/external/audio/media/%1$s", mediaID));
			}
			RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE, uri);
			showToast(R.string.info_set_ringtone_successfully);
		}
	}

	/**
	 * Same steps as setAsRingtone, except the row is flagged IS_NOTIFICATION and the default
	 * notification sound is changed.
	 */
	private void setAsNotification(SoundItem sound) {
		File audioFile = new File(sound.getPath());
		if (audioFile != null && audioFile.isFile()) {
			ContentValues values = new ContentValues();
			values.put(MediaStore.MediaColumns.DATA, audioFile.getAbsolutePath());
			values.put(MediaStore.MediaColumns.TITLE, sound.getTitle());
			values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
			values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
			String mediaID = findMediaId(audioFile.getAbsolutePath());
			Uri uri = null;
			if (StringUtils.isEmpty(mediaID)) {
				uri = getContentResolver().insert(MediaStore.Audio.Media.getContentUriForPath(audioFile.getAbsolutePath()),
						values);
			} else {

				getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values,
						MediaStore.MediaColumns._ID + " = ?", new String[] { mediaID });

				uri = Uri.parse(String.format("content://media/external/audio/media/%1$s", mediaID));
			}
			RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_NOTIFICATION, uri);
			showToast(R.string.info_set_notification_successfully);
		}
	}

	/**
	 * After the user confirms, the file is deleted in a task handed to TaskExecutor. The list
	 * change is then posted with runOnUiThread, because the adapter and emptyText may only be
	 * touched on the UI thread.
	 */
	private void confirmDelete(final SoundItem sound) {
		showConfirmDialog(R.string.title_confirm, R.string.info_delete_sound, R.string.title_ok, R.string.title_cancel, new ActionCallback() {

			@Override
			public void onAction() {
				if (!StringUtils.isEmpty(sound.getPath())) {
					TaskExecutor.getInstance().execute(new ActionCallback() {

						@Override
						public void onAction() {
							File audioFile = new File(sound.getPath());
							if (audioFile.exists() && audioFile.isFile()) {
								audioFile.delete();
							}
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									if (sounds != null) {
										// Removal relies on SoundItem equality. The empty label
										// appears once the last item is gone.
										sounds.remove(sound);
									}
									emptyText.setVisibility(sounds == null || sounds.size() == 0 ? View.VISIBLE : View.GONE);
									if (adapter != null) {
										adapter.notifyDataSetChanged();
									}
								}
							});

						}
					});
				}
			}
		});

	}

	/**
	 * Without an SD card it shows the empty label at once. Otherwise BackgroundTask scans the
	 * folder off the UI thread and builds the adapter in onPostExecute.
	 */
	private void loadSounds() {
		if (!StorageUtils.hasSDCard()) {

			emptyText.setVisibility(View.VISIBLE);
			voiceList.setVisibility(View.GONE);
		} else {
			new BackgroundTask(new TaskListener() {

				@Override
				public void onPreExecute() {
					showProgressDialog();
				}

				@Override
				public void doInBackground() {
					File audioFolder = new File(Environment.getExternalStorageDirectory(), "voice_changer");
					// Creates the folder on first run so later listings have a directory to read.
					if (!audioFolder.exists()) {
						audioFolder.mkdirs();
					}
					File[] listFiles = audioFolder.listFiles();
					if (listFiles != null && listFiles.length > 0) {
						sounds = new ArrayList<>();
						for (File file : listFiles) {
							String filename = file.getName();
							if (StringUtils.isEmpty(filename)) {
								continue;
							}
							if (filename.endsWith(".mp3") || filename.endsWith(".wav")) {
								// The display name drops the extension, so voice_1.wav is shown as
								// voice_1.
								String name = filename.replace(".mp3", "").replace(".wav", "");
								Date date = new Date(file.lastModified());
								String path = file.getAbsolutePath();
								SoundItem sound = new SoundItem(name, date, path);
								sounds.add(sound);
							}
						}
						// newest first
						Collections.sort(sounds, new Comparator<SoundItem>() {

							@Override
							public int compare(SoundItem lhs, SoundItem rhs) {
								// Arguments are swapped (rhs before lhs) so later modification
								// dates sort first.
								return rhs.getDate().compareTo(lhs.getDate());
							}
						});
					}

				}

				@Override
				public void onPostExecute() {
					dismissProgressDialog();
					if (sounds == null || sounds.size() == 0) {

						emptyText.setVisibility(View.VISIBLE);
						voiceList.setVisibility(View.GONE);
					} else {
						emptyText.setVisibility(View.GONE);
						voiceList.setVisibility(View.VISIBLE);
						adapter = new SoundAdapter(GalleryActivity.this, sounds, bodyTypeface);
						adapter.setOnSoundListener(GalleryActivity.this);
						voiceList.setAdapter(adapter);
					}
				}
			}).execute();
		}
	}

	private void initViews() {
		findViewById(R.id.btn_gallery_mic).setOnClickListener(this);
	}

	private void goBackToMain() {
		ActivityUtils.startActivityWithAnimation(this, R.anim.slide_in_from_left, R.anim.slide_out_to_right, true, new Intent(this, MainActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The views must be found before loadSounds runs, because it sets their visibility.
		setContentView(R.layout.activity_gallery);
		voiceList = findViewById(R.id.list_voices);
		headerText = findViewById(R.id.tv_header);
		emptyText = findViewById(R.id.tv_no_result);
		headerText.setTypeface(titleTypeface);
		emptyText.setTypeface(bodyTypeface);
		initViews();
		initBass();
		loadSounds();
	}

	/**
	 * Uses pause rather than release, so the same player can be started again. It iterates sounds,
	 * so it needs a loaded list.
	 */
	private void stopPlayback() {
		for (SoundItem sound : sounds) {
			sound.setPlaying(false);
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		if (player != null && player.isPlaying()) {
			player.pause();
		}
	}

	@Override
	public void onSoundClick(SoundItem sound) {
		// Three cases: repeat tap on a playing item pauses it; repeat tap on a paused item
		// rebuilds the player and plays from the start; a tap on another item selects it and plays
		// it.
		if (selectedSound != null && selectedSound.equals(sound)) {
			if (sound.isPlaying()) {
				sound.setPlaying(false);
				if (player != null) {
					player.pause();
				}
			} else {
				// Other items are cleared first so at most one row shows as playing.
				for (SoundItem s : sounds) {
					s.setPlaying(false);
				}
				sound.setPlaying(true);
				startPlayback(sound);
				if (player != null) {
					if (player.isPlaying()) {
						player.seekTo(0);
					}
					player.start();
				}
			}
			adapter.notifyDataSetChanged();
		} else {
			selectedSound = sound;
			for (SoundItem s : sounds) {
				s.setPlaying(false);
			}
			sound.setPlaying(true);
			startPlayback(sound);
			if (player != null) {
				if (player.isPlaying()) {
					player.seekTo(0);
				}
				player.start();
			}
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onSoundLongClick(SoundItem sound) {
		SoundEffectManager.getInstance().play(this, R.raw.click);
		// Playback is stopped before the options dialog opens, so no item is marked as playing
		// while the dialog is shown.
		stopPlayback();
		showOptionsDialog(sound);
	}

	public void initBass() {
		if (!bassInitialized) {
			bassInitialized = true;
			// Device -1 asks BASS for the default output device, at 44100 Hz. The flag is set
			// before the call and reset if the call fails.
			if (!BASS.BASS_Init(-1, 44100, 0)) {
				new Exception(logTag + " Can't initialize device").printStackTrace();
				bassInitialized = false;
			} else {
				// The FX plugin is loaded from the app's native library directory, and only after
				// BASS has started.
				String pluginname = getApplicationInfo().nativeLibraryDir + "/libbass_fx.so";
				BASS.BASS_PluginLoad(pluginname, 0);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_gallery_mic:
			soundPlayer.play(this, R.raw.click);
			// The mic button plays a click sound and then opens RecordActivity with a slide
			// animation.
			ActivityUtils.startActivityWithAnimation(this, R.anim.slide_in_from_left, R.anim.slide_out_to_right, true, new Intent(this, RecordActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		if (player != null) {
			player.release();
		}
		if (sounds != null) {
			sounds.clear();
			sounds = null;
		}
		// Plugins are freed before BASS_Free, which closes the output that initBass opened.
		BASS.BASS_PluginFree(0);
		BASS.BASS_Free();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// The back key is consumed and leads to MainActivity; other keys go to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBackToMain();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The player exists only after a tap on a listed item, so sounds is loaded when
		// stopPlayback runs here.
		if (player != null) {
			stopPlayback();
		}
	}
}

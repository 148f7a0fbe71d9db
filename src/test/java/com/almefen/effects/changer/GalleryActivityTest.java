/*
 * Robolectric tests that drive GalleryActivity over recordings in a voice_changer folder on
 * external storage. setUp fakes mounted storage, gives every media file a 100 ms duration, and
 * runs AsyncTask work inline. Each test creates files with record, launches the activity with
 * start, and then acts on rows and dialogs through helpers that first idle the main looper. The
 * tests read playback state by reflection from the activity's player field and from AudioPlayer's
 * mediaPlayer field, so renaming either field breaks them. The options helper expects a four-item
 * long-press menu, in which the tests use index 0 to share, 1 to set a ringtone, 2 to set a
 * notification sound and 3 to delete.
 */
package com.almefen.effects.changer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowContentResolver.InsertStatement;
import org.robolectric.shadows.ShadowContentResolver.UpdateStatement;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import unnamed.AudioPlayer;
import unnamed.TaskExecutor;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

	private File folder;
	private ActivityController<GalleryActivity> controller;
	private GalleryActivity activity;

	@Before
	public void setUp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// MediaInfo(100, 0) gives every data source a 100 ms duration and no preparation delay.
		// The recordings are empty files, so playback depends only on this setting.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(100, 0));
		// AsyncTask background work runs synchronously on the calling thread, so the listing
		// finishes during start.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		folder = new File(Environment.getExternalStorageDirectory(), "voice_changer");
	}

	/**
	 * Creates an empty file. The modified time is what the tests use to set the expected order,
	 * newest first.
	 */
	private File record(String name, long modified) throws Exception {
		folder.mkdirs();
		File file = new File(folder, name);
		file.createNewFile();
		file.setLastModified(modified);
		return file;
	}

	/**
	 * setup() moves the activity through create, start and resume; idling the main looper then
	 * runs whatever the launch posted, so the list is filled before any assertion.
	 */
	private void start() {
		controller = Robolectric.buildActivity(GalleryActivity.class).setup();
		activity = controller.get();
		shadowOf(getMainLooper()).idle();
	}

	private ListView list() {
		return activity.findViewById(R.id.list_voices);
	}

	/**
	 * Idles first so that earlier clicks and adapter changes are laid out. getChildAt counts only
	 * visible children, which is fine for these short lists.
	 */
	private View row(int position) {
		shadowOf(getMainLooper()).idle();
		return list().getChildAt(position);
	}

	private TextView title(int position) {
		return row(position).findViewById(R.id.tv_title);
	}

	/**
	 * A row counts as playing when its title is pink, which is how SoundAdapter shows the playing
	 * flag.
	 */
	private boolean marked(int position) {
		return title(position).getCurrentTextColor() == activity.getColor(R.color.pink);
	}

	private AudioPlayer player() {
		return ReflectionHelpers.getField(activity, "player");
	}

	/**
	 * The long press must open an AlertDialog with exactly four items; clickOnItem then goes
	 * through the MaterialDialog stub's item callback.
	 */
	private void options(int position, int item) {
		row(position).performLongClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(4, shadowOf(dialog).getItems().length);
		shadowOf(dialog).clickOnItem(item);
	}

	private int emptyState() {
		return activity.findViewById(R.id.tv_no_result).getVisibility();
	}

	@Test
	public void opensListingRecordingsNewestFirst() throws Exception {
		record("voice_1.mp3", 1000000);
		record("jump3.wav", 2000000);
		record("notes.txt", 3000000);
		start();
		assertEquals(2, list().getCount());
		assertEquals("jump3", title(0).getText().toString());
		assertEquals("voice_1", title(1).getText().toString());
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.GONE, emptyState());
	}

	@Test
	public void tapPlaysPausesRestartsAndSwitches() throws Exception {
		record("a.mp3", 1000000);
		record("b.mp3", 2000000);
		start();
		row(0).performClick();
		assertTrue(marked(0));
		assertTrue(player().isPlaying());
		row(0).performClick();
		assertFalse(marked(0));
		assertFalse(player().isPlaying());
		row(0).performClick();
		assertTrue(marked(0));
		assertTrue(player().isPlaying());
		row(1).performClick();
		assertFalse(marked(0));
		assertTrue(marked(1));
		// One second is longer than the 100 ms duration, so completion fires and clears the
		// highlight on row 1.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(marked(1));
	}

	@Test
	public void longPressStopsPlaybackAndShares() throws Exception {
		File file = record("a.mp3", 1000000);
		start();
		row(0).performClick();
		options(0, 0);
		assertFalse(marked(0));
		assertFalse(player().isPlaying());
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("audio/mp3", send.getType());
		assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void setsAsRingtone() throws Exception {
		File file = record("a.wav", 1000000);
		start();
		options(0, 1);
		InsertStatement insert = shadowOf(activity.getContentResolver()).getInsertStatements().get(0);
		ContentValues values = insert.getContentValues();
		assertEquals(file.getAbsolutePath(), values.getAsString(MediaStore.MediaColumns.DATA));
		assertTrue(values.getAsBoolean(MediaStore.Audio.Media.IS_RINGTONE));
		assertEquals(Uri.withAppendedPath(insert.getUri(), "1"), RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE));
		assertEquals(activity.getString(R.string.info_set_ringtone_successfully), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void setsAsNotificationUpdatingTheExistingRow() throws Exception {
		record("a.wav", 1000000);
		start();
		// The stubbed query returns an existing row with id 7, so the activity must update that
		// row by its id and insert nothing. It must build the notification URI from 7.
		RoboCursor cursor = new RoboCursor();
		cursor.setColumnNames(Arrays.asList(MediaStore.Audio.AudioColumns._ID));
		cursor.setResults(new Object[][] { { "7" } });
		shadowOf(activity.getContentResolver()).setCursor(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, cursor);
		options(0, 2);
		UpdateStatement update = shadowOf(activity.getContentResolver()).getUpdateStatements().get(0);
		assertEquals("7", update.getSelectionArgs()[0]);
		assertTrue(update.getContentValues().getAsBoolean(MediaStore.Audio.Media.IS_NOTIFICATION));
		assertTrue(shadowOf(activity.getContentResolver()).getInsertStatements().isEmpty());
		assertEquals(Uri.parse("content://media/external/audio/media/7"),
				RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_NOTIFICATION));
		assertEquals(activity.getString(R.string.info_set_notification_successfully), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void deletesAfterConfirmAndShowsEmptyState() throws Exception {
		File file = record("a.wav", 1000000);
		start();
		options(0, 3);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		CountDownLatch done = new CountDownLatch(1);
		// The single-thread TaskExecutor runs tasks in order, so once this marker counts down, the
		// delete task queued before it has finished.
		TaskExecutor.getInstance().execute(done::countDown);
		done.await();
		// The adapter still holds the item because the result is posted to the main thread; only
		// after idle is the file gone, the list empty and the empty state shown.
		assertEquals(1, list().getAdapter().getCount());
		shadowOf(getMainLooper()).idle();
		assertFalse(file.exists());
		assertEquals(0, list().getCount());
		assertEquals(View.VISIBLE, emptyState());
	}

	@Test
	public void micButtonOpensRecordScreen() {
		start();
		activity.findViewById(R.id.btn_gallery_mic).performClick();
		assertEquals(RecordActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backOpensMainScreen() {
		start();
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void pauseStopsPlaybackAndDestroyReleasesThePlayer() throws Exception {
		record("a.mp3", 1000000);
		start();
		row(0).performClick();
		controller.pause();
		assertFalse(marked(0));
		assertFalse(player().isPlaying());
		controller.stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf((MediaPlayer) ReflectionHelpers.getField(player(), "mediaPlayer")).getState());
	}

	@Test
	public void showsEmptyStateWithoutStorageOrRecordings() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		start();
		assertEquals(View.VISIBLE, emptyState());
		assertEquals(View.GONE, list().getVisibility());
		assertFalse(folder.exists());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		start();
		assertTrue(folder.isDirectory());
		assertEquals(View.VISIBLE, emptyState());
	}

	@Test
	public void ringtoneForAFileGoneFromDiskShowsNoToast() throws Exception {
		File file = record("a.wav", 1000000);
		start();
		file.delete();
		options(0, 1);
		assertNull(ShadowToast.getLatestToast());
		assertTrue(shadowOf(activity.getContentResolver()).getInsertStatements().isEmpty());
	}
}

/*
 * Drives the RGB control screen through the colour wheel, the built-in modes with their wheel and
 * speed bar, and music mode. Music mode covers the song dialog, equalizer presets, spectrum sends
 * and the microphone path taken on some models. openControl and controlScreen seed one controller
 * and open the screen for device 0 already laid out; CustomModeTest also opens the screen this
 * way. MusicProvider is registered under the MediaStore authority and serves whatever rows songs()
 * put in its static array; songs() also registers each file with ShadowMediaPlayer so playback can
 * start. The private player, equalizer and visualizer are reached by reflection on their field
 * names, so renaming those fields breaks these tests.
 */
package com.fenbetia.ledmagiccolor.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Visualizer;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;

import com.fenbetia.ledmagiccolor.LedTestBase;
import com.fenbetia.ledmagiccolor.R;
import com.fenbetia.ledmagiccolor.util.GlobalConsts;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class RGBControlTest extends LedTestBase {

	/** The phone's music as MediaStore hands it out. */
	public static class MusicProvider extends ContentProvider {
		/**
		 * Rows returned by every query. They are static so songs() can fill them before the
		 * provider is set up, and they stay empty until then.
		 */
		static String[][] songs = {};

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The selection, arguments and order are ignored. Each row's values are added as
			// given, so they must match the column order of the projection the screen asks for.
			MatrixCursor cursor = new MatrixCursor(projection);
			for (String[] song : songs) {
				cursor.addRow(song);
			}
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	public static RGBControlActivity openControl(android.content.Context app) {
		return controlScreen(app).get();
	}

	/**
	 * Seeds one type 1 controller at index 0, opens the screen for it and lays out the decor so
	 * views have sizes for touches. The controller is returned so a test can drive pause, stop and
	 * destroy later.
	 */
	private static ActivityController<RGBControlActivity> controlScreen(android.content.Context app) {
		listDevice("5CCF7F0A0B01", 1, false);
		Intent intent = new Intent(app, RGBControlActivity.class)
				.putExtra(GlobalConsts.LED_DEVICE_ID_RGB_CONTROL, new int[] { 0 });
		ActivityController<RGBControlActivity> screen = Robolectric.buildActivity(RGBControlActivity.class, intent).setup();
		layout(screen.get().getWindow().getDecorView());
		return screen;
	}

	/**
	 * Checking a radio button switches the panel, so the decor is laid out again to give the newly
	 * shown views their sizes.
	 */
	private void select(RGBControlActivity control, int id) {
		((RadioButton) control.findViewById(id)).setChecked(true);
		layout(control.getWindow().getDecorView());
	}

	private byte[] last(int head) {
		List<byte[]> packs = controller.with(head);
		return packs.get(packs.size() - 1);
	}

	/** The colour pack of the R, G and B values on screen. */
	private static byte[] shownPack(RGBControlActivity control) {
		// The pack is the head 0xC9, the R, G and B labels parsed as bytes, and 0xFF at the end.
		View root = control.getWindow().getDecorView();
		return new byte[] { (byte) 0xC9, (byte) Integer.parseInt(shown(root, R.id.view_rgbview_tv_R)),
				(byte) Integer.parseInt(shown(root, R.id.view_rgbview_tv_G)),
				(byte) Integer.parseInt(shown(root, R.id.view_rgbview_tv_B)), (byte) 0xFF };
	}

	/**
	 * Opening the screen sends one 0xCE pack. A touch at the wheel's right edge, halfway down,
	 * sends a mostly red colour (R above 200, G and B below 50) that matches the labels.
	 */
	@Test
	public void colourWheelSendsTheColourAndTheToggleRunsAndPauses() throws Exception {
		RGBControlActivity control = openControl(app);
		waitUntil(() -> controller.with(0xCE).size() == 1, 5000);
		View picker = control.findViewById(R.id.rgb_color_colorpicker);
		touch(picker, picker.getWidth() - 1, picker.getHeight() / 2f);
		waitUntil(() -> controller.with(0xC9).size() == 1, 5000);
		byte[] red = last(0xC9);
		assertArrayEquals(shownPack(control), red);
		assertTrue((red[1] & 0xff) > 200 && (red[2] & 0xff) < 50 && (red[3] & 0xff) < 50);

		View toggle = control.findViewById(R.id.uc_colortemp_dynamic_togglebtn_run);
		// While run is on (after a 0xD1 pack), touching the wheel sends nothing for 300 ms;
		// turning run off sends 0xCE again.
		toggle.performClick();
		waitUntil(() -> controller.with(0xD1).size() == 1, 5000);
		touch(picker, picker.getWidth() / 2f, 0);
		Thread.sleep(300);
		assertEquals(1, controller.with(0xC9).size());
		toggle.performClick();
		waitUntil(() -> controller.with(0xCE).size() == 2, 5000);

		// Going to built-in and back to colour resends the colour shown on screen.
		select(control, R.id.activity_rgb_rdbtnBuiltIn);
		select(control, R.id.activity_rgb_rdbtnColor);
		waitUntil(() -> controller.with(0xC9).size() == 2, 5000);
		assertArrayEquals(shownPack(control), last(0xC9));
	}

	/**
	 * Built-in mode wraps through its modes with Prev and Next, follows the wheel, and sends speed
	 * with the current mode.
	 */
	@Test
	public void builtInModesWrapAndSendModeAndSpeed() throws Exception {
		RGBControlActivity control = openControl(app);
		select(control, R.id.activity_rgb_rdbtnBuiltIn);
		View prev = control.findViewById(R.id.built_in_control_btnPrev);
		View next = control.findViewById(R.id.built_in_control_btnNext);
		// Each step is a button id (0 for none) and the mode byte expected. Opening built-in sends
		// mode 0, Prev from 0 wraps to 19, Next from 19 wraps back to 0, then Next gives 1.
		int[][] steps = { { 0, 0 }, { prev.getId(), 19 }, { next.getId(), 0 }, { next.getId(), 1 } };
		for (int i = 0; i < steps.length; i++) {
			if (steps[i][0] != 0) {
				control.findViewById(steps[i][0]).performClick();
			}
			// Copied into an effectively final local so the lambda can read it.
			int count = i + 1;
			waitUntil(() -> controller.with(0xCB).size() == count, 5000);
			assertArrayEquals(new byte[] { (byte) 0xCB, (byte) steps[i][1], 0, (byte) 0xFF }, last(0xCB));
		}
		// Mode 1 is named java_Mode_02.
		assertEquals(text(app, R.string.java_Mode_02), shown(control, R.id.built_in_control_tvModelName));

		View wheel = control.findViewById(R.id.built_in_control_pickWheelView1);
		// Dragging from the fourth of five rows up to near the first moves the wheel about two
		// rows, from mode 1 to mode 3, sent as the fifth 0xCB pack.
		float row = wheel.getHeight() / 5f;
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 3 * row, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 0.9f * row, 0));
		waitUntil(() -> controller.with(0xCB).size() == 5, 5000);
		assertEquals(3, last(0xCB)[1]);

		SeekBar speed = (SeekBar) control.findViewById(R.id.built_in_control_seekBarSpeed);
		speed.setProgress(40);
		// Speed is sent together with the current mode once tracking stops, giving mode 3 and
		// speed 40.
		shadowOf(speed).getOnSeekBarChangeListener().onStopTrackingTouch(speed);
		waitUntil(() -> controller.with(0xCB).size() == 6, 5000);
		assertArrayEquals(new byte[] { (byte) 0xCB, 3, 40, (byte) 0xFF }, last(0xCB));

		View run = control.findViewById(R.id.built_in_control_togglebtn_run);
		// Run on sends 0xD1; run off sends a two-byte 0xCF pack.
		run.performClick();
		waitUntil(() -> controller.with(0xD1).size() == 1, 5000);
		run.performClick();
		waitUntil(() -> controller.with(0xCF).size() == 1, 5000);
		assertArrayEquals(new byte[] { (byte) 0xCF, (byte) 0xFF }, last(0xCF));
	}

	/** Three songs on the phone, each a real file the player knows. */
	private void songs() throws Exception {
		// Each row holds a name, an artist, 185000 and a path. ShadowMediaPlayer is told each file
		// lasts 60000 ms.
		String[][] songs = new String[3][];
		for (int i = 0; i < 3; i++) {
			// Real temp files so the paths exist; they are deleted when the JVM exits.
			File file = File.createTempFile("song" + i, ".mp3");
			file.deleteOnExit();
			songs[i] = new String[] { "Song " + i, "Artist " + i, "185000", file.getPath() };
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
		}
		MusicProvider.songs = songs;
		// Registering under MediaStore.AUTHORITY routes the screen's media query to MusicProvider.
		Robolectric.setupContentProvider(MusicProvider.class, MediaStore.AUTHORITY);
	}

	/** Selects music, checks the given rows of the dialog and confirms. */
	private void chooseSongs(RGBControlActivity control, int... positions) {
		// The music controls are reached by checking the WarmWhite radio button.
		select(control, R.id.activity_rgb_rdbtnWarmWhite);
		control.findViewById(R.id.uc_music_btnSelectMusic).performClick();
		android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		layout(dialog.getWindow().getDecorView());
		ListView songs = find(dialog.getWindow().getDecorView(), ListView.class);
		assertEquals(3, songs.getCount());
		for (int position : positions) {
			((CheckBox) row(songs, position).findViewById(R.id.uc_music_item_checkBox1)).setChecked(true);
		}
		// 185000 ms is 3 min 5 s, shown as 03:05.
		assertEquals("03:05", shown(row(songs, 1), R.id.uc_music_item_tvMusic_item_time));
		dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		advance(0);
	}

	@Test
	public void musicPlaysTheChosenSongsAndSendsTheSpectrum() throws Exception {
		songs();
		ActivityController<RGBControlActivity> screen = controlScreen(app);
		RGBControlActivity control = screen.get();
		select(control, R.id.activity_rgb_rdbtnWarmWhite);
		// Play with no songs chosen only toasts txt_Select_Music.
		control.findViewById(R.id.uc_music_btnPlay).performClick();
		assertEquals(text(app, R.string.txt_Select_Music), toast());

		// Rows 2 and 0 are checked in that order, yet playback starts with Song 0 and Next goes to
		// Song 2, so chosen songs play in list order. Prev at the first song and Next at the last
		// only toast.
		chooseSongs(control, 2, 0);
		View root = control.getWindow().getDecorView();
		assertEquals("Song 0", shown(root, R.id.uc_music_tvmusicName));
		assertEquals(View.VISIBLE, control.findViewById(R.id.uc_music_btnStop).getVisibility());
		control.findViewById(R.id.uc_music_btnPrev).performClick();
		assertEquals(text(app, R.string.java_music_first_one), toast());
		control.findViewById(R.id.uc_music_btnNext).performClick();
		advance(0);
		assertEquals("Song 2", shown(root, R.id.uc_music_tvmusicName));
		control.findViewById(R.id.uc_music_btnNext).performClick();
		assertEquals(text(app, R.string.java_music_last_one), toast());

		control.findViewById(R.id.uc_music_btnStop).performClick();
		assertEquals(View.VISIBLE, control.findViewById(R.id.uc_music_btnPlay).getVisibility());
		assertTrue(!control.isPlayMusic);
		control.findViewById(R.id.uc_music_btnPlay).performClick();
		assertTrue(control.isPlayMusic);

		((RadioButton) control.findViewById(R.id.uc_music_rdbtnRock)).setChecked(true);
		// Rock sets band 0 to 10 and band 2 to -2, each written as value times 100 plus 1500 plus
		// the minimum band level. With a minimum of -1500, for example, band 0 becomes 1000.
		java.lang.reflect.Field field = RGBControlActivity.class.getDeclaredField("mEqualizer");
		field.setAccessible(true);
		Equalizer equalizer = (Equalizer) field.get(control);
		short min = equalizer.getBandLevelRange()[0];
		assertEquals((short) (10 * 100 + 1500 + min), equalizer.getBandLevel((short) 0));
		assertEquals((short) (-2 * 100 + 1500 + min), equalizer.getBandLevel((short) 2));

		field = RGBControlActivity.class.getDeclaredField("mVisualizer");
		field.setAccessible(true);
		Visualizer visualizer = (Visualizer) field.get(control);
		ShadowVisualizer shadow = shadowOf(visualizer);
		// Set by the source's release callback, to show that the visualizer was released.
		boolean[] released = { false };
		shadow.setSource(new ShadowVisualizer.VisualizerSource() {
			@Override
			public int getFft(byte[] fft) {
				// Every real and imaginary pair is 30 and 40, so each bin has a magnitude of 50.
				for (int i = 0; i < fft.length; i += 2) {
					fft[i] = 30;
					fft[i + 1] = 40;
				}
				return Visualizer.SUCCESS;
			}

			@Override
			public void release() {
				released[0] = true;
			}
		});
		// Two captures are triggered before waiting for the first 0xCA pack.
		shadow.triggerDataCapture();
		shadow.triggerDataCapture();
		waitUntil(() -> controller.with(0xCA).size() == 1, 5000);
		// The first colour is blue; level 50 of 127 scales 255 to 100.
		assertArrayEquals(new byte[] { (byte) 0xCA, 0, 0, 100, (byte) 0xFF }, last(0xCA));

		// The last song ends: the player and its effects are released, and new music gets new ones.
		field = RGBControlActivity.class.getDeclaredField("mediaPlayer");
		field.setAccessible(true);
		// When the last song completes, the visualizer and equalizer are released, and getEnabled
		// then throws IllegalStateException. Choosing a song again creates new ones.
		shadowOf((MediaPlayer) field.get(control)).invokeCompletionListener();
		assertTrue(released[0]);
		assertThrows(IllegalStateException.class, equalizer::getEnabled);
		chooseSongs(control, 1);

		// Leaving the screen stops the music and releases the player and its effects.
		MediaPlayer player = (MediaPlayer) field.get(control);
		field = RGBControlActivity.class.getDeclaredField("mEqualizer");
		field.setAccessible(true);
		Equalizer next = (Equalizer) field.get(control);
		assertTrue(next.getEnabled());
		// Pausing, stopping and destroying the screen moves the player to END and releases the new
		// equalizer.
		screen.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		assertThrows(IllegalStateException.class, next::getEnabled);
	}

	@Test
	public void onTheRecordingModelsTheMicrophoneTakesTheVisualizersPlace() throws Exception {
		// On this model the spectrum comes from AudioRecord, whose source feeds alternating 384
		// and -256 samples and sleeps 5 ms per read.
		ShadowBuild.setModel("H60-L01");
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
				// A spectrum of 1.0 at its first value and 5.0 at its second: the level follows the
				// larger, 50 of 300.
				for (int i = 0; i < size; i++) {
					buffer[offset + i] = (short) (i % 2 == 0 ? 384 : -256);
				}
				try {
					Thread.sleep(5);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				return size;
			}
		});
		songs();
		RGBControlActivity control = openControl(app);
		try {
			chooseSongs(control, 1);
			((RadioButton) control.findViewById(R.id.uc_music_rdbtnJazz)).setChecked(true);
			// Choosing an equalizer preset on this model only toasts java_Models_do_not_match.
			assertEquals(text(app, R.string.java_Models_do_not_match), toast());
			waitUntil(() -> controller.with(0xCA).size() > 0, 10000);
			// Level 21 of 127 scales blue 255 to 42.
			assertArrayEquals(new byte[] { (byte) 0xCA, 0, 0, 42, (byte) 0xFF }, controller.with(0xCA).get(0));
		} finally {
			// Back is pressed in finally so the screen is left even if an assertion fails;
			// afterwards the screen is finishing and music is off.
			control.findViewById(R.id.activity_rgb_btnBack).performClick();
		}
		assertTrue(control.isFinishing());
		assertTrue(!control.isPlayMusic);
	}

	/**
	 * Calls sendMusicColorPackToLedDevice 101 times: 100 times at level 127, then once at 64. The
	 * first 100 packs are full blue, and the 101st switches to cyan with 255 scaled by 64/127 down
	 * to 128.
	 */
	@Test
	public void musicPacksCycleColoursEveryHundredAndScaleByLevel() throws Exception {
		RGBControlActivity control = openControl(app);
		for (int i = 0; i <= 100; i++) {
			control.sendMusicColorPackToLedDevice(i < 100 ? 127 : 64);
			int sent = i + 1;
			// Waiting after each call keeps the packs in call order.
			waitUntil(() -> controller.with(0xCA).size() == sent, 5000);
		}
		int blue = 0, cyan = 0;
		for (byte[] pack : controller.with(0xCA)) {
			blue += Arrays.equals(pack, new byte[] { (byte) 0xCA, 0, 0, (byte) 255, (byte) 0xFF }) ? 1 : 0;
			cyan += Arrays.equals(pack, new byte[] { (byte) 0xCA, 0, (byte) 128, (byte) 128, (byte) 0xFF }) ? 1 : 0;
		}
		assertEquals(100, blue);
		assertEquals(1, cyan);
	}
}

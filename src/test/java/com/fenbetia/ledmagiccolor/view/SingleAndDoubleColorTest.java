/*
 * Checks the single-colour (type 3) and two-colour (type 4) control screens. Each is entered from
 * the device list with one checked controller, its wheel is touched at a fixed point, and the
 * shown values, preview colours and Color/Dynamic pages are read back. enter lays out the whole
 * window after opening, so the wheel has a size before touchWheel uses it.
 */
package com.fenbetia.ledmagiccolor.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.ViewFlipper;

import com.fenbetia.ledmagiccolor.LedTestBase;
import com.fenbetia.ledmagiccolor.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SingleAndDoubleColorTest extends LedTestBase {

	/** Opens the control screen of a checked controller of this type from the list's Enter. */
	private <T extends Activity> T enter(int type, Class<T> screen) {
		// One controller of the given type is listed and its row box is checked. Enter then opens
		// the matching screen, which is read back with follow.
		listDevice("5CCF7F0A0B01", type, false);
		LEDDeviceListActivity list = Robolectric.buildActivity(LEDDeviceListActivity.class).setup().get();
		((CheckBox) row((ListView) list.findViewById(R.id.lv_Device_activity_devicelist), 0)
				.findViewById(R.id.chkSelect_uc_deivce_list_cell)).setChecked(true);
		advance(0);
		list.findViewById(R.id.btnEnter_activity_devicelist).performClick();
		T activity = follow(screen);
		assertFalse(activity.isFinishing());
		// Without a layout pass the views have zero width and height, so the touch in touchWheel
		// would land at -62, -62.
		layout(activity.getWindow().getDecorView());
		return activity;
	}

	/**
	 * Draws the wheel, then touches it at the outer edge of its ring, up and left of the centre,
	 * where the wheel's colour ends close beyond the ring.
	 */
	private static void touchWheel(View wheel) {
		wheel.draw(new Canvas(Bitmap.createBitmap(wheel.getWidth(), wheel.getHeight(), Bitmap.Config.ARGB_8888)));
		// The point is 62 px left of and above the centre, about 88 px from it along the diagonal.
		touch(wheel, wheel.getWidth() / 2f - 62, wheel.getHeight() / 2f - 62);
	}

	private static int background(Activity activity, int id) {
		// The background must be a ColorDrawable, or the cast throws.
		return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
	}

	@Test
	public void singleColourShowsTheBrightnessAndSwitchesPages() {
		SingleColorActivity single = enter(3, SingleColorActivity.class);
		// On type 3 this touch gives brightness 50 and a grey preview of 128 on each channel.
		touchWheel(single.findViewById(R.id.uc_brightness_ring_hSVCoolColor));
		assertEquals("50", shown(single, R.id.uc_brightness_ring_tvLightValue));
		assertEquals(Color.rgb(128, 128, 128), background(single, R.id.uc_brightness_ring_tvColorPrivew));

		ViewFlipper pages = (ViewFlipper) single.findViewById(R.id.activity_brightness_viewFlipper1);
		((RadioButton) single.findViewById(R.id.activity_brightness_rdbtnDynamic)).setChecked(true);
		// Checking Dynamic flips to page 1, and checking Color flips back to page 0.
		assertEquals(1, pages.getDisplayedChild());
		SeekBar speed = (SeekBar) single.findViewById(R.id.uc_brightness_dynamic_seekBarSpeed);
		assertEquals("10", shown(single, R.id.uc_brightness_dynamic_tvSpeedValue));
		speed.setProgress(25);
		// setProgress does not call onStopTrackingTouch, so the test raises it by hand. The label,
		// which starts at 10, is read after that call.
		shadowOf(speed).getOnSeekBarChangeListener().onStopTrackingTouch(speed);
		assertEquals("25", shown(single, R.id.uc_brightness_dynamic_tvSpeedValue));
		((RadioButton) single.findViewById(R.id.activity_brightness_rdbtnColor)).setChecked(true);
		assertEquals(0, pages.getDisplayedChild());
	}

	@Test
	public void twoColoursShowWarmAndCoolAndToggleTheDynamicButtons() {
		DoubleColorActivity dual = enter(4, DoubleColorActivity.class);
		touchWheel(dual.findViewById(R.id.uc_colortemp_ring_hSVCoolColor));
		int warm = Color.rgb(255, 208, 128);
		// On type 4 the same touch gives warm 49, with a preview of 255, 208, 128.
		assertEquals("49", shown(dual, R.id.uc_colortemp_ring_tvWarmValue));
		assertEquals(warm, background(dual, R.id.uc_colortemp_ring_tvWarmPrivew));

		((SeekBar) dual.findViewById(R.id.uc_colortemp_ring_seekBar)).setProgress(50);
		// Brightness 50 sets both the light and cool values to 50. It also turns the cool preview
		// into the warm colour at alpha 127.
		assertEquals("50", shown(dual, R.id.uc_colortemp_ring_tvLightValue));
		assertEquals("50", shown(dual, R.id.uc_colortemp_ring_tvCoolValue));
		assertEquals(Color.argb(127, 255, 208, 128), background(dual, R.id.uc_colortemp_ring_tvCoolPrivew));

		ViewFlipper pages = (ViewFlipper) dual.findViewById(R.id.activity_colortemp_viewFlipper1);
		((RadioButton) dual.findViewById(R.id.activity_colortemp_rdbtnDynamic)).setChecked(true);
		assertEquals(1, pages.getDisplayedChild());
		RadioButton warmGradual = (RadioButton) dual.findViewById(R.id.uc_colortemp_dynamic_rdbtnWarmGradual);
		// WarmGradual starts checked. Unlike on a plain RadioButton, a click on a checked button
		// here clears it, and each other dynamic button checks on one click and clears on the
		// next.
		assertTrue(warmGradual.isChecked());
		warmGradual.performClick();
		assertFalse(warmGradual.isChecked());
		int[] others = { R.id.uc_colortemp_dynamic_rdbtnWarmFlash, R.id.uc_colortemp_dynamic_rdbtnCoolGradual,
				R.id.uc_colortemp_dynamic_rdbtnCoolFlash };
		for (int id : others) {
			RadioButton button = (RadioButton) dual.findViewById(id);
			button.performClick();
			assertTrue(button.isChecked());
			button.performClick();
			assertFalse(button.isChecked());
		}
		((RadioButton) dual.findViewById(R.id.activity_colortemp_rdbtnColor)).setChecked(true);
		assertEquals(0, pages.getDisplayedChild());
	}
}

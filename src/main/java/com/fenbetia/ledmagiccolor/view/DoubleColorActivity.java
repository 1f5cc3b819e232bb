/*
 * Shows two pages in a ViewFlipper for the LED device picked by the caller. The first is a color
 * page, where a wheel sets a warm color and a seek bar sets a brightness percent that is previewed
 * as the cool color. The second is a dynamic page with four on/off options and a speed seek bar.
 * onCreate reads the device index from the intent, builds both pages, then attaches listeners;
 * addListener must run last because it uses views that the init methods look up. The view fields,
 * together with brightness, speed, colorWarm, colorCool and the four flags, are the state that all
 * the handlers share.
 */
package com.fenbetia.ledmagiccolor.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.fenbetia.ledmagiccolor.R;
import com.fenbetia.ledmagiccolor.application.MyApplication;
import com.fenbetia.ledmagiccolor.entity.LEDDevice;
import com.fenbetia.ledmagiccolor.util.GlobalConsts;
import com.fenbetia.ledmagiccolor.view.myview.BorderTextView;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

/**
 * The activity is its own click and checked-change listener, so onClick and onCheckedChanged both
 * dispatch on view ids.
 */
public class DoubleColorActivity extends Activity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {

	// view
	private Button btnBack;
	/**
	 * Segment control whose two choices decide which flipper page is shown.
	 */
	private RadioGroup radioGroup;
	/**
	 * Holds the color page as child 0 and the dynamic page as child 1, in the order initView adds
	 * them.
	 */
	private ViewFlipper viewFlipper;

	private View viewBrightness, viewDynamic;

	private HSVBrightnessWheel brightnessWheel;
	private SeekBar sbBrightness, sbDynamic;
	private TextView tvBrightness, tvDynmicSpeed, tvWarm, tvCool;
	private BorderTextView btvCool, btvWarm;
	private Button btnBrightnessON, btnBrightnessOFF, btnDynamicON,
			btnDynamicOFF;
	private RadioButton rbWarmGradual, rbWarmFlash, rbCoolGradual,
			rbCoolFlash;

	// data
	private int brightness = 10, colorWarm, colorCool;
	/**
	 * These flags mirror the checked state of the four dynamic options, and onClick reads them to
	 * decide whether a click checks or clears its button.
	 */
	private boolean isRbWarmGradual = false, isRbWarmFlash = false,
			isRbCoolGradual = false, isRbCoolFlash = false;
	/**
	 * Dynamic speed starts at 10 and is kept in step with sbDynamic and its label by
	 * setDynamicSpeed.
	 */
	private int speed = 10;
	
	private LEDDevice ledDevice;
	/**
	 * Index into MyApplication.listLEDDevice, or -1 when the intent carried no id.
	 */
	private int ledId;
	
	private InetAddress serverAddr;
	private DatagramSocket socket;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_double_color);

		// finish() only asks for the activity to close, so when no id arrives the steps below
		// still run and build the views.
		preparedData();
		initView();
		// Listeners are attached last, so the progress values set during initView fire no
		// callbacks.
		addListener();
	}

	private void preparedData() {
		int[] ids = getIntent().getIntArrayExtra(GlobalConsts.LED_DEVICE_ID_RGB_CONTROL);
		// Only the first id in the array is used; a null or empty array gives -1, and the activity
		// is then closed.
		ledId = (ids != null && ids.length > 0) ? ids[0] : -1;
		if(ledId >= 0){
			ledDevice = MyApplication.listLEDDevice.get(ledId);
		}
		else{
			finish();
		}
	}
	
	private void preparedSocket(){
		try {
			serverAddr = InetAddress.getByName("192.168.4.1");
			socket = new DatagramSocket();
			Log.i(GlobalConsts.LOG_TAG, "--------------socket is prepared-------------------");
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (SocketException e) {
			e.printStackTrace();
		}
	}
	
	private void initView() {
		btnBack = (Button) findViewById(R.id.activity_colortemp_btnBack);
		radioGroup = (RadioGroup) findViewById(R.id.activity_colortemp_segment_Group);
		viewFlipper = (ViewFlipper) findViewById(R.id.activity_colortemp_viewFlipper1);
		LayoutInflater inflater = LayoutInflater.from(this);
		viewBrightness = inflater.inflate(R.layout.uc_colortemp_ring, null);
		initBrightnessView(viewBrightness);
		// The color page is added first, so it is child 0 and is the page shown at start.
		viewFlipper.addView(viewBrightness);
		viewDynamic = inflater.inflate(R.layout.uc_colortemp_dynamic, null);
		initDynamicView(viewDynamic);
		viewFlipper.addView(viewDynamic);
	}

	private void initDynamicView(View viewDynamic) {
		rbWarmGradual = (RadioButton) viewDynamic
				.findViewById(R.id.uc_colortemp_dynamic_rdbtnWarmGradual);
		rbWarmFlash = (RadioButton) viewDynamic
				.findViewById(R.id.uc_colortemp_dynamic_rdbtnWarmFlash);
		rbCoolGradual = (RadioButton) viewDynamic
				.findViewById(R.id.uc_colortemp_dynamic_rdbtnCoolGradual);
		rbCoolFlash = (RadioButton) viewDynamic
				.findViewById(R.id.uc_colortemp_dynamic_rdbtnCoolFlash);
		tvDynmicSpeed = (TextView) viewDynamic
				.findViewById(R.id.uc_colortemp_dynamic_tvSpeedValue);
		btnDynamicOFF = (Button) viewDynamic
				.findViewById(R.id.uc_colortemp_dynamic_btnOFF);
		btnDynamicON = (Button) viewDynamic
				.findViewById(R.id.uc_colortemp_dynamic_btnON);
		sbDynamic = (SeekBar) viewDynamic
				.findViewById(R.id.uc_colortemp_dynamic_seekBarSpeed);

		// Pushes the starting speed of 10 into the seek bar and label before any listener exists,
		// so no change callback runs here.
		setDynamicSpeed();
		isRbWarmGradual = true;
		// The warm gradual option starts checked, with its flag set to match, so the first click
		// on it clears it.
		rbWarmGradual.setChecked(true);
	}

	private void setDynamicSpeed() {
		// This is also called from the speed bar's own change callback; setting the progress it
		// already has fires no further change, so the call does not recurse.
		sbDynamic.setProgress(speed);
		tvDynmicSpeed.setText(speed + "");
	}

	private void initBrightnessView(View viewBrightness) {

		btvWarm = (BorderTextView) viewBrightness
				.findViewById(R.id.uc_colortemp_ring_tvWarmPrivew);
		btvCool = (BorderTextView) viewBrightness
				.findViewById(R.id.uc_colortemp_ring_tvCoolPrivew);

		tvWarm = (TextView) viewBrightness
				.findViewById(R.id.uc_colortemp_ring_tvWarmValue);
		tvCool = (TextView) viewBrightness
				.findViewById(R.id.uc_colortemp_ring_tvCoolValue);

		brightnessWheel = (HSVBrightnessWheel) viewBrightness
				.findViewById(R.id.uc_colortemp_ring_hSVCoolColor);
		sbBrightness = (SeekBar) viewBrightness
				.findViewById(R.id.uc_colortemp_ring_seekBar);
		tvBrightness = (TextView) viewBrightness
				.findViewById(R.id.uc_colortemp_ring_tvLightValue);
		tvBrightness.setText(brightness + "");
		btnBrightnessOFF = (Button) viewBrightness
				.findViewById(R.id.uc_colortemp_ring_btnOFF);
		btnBrightnessON = (Button) viewBrightness
				.findViewById(R.id.uc_colortemp_ring_btnON);

		// Yellow is the warm color until the wheel reports a pick, and setCoolColor derives the
		// cool preview from it.
		colorWarm = Color.YELLOW;
		setCoolColor();
	}

	private void setCoolColor() {
		// Scales the warm color's alpha by brightness as a percent. With yellow (alpha 255) and
		// brightness 10, 10 / 100 * 255 = 25.5, truncated to 25, so colorCool is yellow at alpha
		// 25.
		int tempBrightness = (int) (brightness * 1.0f / 100 * Color
				.alpha(colorWarm));
		colorCool = Color.argb(tempBrightness, Color.red(colorWarm),
				Color.green(colorWarm), Color.blue(colorWarm));

		btvCool.setBackgroundColor(colorCool);
		// The cool label shows the brightness value, not a channel of the color.
		tvCool.setText(brightness + "");
	}

	private void addListener() {
		btnBack.setOnClickListener(this);
		radioGroup.setOnCheckedChangeListener(this);

		btnBrightnessOFF.setOnClickListener(this);
		btnBrightnessON.setOnClickListener(this);

		sbBrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar sb) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int position,
					boolean haschanged) {
				// The seek bar position is taken as the brightness percent, and the cool preview
				// is recomputed from it.
				brightness = position;
				tvBrightness.setText(brightness + "");
				setCoolColor();
			}
		});

		brightnessWheel
				.setColorChangedListener(new HSVBrightnessWheel.onColorChangedListener() {
					@Override
					public void colorChanged(int color) {
					}
				});

		rbWarmGradual.setOnClickListener(this);
		rbWarmFlash.setOnClickListener(this);
		rbCoolGradual.setOnClickListener(this);
		rbCoolFlash.setOnClickListener(this);

		sbDynamic.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int position,
					boolean fromUser) {
				// Stores the new speed, then refreshes the bar and its label from it.
				speed = position;
				setDynamicSpeed();
			}
		});

		btnBrightnessOFF.setOnClickListener(this);
		btnBrightnessON.setOnClickListener(this);

		brightnessWheel.setColorChangedListener(new HSVBrightnessWheel.onColorChangedListener() {

			@Override
			public void colorChanged(int color) {
				// The picked pixel becomes the warm color, and the cool preview follows it through
				// setCoolColor.
				colorWarm = color;
				// The warm value falls as blue rises. Blue 0 gives 100, blue 255 gives 0, and blue
				// 128 gives 127 / 255 * 100 = 49.8, truncated to 49.
				int warm = (int) ((255 - Color.blue(color)) / 255.0f * 100);
				tvWarm.setText(warm + "");
				btvWarm.setBackgroundColor(colorWarm);
				setCoolColor();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.double_color, menu);
		return true;
	}

	@Override
	public void onCheckedChanged(RadioGroup rg, int id) {
		// The flipper has exactly two pages, so showPrevious and showNext each move to the other
		// one. The shown page matches the segment as long as every change flips the selection.
		switch (id) {
		case R.id.activity_colortemp_rdbtnColor:
			viewFlipper.showPrevious();
			break;
		case R.id.activity_colortemp_rdbtnDynamic:
			viewFlipper.showNext();
			break;
		}

	}

	@Override
	public void onClick(View v) {
		// Ids that have no case here are ignored.
		switch (v.getId()) {
		case R.id.activity_colortemp_btnBack:
			finish();
			break;

		// A click checks an unchecked RadioButton but never unchecks it. Each option therefore
		// keeps its own flag, and a second click clears the button.
		case R.id.uc_colortemp_dynamic_rdbtnWarmGradual:
			if (isRbWarmGradual) {
				isRbWarmGradual = false;
				rbWarmGradual.setChecked(false);
			} else {
				isRbWarmGradual = true;
				rbWarmGradual.setChecked(true);
			}
			break;

		case R.id.uc_colortemp_dynamic_rdbtnWarmFlash:
			if (isRbWarmFlash) {
				isRbWarmFlash = false;
				rbWarmFlash.setChecked(false);
			} else {
				isRbWarmFlash = true;
				rbWarmFlash.setChecked(true);
			}
			break;

		case R.id.uc_colortemp_dynamic_rdbtnCoolGradual:
			if (isRbCoolGradual) {
				isRbCoolGradual = false;
				rbCoolGradual.setChecked(false);
			} else {
				isRbCoolGradual = true;
				rbCoolGradual.setChecked(true);
			}
			break;

		case R.id.uc_colortemp_dynamic_rdbtnCoolFlash:
			if (isRbCoolFlash) {
				isRbCoolFlash = false;
				rbCoolFlash.setChecked(false);
			} else {
				isRbCoolFlash = true;
				rbCoolFlash.setChecked(true);
			}
			break;
		}
	}

}

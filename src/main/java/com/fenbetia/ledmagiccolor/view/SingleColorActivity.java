/*
 * Shows one LED device's controls as two pages in a ViewFlipper. The first page has a brightness
 * wheel whose colour is previewed and turned into a percentage. The second is a dynamic page with
 * a speed slider. onCreate picks the device from the shared list by the first id in the intent,
 * then builds both pages and wires their listeners. The segment group flips between pages, while
 * the slider and speed label stay in step through setDynamicSpeed.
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

public class SingleColorActivity extends Activity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener{
	private Button btnBack,btnBrightnessOFF,btnBrightnessON,btnDynmicOFF,btnDynmicON;
	private BorderTextView borderTextView;
	private TextView tvBrightness,tvSpeed;
	private HSVBrightnessWheel brightnessWheel;
	private RadioGroup radioGroup;
	/**
	 * The current speed, starting at 10. It is overwritten by every slider move and is the single
	 * value that both the label and the slider position are set from.
	 */
	private int speed=10;
	private View viewBrightness,viewDynamic;
	private MyRadioGroup myRadioGroup;
	private SeekBar seekBar;
	private ViewFlipper viewFlipper;
	private LEDDevice ledDevice;
	private int ledId;
	private InetAddress serverAddr;
	private DatagramSocket socket;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single_color);
		preparedData();
		initView();
		addListener();
	}
	
	private void preparedData(){
		int[] ids = this.getIntent().getIntArrayExtra(GlobalConsts.LED_DEVICE_ID_RGB_CONTROL);
		// Only the first id is used; a null or empty array gives -1.
		ledId = (ids != null && ids.length > 0) ? ids[0] : -1;
		
		// A negative id calls finish(), which only schedules the close. onCreate still goes on to
		// initView and addListener, and ledDevice stays null.
		if(ledId>=0){
			ledDevice=MyApplication.listLEDDevice.get(ledId);
		}else
			finish();
	}
	
	private void preparedSocket() {
		// An error from either step is printed and leaves serverAddr or socket null.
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

	
	private void initView(){
		btnBack=(Button) findViewById(R.id.activity_brightness_btnBack);
		myRadioGroup=(MyRadioGroup) findViewById(R.id.activity_brightness_segment_Group);
		viewFlipper=(ViewFlipper) findViewById(R.id.activity_brightness_viewFlipper1);
		LayoutInflater layoutInflater=LayoutInflater.from(this);
		initBrightnessView(layoutInflater);
		initDynamicView(layoutInflater);
		// Brightness is added first, so it is child 0 and the page shown at start; dynamic is
		// child 1.
		viewFlipper.addView(viewBrightness);
		viewFlipper.addView(viewDynamic);
	}
	
	private void initBrightnessView(LayoutInflater layoutInflater){
		
		// This is inflated with no parent and gets attached when initView adds it to the flipper.
		viewBrightness=layoutInflater.inflate(R.layout.uc_brightness_ring, null);
		borderTextView=(BorderTextView) viewBrightness.findViewById(R.id.uc_brightness_ring_tvColorPrivew);
		tvBrightness=(TextView) viewBrightness.findViewById(R.id.uc_brightness_ring_tvLightValue);
		brightnessWheel=(HSVBrightnessWheel) viewBrightness.findViewById(R.id.uc_brightness_ring_hSVCoolColor);
		btnBrightnessOFF=(Button) viewBrightness.findViewById(R.id.uc_brightness_ring_btnOFF);
		btnBrightnessON=(Button) viewBrightness.findViewById(R.id.uc_brightness_ring_btnON);
	}
	
	private void initDynamicView(LayoutInflater layoutInflater){
		viewDynamic=layoutInflater.inflate(R.layout.uc_brightness_dynamic, null);
		radioGroup=(RadioGroup) viewDynamic.findViewById(R.id.uc_brightness_dynamic_radioGroup1);
		tvSpeed=(TextView) viewDynamic.findViewById(R.id.uc_brightness_dynamic_tvSpeedValue);
		seekBar=(SeekBar) viewDynamic.findViewById(R.id.uc_brightness_dynamic_seekBarSpeed);
		btnDynmicOFF=(Button) viewDynamic.findViewById(R.id.uc_brightness_dynamic_btnOFF);
		btnDynmicON=(Button) viewDynamic.findViewById(R.id.uc_brightness_dynamic_btnON);
		
		// This runs after the slider and label are found, so both start at the default speed.
		setDynamicSpeed();
	}
	
	private void setDynamicSpeed(){
		tvSpeed.setText(""+speed);
		seekBar.setProgress(speed);
	}
	
	private void addListener(){
		btnBack.setOnClickListener(this);
		myRadioGroup.setOnCheckedChangeListener(this);
		
		btnBrightnessOFF.setOnClickListener(this);
		btnBrightnessON.setOnClickListener(this);
		btnDynmicOFF.setOnClickListener(this);
		btnDynmicON.setOnClickListener(this);
		
		radioGroup.setOnCheckedChangeListener(this);
		
		//set brightness 
		brightnessWheel.setColorChangedListener(new HSVBrightnessWheel.onColorChangedListener() {
			@Override
			public void colorChanged(int color) {
				int r = Color.red(color); // 获取颜色红色部分值
				int g = Color.green(color); // 获取颜色绿色部分值
				int b = Color.blue(color); // 获取颜色蓝色部分值

				// Averages the three channels with integer division, then scales 0–255 to 0–100.
				// For (255, 128, 0): 383 / 3 = 127, 127 * 100 = 12700, and 12700 / 255 = 49. White
				// gives 100 and black gives 0.
				int brightPercent = (r + g + b) / 3 * 100 / 255;
				tvBrightness.setText(""+brightPercent);
				borderTextView.setBackgroundColor(color);
			}
		});
		
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			//拖动后的回调
			@Override
			public void onStopTrackingTouch(SeekBar arg0) {
				// Re-syncs the label and slider from speed once the drag ends. The progress
				// written back is the value just dragged to, so nothing moves.
				setDynamicSpeed();
			}
			//开始拖动的回调
			@Override
			public void onStartTrackingTouch(SeekBar arg0) {
				
			}
			//进度发生改变的回调
			@Override
			public void onProgressChanged(SeekBar arg0, int progress, boolean arg2) {
				// speed only ever takes values reported by the slider, so it stays inside the
				// slider's range.
				speed=progress;
				tvSpeed.setText(""+speed);
			}
		});
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.single_color, menu);
		return true;
	}
	
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.activity_brightness_btnBack:
			finish();
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int viewId) {
		// Both radio groups share this listener, and ids other than the two cases are ignored.
		// With exactly two children the flipper wraps around, so showNext and showPrevious both
		// move to the other page.
		switch(viewId){
		case R.id.activity_brightness_rdbtnColor:
			viewFlipper.showNext();
			break;
		case R.id.activity_brightness_rdbtnDynamic:
			viewFlipper.showPrevious();
			break;
		}		
	}
}

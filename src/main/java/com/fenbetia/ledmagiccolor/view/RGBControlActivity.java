/*
 * Drives one or more LED controllers over UDP from three screens in a ViewFlipper: a solid RGB
 * colour chosen on a colour picker, music mode, and one of twenty built-in animations with a
 * speed. In music mode the colours come from the FFT of a MediaPlayer's output, or from a
 * RecordAudio task on the phone models listed in strRecordPhone. onCreate runs preparedData
 * (resolves devices from intent ids, scans audio and opens one DatagramSocket per device), then
 * initView, then addListener. Each outgoing pack is built through ColorPackManager and goes to the
 * static sendPack, which pairs each socket with the address at the same index and sends only while
 * the static isRun is true. onDestroy stops playback, closes the shared sockets and nulls the
 * static lists.
 */
package com.fenbetia.ledmagiccolor.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Visualizer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.ViewFlipper;

import com.fenbetia.ledmagiccolor.R;
import com.fenbetia.ledmagiccolor.adapter.BuiltInListViewAdapter;
import com.fenbetia.ledmagiccolor.adapter.MusicListViewAdapter;
import com.fenbetia.ledmagiccolor.application.MyApplication;
import com.fenbetia.ledmagiccolor.bll.GetMusicFromSdcard;
import com.fenbetia.ledmagiccolor.bll.RecordAudio;
import com.fenbetia.ledmagiccolor.bll.SendColorPackToLedDevice;
import com.fenbetia.ledmagiccolor.entity.LEDDevice;
import com.fenbetia.ledmagiccolor.entity.Music;
import com.fenbetia.ledmagiccolor.util.ComparatorIntegerValues;
import com.fenbetia.ledmagiccolor.util.GlobalConsts;
import com.fenbetia.ledmagiccolor.util.LogUtil;
import com.fenbetia.ledmagiccolor.util.Tools;
import com.fenbetia.ledmagiccolor.util.pack.BuiltInColorPack;
import com.fenbetia.ledmagiccolor.util.pack.ColorPackManager;
import com.fenbetia.ledmagiccolor.util.pack.MusicColorPack;
import com.fenbetia.ledmagiccolor.util.pack.PauseLedDevicePack;
import com.fenbetia.ledmagiccolor.util.pack.RGBColorPack;
import com.fenbetia.ledmagiccolor.util.pack.RunLedDevicePack;
import com.fenbetia.ledmagiccolor.view.myview.CircleView;
import com.fenbetia.ledmagiccolor.view.myview.wheelView.ArrayWheelAdapter;
import com.fenbetia.ledmagiccolor.view.myview.wheelView.OnWheelChangedListener;
import com.fenbetia.ledmagiccolor.view.myview.wheelView.WheelView;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * RGB颜色控制view
 * 
 */
@SuppressLint("NewApi")
public class RGBControlActivity extends Activity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	/**
	 * Top segment group that switches the flipper between the RGB, built-in and music screens; its
	 * changes arrive in onCheckedChanged.
	 */
	private MyRadioGroup myRadioGroup;
	private Button btnBack, btnCustomSetting;
	/**led设备*/
	private int ledId = -1;
	private LEDDevice ledDevice;
	/**
	 * Indexes into MyApplication.listLEDDevice, taken from the intent extra and forwarded
	 * unchanged to CustomModeActivity.
	 */
	private int[] ledIds;
	/**
	 * 模式：0:单色 1：音乐模式 2:内置动画模式
	 */
	private int modeId = GlobalConsts.RGB_MOD;

	/**
	 * Each of these three statics holds only the most recently created socket, address or packet;
	 * sendPack reads the per-device lists below instead.
	 */
	public static DatagramSocket socket;
	public static InetAddress serverAddr;
	public static DatagramPacket packet;
	private ViewFlipper flipper;

	private ColorPicker colorPicker;
	private TextView tvR, tvG, tvB;
	private TableRow tableRowR, tableRowG, tableRowB;

	private View viewRGB, viewMusic, viewBuiltIn;

	private ImageButton ibPlay, ibPause, ibPre, ibNext, ibBuiltInPre,
			ibBuiltInNext;
	private TextView tvMusicName,tvBuiltInMode,tvBuiltInSpeed;
	private Button btnSelectMusci;
	private MyRadioGroup musicGroup;
	private SeekBar sbBuiltIn;
	private ListView lvMusic;
	private boolean isUp;
	/**
	 * Preset ids for SettingPlayMode, one per music-style radio button.
	 */
	private static final int PLAY_DEF = 0;
	private static final int PLAY_ROCK = 1;
	private static final int PLAY_JAZZ = 2;
	private static final int PLAY_CLASS = 3;
	/**当前播放的音乐在选中列表中的位置*/
	private int playId = -1;
	/**
	 * Created lazily by the first playMp3 call and set to null by stopMediaPlayer, so a null
	 * player means no playlist has been confirmed yet.
	 */
	private MediaPlayer mediaPlayer;
	private String musicPath;
	/**
	 * Every scanned audio file; listMusicSelectedIds holds indexes into this list.
	 */
	private List<Music> listMusic;
	private List<Integer> listMusicSelectedIds;
	private MusicListViewAdapter musicListViewAdapter;
	private LinearLayout layout;
	private AlertDialog dialog;
	private Visualizer mVisualizer;
	private Equalizer mEqualizer;
	/**
	 * Five-band equalizer presets; SettingPlayMode turns each entry e into
	 * e*100+1500+minEqualizer, so def[0]=6 with a minimum of -1500 gives 600.
	 */
	private int[] def = { 6, 0, 0, 0, 6 };
	private int[] clas = { 10, 6, -4, 8, 8 };
	private int[] jazz = { 8, 4, -4, 4, 10 };
	private int[] rock = { 10, 6, -2, 6, 10 };
	private ToggleButton tbRGB,tbBuiltIn;
	/**
	 * Static gate checked by sendPack: while false, packs are built but nothing is sent.
	 */
	public static boolean isRun = false;
	private ListView lvBuiltIn;
	/**
	 * Index 0..19 into strBuiltIn, shared by the wheel, the prev/next buttons and every built-in
	 * pack.
	 */
	private int builtInSelectedId=0;//内置模式选择中的id
	private boolean isRgbTbFast = false ,isBiTbFast=false;
	private WheelView wheelView;
	private List<String> listBuiltIn = new ArrayList<String>(20);
	private String[] strBuiltIn = new String[20];
	private BuiltInListViewAdapter builtInListViewAdapter;
	private byte[] mBytes;
	
	/**
	 * Gates the FFT callback; true only between a start and the next pause or stop.
	 */
	public boolean isPlayMusic = false;
	private CircleView viewCircle;
	//控制发送音乐数据包的频率
	private int sendMusicPackSum = 0;
	/**
	 * Cycles 0..600; divided by 100 it picks which of the six colours the music packs carry.
	 */
	private int sendMusicPackColor = 0;

	/**
	 * Six opaque ARGB colours for music mode, stepped through by sendMusicColorPackToLedDevice.
	 */
	private int[] colors;
	/**
	 * Last colour chosen for a music pack; drawFrequncy reuses it, so the circle view matches the
	 * LEDs.
	 */
	private int color;

	//表示listview是否可以下拉
	private boolean isListViewDown = false;
	
	//手机本地录音
	private RecordAudio recordAudioAsyncTask;
	
	private float y1=0,y2=0;
	
	//用于存放全色模式下单个/多个控制器颜色值
	private int[] cycleColors = {255,255,255};
	
	/**
	 * Index i of listInetAddress is the address for the socket at index i of listDatagramSockets;
	 * sendPack relies on this pairing.
	 */
	public static List<InetAddress> listInetAddress;
	public static List<DatagramPacket> listDatagrampPackets;
	public static List<DatagramSocket> listDatagramSockets;
	
	/**
	 * Devices resolved from ledIds in the same order, so address i belongs to ledIds[i].
	 */
	private List<LEDDevice> listDevice = new ArrayList<LEDDevice>();
	
	//支持手机本地录音的手机型号
	private String strRecordPhone[] = { "H60-L01","HUAWEI P7-L09" };
	/**
	 * True when Build.MODEL equals an entry of strRecordPhone; then playMp3 starts RecordAudio
	 * instead of the equalizer and visualizer.
	 */
	boolean isRecord = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LogUtil.i(GlobalConsts.LOG_TAG,"------------:"+System.currentTimeMillis());
		setContentView(R.layout.activity_rgbcontrol);
		
		// preparedData must come first: initMusicView hands listMusic to its adapter, and initView
		// sends a run pack over the sockets opened here.
		preparedData();
		initView();
		addListener();
		
		LogUtil.i(GlobalConsts.LOG_TAG,"-----------============-:"+System.currentTimeMillis());
	}

	
	/**
	 * Must run after initView, because every view it wires up is looked up there.
	 */
	private void addListener() {

		//颜色选择回调
		colorPicker.setColorChangedListener(new ColorPicker.onColorChangedListener() {
			@Override
			public void colorChanged(int r, int g, int b) {
				if (tableRowR != null) {
					tableRowR.setBackgroundColor(Color.rgb(r, 0, 0));
					tvR.setText("" + r);

				}
				if (tableRowG != null)// 防止快速切换Activity的时候tableRow被清空
				{
					tableRowG.setBackgroundColor(Color.rgb(0, g, 0));
					tvG.setText("" + g);

				}
				if (tableRowB != null)
				 {
					tableRowB.setBackgroundColor(Color.rgb(0, 0, b));
					tvB.setText("" + b);
				}
				// The colour is sent first, then remembered, so that returning to the RGB screen
				// can resend it from cycleColors.
				sendColorPickerToLedDevice(r, g, b);
				cycleColors[0] = r;
				cycleColors[1] = g;
				cycleColors[2] = b;
			}
		});

		// Speed is sent only when the finger lifts; while dragging, only the label follows the
		// progress.
		sbBuiltIn.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				sendBuiltInColorPack(builtInSelectedId,sbBuiltIn.getProgress());
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				tvBuiltInSpeed.setText(progress+"");
			}
		});
		
		
		// run色彩温度的模式切换
		tbRGB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// isRun is raised before the run pack so the pack passes sendPack's gate; on
				// uncheck the pause pack goes out before isRun drops, for the same reason.
				if (isChecked) {
					isRun = true;
					sendRunPack((byte) GlobalConsts.PACK_RGB_RUN_HEAD);
				} else {
					sendPausePack((byte) GlobalConsts.PACK_PAUSE_HEAD);
					isRun = false;
				}
			}
		});

		// 内置动画 run
		tbBuiltIn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				// Same ordering as the RGB toggle, with the built-in run head.
				if (isChecked) {
					isRun = true;
					sendRunPack((byte) GlobalConsts.PACK_BUILTIN_RUN_HEAD);
				} else {
					sendPausePack((byte) GlobalConsts.PACK_PAUSE_HEAD);
					isRun = false;
				}
			}
		});
		
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.rgbcontrol, menu);
		return true;
	}
	
	/**
	 * Only the RGB screen is put in the flipper here; the music and built-in views are inflated
	 * now but added on mode change.
	 */
	private void initView() {
		myRadioGroup = (MyRadioGroup) findViewById(R.id.activity_rgb_segment_Group);
		btnBack = (Button) findViewById(R.id.activity_rgb_btnBack);
		btnCustomSetting = (Button) findViewById(R.id.activity_rgb_btn_CustomMode);
		btnBack.setOnClickListener(this);
		btnCustomSetting.setOnClickListener(this);
		myRadioGroup.setOnCheckedChangeListener(this);

		flipper = (ViewFlipper) findViewById(R.id.activity_rgb_viewFlipper);
		LayoutInflater inflater = LayoutInflater.from(this);
		
		initRGBView(inflater);
		
		initMusicView(inflater);
		
		initBuiltInView(inflater);
		
		flipper.addView(viewRGB);
		
		// Needs musicListViewAdapter, which initMusicView has just created.
		initListViewDialog();
		// Passes the gate because initRGBView already set isRun to true.
		sendRunPack((byte) GlobalConsts.PACK_RGB_RUN_HEAD);
	}
	
	/**
	 * 内置模式的view
	 * @param inflater 
	 */
	private void initBuiltInView(LayoutInflater inflater) {
		viewBuiltIn = inflater.inflate(R.layout.uc_built_in_control, null);
		ibBuiltInPre = (ImageButton) viewBuiltIn.findViewById(R.id.built_in_control_btnPrev);
		ibBuiltInNext = (ImageButton) viewBuiltIn.findViewById(R.id.built_in_control_btnNext);
		tvBuiltInMode = (TextView) viewBuiltIn.findViewById(R.id.built_in_control_tvModelName);
		tvBuiltInSpeed = (TextView) viewBuiltIn.findViewById(R.id.built_in_control_tvSpeedValue);
		sbBuiltIn = (SeekBar) viewBuiltIn.findViewById(R.id.built_in_control_seekBarSpeed);
		tbBuiltIn = (ToggleButton) viewBuiltIn.findViewById(R.id.built_in_control_togglebtn_run);
		ibBuiltInPre.setOnClickListener(this);
		ibBuiltInNext.setOnClickListener(this);
		
		strBuiltIn[0] = getString(R.string.java_Mode_01); strBuiltIn[1] = getString(R.string.java_Mode_02);
		strBuiltIn[2] = getString(R.string.java_Mode_03); strBuiltIn[3] = getString(R.string.java_Mode_04);
		strBuiltIn[4] = getString(R.string.java_Mode_05); strBuiltIn[5] = getString(R.string.java_Mode_06);
		strBuiltIn[6] = getString(R.string.java_Mode_07); strBuiltIn[7] = getString(R.string.java_Mode_08);
		strBuiltIn[8] = getString(R.string.java_Mode_09); strBuiltIn[9] = getString(R.string.java_Mode_10);
		strBuiltIn[10] = getString(R.string.java_Mode_11); strBuiltIn[11] = getString(R.string.java_Mode_12);
		strBuiltIn[12] = getString(R.string.java_Mode_13); strBuiltIn[13] = getString(R.string.java_Mode_14);
		strBuiltIn[14] = getString(R.string.java_Mode_15);
		strBuiltIn[15] = getString(R.string.java_Mode_16);
		strBuiltIn[16] = getString(R.string.java_Mode_17);
		strBuiltIn[17] = getString(R.string.java_Mode_18);
		strBuiltIn[18] = getString(R.string.java_Mode_19);
		strBuiltIn[19] = getString(R.string.java_Mode_20);
		// The bound of 20 matches strBuiltIn's size and the wrap values 0 and 19 in onClick.
		for (int i = 0; i < 20; i++) {
			listBuiltIn.add(strBuiltIn[i]);
		}
		wheelView = (WheelView) viewBuiltIn.findViewById(R.id.built_in_control_pickWheelView1);
		wheelView.setVisibleItems(5);
		wheelView.setAdapter(new ArrayWheelAdapter<String>(strBuiltIn,strBuiltIn.length));
		wheelView.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				LogUtil.i(GlobalConsts.LOG_TAG, "old:" + oldValue + ",new:" + newValue);
				// newValue is the wheel position, used directly as the strBuiltIn index and the
				// mode sent with the current speed.
				builtInSelectedId = newValue;
				sendBuiltInColorPack(builtInSelectedId,sbBuiltIn.getProgress());
				tvBuiltInMode.setText("" + strBuiltIn[builtInSelectedId]);
			}
		});
		
	}
	
	/**
	 * Builds the music-selection dialog once; showSelectMusicDialog swaps a fresh ListView into
	 * the same layout before each showing.
	 */
	private void initListViewDialog() {
		layout = new LinearLayout(this);
		layout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		lvMusic = new ListView(this);
		lvMusic.setAdapter(musicListViewAdapter);
		layout.addView(lvMusic);
		dialog = new AlertDialog.Builder(this)
				.setView(layout)
				.setNegativeButton(R.string.str_cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface,
									int which) {
								// Cancel clears the adapter's selection, so the next confirm
								// starts from nothing.
								musicListViewAdapter.listSeletedIds.clear();
								dialogInterface.cancel();
							}
						})
				.setPositiveButton(R.string.str_confirm,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface,
									int which) {
								// 没有选中任何音乐时不做处理
								if (musicListViewAdapter.listSeletedIds.size() != 0) {
									listMusicSelectedIds = musicListViewAdapter.listSeletedIds;
									Collections.sort(listMusicSelectedIds, new ComparatorIntegerValues());
									playId = 0;
									playMp3(listMusic.get(listMusicSelectedIds.get(playId)).getPath());
								}
							}
						}).create();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Only the two buttons close the dialog.
		dialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * 初始化RGB模式
	 * @param inflater LayoutInflater
	 */
	private void initRGBView(LayoutInflater inflater) {
		viewRGB = inflater.inflate(R.layout.rgb_color_picker, null);
		tvR = (TextView) viewRGB.findViewById(R.id.view_rgbview_tv_R);
		tvG = (TextView) viewRGB.findViewById(R.id.view_rgbview_tv_G);
		tvB = (TextView) viewRGB.findViewById(R.id.view_rgbview_tv_B);
		tableRowR = (TableRow) viewRGB.findViewById(R.id.tableRow1);
		tableRowG = (TableRow) viewRGB.findViewById(R.id.tableRow2);
		tableRowB = (TableRow) viewRGB.findViewById(R.id.tableRow3);
		colorPicker = (ColorPicker) viewRGB
				.findViewById(R.id.rgb_color_colorpicker);
		tbRGB = (ToggleButton) viewRGB.findViewById(R.id.uc_colortemp_dynamic_togglebtn_run);
		// Lets the run pack sent at the end of initView go out.
		isRun = true;
	}

	/**
	 * 初始化音乐模式
	 * @param inflater LayoutInflater
	 */
	private void initMusicView(LayoutInflater inflater) {
		viewMusic = inflater.inflate(R.layout.uc_music, null);
		ibPlay = (ImageButton) viewMusic.findViewById(R.id.uc_music_btnPlay);
		ibPause = (ImageButton) viewMusic.findViewById(R.id.uc_music_btnStop);
		// Pause stays hidden until playback starts; play and pause are always shown one at a time.
		ibPause.setVisibility(View.GONE);
		ibPre = (ImageButton) viewMusic.findViewById(R.id.uc_music_btnPrev);
		ibNext = (ImageButton) viewMusic.findViewById(R.id.uc_music_btnNext);
		tvMusicName = (TextView) viewMusic.findViewById(R.id.uc_music_tvmusicName);
		btnSelectMusci = (Button) viewMusic.findViewById(R.id.uc_music_btnSelectMusic);
		musicGroup = (MyRadioGroup) viewMusic.findViewById(R.id.uc_music_segment_Group);
		viewCircle = (CircleView) viewMusic.findViewById(R.id.uc_music_circleView1);


		colors = new int[] { 0xff0000ff, 0xff00ffff, 0xff00ff00,
				0xffff00ff, 0xffff0000, 0xffffff00 };

		ibPlay.setOnClickListener(this);
		ibPause.setOnClickListener(this);
		ibPre.setOnClickListener(this);
		ibNext.setOnClickListener(this);
		btnSelectMusci.setOnClickListener(this);
		musicGroup.setOnCheckedChangeListener(this);
		musicListViewAdapter = new MusicListViewAdapter(this, listMusic);
		

	}


	/**
	 * Reads the device ids, resolves each to an LEDDevice, scans audio, opens sockets and checks
	 * the phone model for recording support.
	 */
	private void preparedData() {
		ledIds = getIntent().getIntArrayExtra(GlobalConsts.LED_DEVICE_ID_RGB_CONTROL);
		// A missing or empty id array calls finish(), which only schedules closing; the rest of
		// this method and onCreate still run.
		if(ledIds != null && ledIds.length > 0){
			for(int i = 0; i < ledIds.length; i ++ ){
				ledDevice = MyApplication.listLEDDevice.get(ledIds[i]);
				listDevice.add(ledDevice);
			}
			LogUtil.i(GlobalConsts.LOG_TAG,"控制设备数量："+listDevice.size());
		}else{
			finish();
		}
	
		
		musicPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + File.separator + "Music";
		// Scanned once per screen; the dialog's adapters and the play methods all index into this
		// list.
		listMusic = new GetMusicFromSdcard().scanAllAudioFiles(this);
		preparedSocket();
		for (int i = 0; i < strRecordPhone.length; i++) {
			if(Build.MODEL.equals(strRecordPhone[i])){
				isRecord = true;
				break;
			}
		}
	}
	
	/**
	 * 预先准备好数据，减少等待
	 */
	private void preparedSocket() {
		try {
			if(listDevice != null && listDevice.size() > 0 ){
				// A new socket list for every call, while listInetAddress is created only when
				// null, after clearAllItem of a previous screen.
				listDatagramSockets = new ArrayList<DatagramSocket>();
				for (int i = 0; i < ledIds.length; i++) {
					serverAddr = InetAddress.getByName(listDevice.get(i).getIpAddress());
					if (listInetAddress == null) {
						listInetAddress = new ArrayList<InetAddress>();
					}
					listInetAddress.add(serverAddr);
					try {
						// No port is given, so the system picks a local port; a failure broadcasts
						// SOCKET_PORT_ERRO and finishes the screen.
						socket = new DatagramSocket();
						listDatagramSockets.add(socket);
					} catch (Exception e) {
						sendBroadcast(new Intent(GlobalConsts.SOCKET_PORT_ERRO));
						finish();
						e.printStackTrace();
					}
				}
			}else{
				finish();
			}
			Log.i(GlobalConsts.LOG_TAG, "--------------rgb socket is prepared-------------------");
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}

		
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.activity_rgb_btnBack:
			// Music is stopped after finish() is requested so the player and effects do not
			// outlive the screen.
			finish();
			stopMediaPlayer();
			break;
		case R.id.activity_rgb_btn_CustomMode:
			Intent intent = new Intent(this, com.fenbetia.ledmagiccolor.view.CustomModeActivity.class);
			intent.putExtra(GlobalConsts.LED_DEVICE_ID_RGB_CONTROL, ledIds);
			startActivity(intent);
			// Leaving for CustomModeActivity stops playback only if a track is actually playing.
			if(mediaPlayer != null && mediaPlayer.isPlaying()){
				stopMediaPlayer();
			}
			break;
			

		// Previous wraps from 0 to 19; next wraps from 19 to 0.
		case R.id.built_in_control_btnPrev:
			if (builtInSelectedId == 0) {
				builtInSelectedId = 19;
			} else {
				builtInSelectedId = builtInSelectedId - 1;
			}
			wheelView.setCurrentItem(builtInSelectedId);
			tvBuiltInMode.setText(""+strBuiltIn[builtInSelectedId]);
			break;

		case R.id.built_in_control_btnNext:
			if (builtInSelectedId == 19) {
				builtInSelectedId = 0;
			} else {
				builtInSelectedId = builtInSelectedId + 1;
			}
			wheelView.setCurrentItem(builtInSelectedId);
			tvBuiltInMode.setText(""+strBuiltIn[builtInSelectedId]);
			
			
			break;
		// Play only resumes an existing player; without a confirmed playlist there is no player
		// and a hint is shown.
		case R.id.uc_music_btnPlay:
			if (listMusicSelectedIds == null
					|| listMusicSelectedIds.size() == 0) {
				Tools.showInfo(this,getString(R.string.txt_Select_Music));
			} else {
				if (mediaPlayer != null) {
					isPlayMusic = true;
					mediaPlayer.start();
					ibPlay.setVisibility(View.GONE);
					ibPause.setVisibility(View.VISIBLE);

				} else {
					Tools.showInfo(this,getString(R.string.txt_Select_Music));

				}
			}
			break;
		case R.id.uc_music_btnStop: 
			pauseMediaPlayer();
			break;
		case R.id.uc_music_btnPrev:
			playPrevMusic();
			break;
		case R.id.uc_music_btnSelectMusic:
			showSelectMusicDialog();
			break;
		case R.id.uc_music_btnNext: 
			playNextMusic();
			break;
		default:
			break;
		}
	}


	
	private void sendBuiltInColorPack(int seletedId,int progress) {
		byte[] buff = preparedBuiltInPack(seletedId,progress);
		sendPack(buff);
		
	}
	/**
	 * Assembles a built-in pack: the SEL_MOD pack gets the built-in head, the end tag and the mode
	 * index with the speed 0..max of the seek bar.
	 */
	private byte[] preparedBuiltInPack(int seletedId,int progress) {
		BuiltInColorPack builtInColorPack = (BuiltInColorPack) ColorPackManager.createColorPack(GlobalConsts.SEL_MOD);
		builtInColorPack.setPackHead((byte) GlobalConsts.PACK_BUILTIN_HEAD);
		builtInColorPack.setPackEndTag((byte) GlobalConsts.PACK_END_TAG);
		builtInColorPack.setBuiltInMode(seletedId, progress);
		return builtInColorPack.getBuiltInModePack();
	}
	
	/**
	 * 播放下一曲
	 */
	private void playNextMusic() {
		if (mediaPlayer != null) {
			if (playId < (listMusicSelectedIds.size() - 1)) {

				playId = playId + 1;
				try {
				playMp3(listMusic.get(listMusicSelectedIds.get(playId)).getPath());
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Tools.showInfo(this,getString(R.string.java_music_last_one));
			}
		}
	}
	
	/**
	 * 播放上一曲
	 */
	private void playPrevMusic() {
		// Steps back; at playId 0 it shows the first-song hint.
		if (mediaPlayer != null) {
			if (playId > 0) {
				playId = playId - 1;
				try {
					playMp3(listMusic.get(listMusicSelectedIds.get(playId))
							.getPath());
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Tools.showInfo(this,getString(R.string.java_music_first_one));

			}
		}
	}
	
	/**
	 * Buttons flip to play even if nothing was playing; clearing isPlayMusic stops the FFT
	 * callback from sending packs.
	 */
	private void pauseMediaPlayer(){
		isPlayMusic = false;
		ibPlay.setVisibility(View.VISIBLE);
		ibPause.setVisibility(View.GONE);
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
		
	}
	
	/**
	 * 停止播放
	 */
	private void stopMediaPlayer(){
		// Releasing and nulling the player forces the next playMp3 to build a new player and, on
		// non-recording phones, new effects for its session.
		if(mediaPlayer != null) {
			// stop() is called only while playing; release() always runs, for the effects too. The
			// record task is stopped through its flag and by cancel.
			if (isPlayMusic) {
				mediaPlayer.stop();
			}
			mediaPlayer.release();
			mediaPlayer = null;
			isPlayMusic = false;
			if(mEqualizer != null){
				mEqualizer.setEnabled(false);
				mEqualizer.release();
				mEqualizer = null;
			}
			if(mVisualizer != null){
				mVisualizer.setEnabled(false);
				mVisualizer.release();
				mVisualizer = null;
			}
			tvMusicName.setText("");
		}
		
		if (recordAudioAsyncTask!=null) {
			recordAudioAsyncTask.started = false;
			recordAudioAsyncTask.cancel(true);
		}
		
		ibPause.setVisibility(View.GONE);
		ibPlay.setVisibility(View.VISIBLE);
		
	}
	
	/**
	 * 根据音乐文件路径播放音乐
	 * @param path mp3路径
	 */
	private void playMp3(String path) {
		File file = new File(path);
		if (!file.exists()) {
			Tools.showInfo(this,""+getString(R.string.java_cannot_find_music_file));
		} else {
			try {
				if (mediaPlayer == null) {
					mediaPlayer = new MediaPlayer();
					
					// Equalizer and visualizer attach to this player's audio session; recording
					// phones use the RecordAudio task instead.
					if (!isRecord) {
						preparedEqualizer();
					} else {
						recordAudioAsyncTask = new RecordAudio(this);
						recordAudioAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);  
					}
					
				}
				// reset() returns a reused player to idle so setDataSource can be called again;
				// prepare() is synchronous.
				mediaPlayer.reset();
				mediaPlayer.setDataSource(path);
				mediaPlayer.prepare();
				mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mediaPlayer) {
						// Callbacks from a player that is no longer the current one are ignored.
						if (mediaPlayer == RGBControlActivity.this.mediaPlayer) {
							RGBControlActivity.this.mediaPlayer.start();
							isPlayMusic = true;
							// The default preset is reapplied for every track.
							SettingPlayMode(PLAY_DEF);
							tvMusicName.setText(""+listMusic.get(listMusicSelectedIds.get(playId)).getName());
						}
						
					}
				});
				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mediaPlayer) {
						// On completion the next selected track plays; after the last one
						// everything stops.
						if (playId < listMusicSelectedIds.size() - 1) {
							playId = playId + 1;
							playMp3(listMusic.get(listMusicSelectedIds.get(playId)).getPath());
						} else {
							stopMediaPlayer();
						}
					}
				});
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e1) {
				e1.printStackTrace();
			} catch (SecurityException e2) {
				e2.printStackTrace();
			} catch (Exception e3) {
				e3.printStackTrace();
			}
			
			// Buttons switch to pause even when setting up the player threw.
			ibPlay.setVisibility(View.GONE);
			ibPause.setVisibility(View.VISIBLE);
		}
	}
	
	//均衡器
	private void preparedEqualizer() {
		if(mEqualizer == null || mVisualizer == null){
			int sessionId = mediaPlayer.getAudioSessionId();
			mEqualizer = new Equalizer(0, sessionId);

			LogUtil.i(GlobalConsts.LOG_TAG, "mediaPlayer.getAudioSessionId():"
					+ sessionId);

			mEqualizer.setEnabled(true);
			bands = mEqualizer.getNumberOfBands();
			Log.i("info", "均衡器bands:" + bands);
			minEqualizer = mEqualizer.getBandLevelRange()[0];

			mVisualizer = new Visualizer(sessionId);
			// A 128-byte FFT capture holds the DC and Nyquist real parts in bytes 0 and 1, then 63
			// real/imaginary pairs.
			mVisualizer.setCaptureSize(128);

			mVisualizer.setDataCaptureListener(
					new Visualizer.OnDataCaptureListener() {
						public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes,
								int samplingRate) {
						}
						public void onFftDataCapture(Visualizer visualizer,
								byte[] bytes,int samplingRate) {
							if (isPlayMusic) {
								// 128 bytes give 65 slots: slot 0 from bytes[1], slots 1..63 from
								// the pairs; slot 64 stays 0.
								byte[] model = new byte[bytes.length / 2 + 1];
								// Magnitudes are capped at 127 so that they fit a byte.
								model[0] = (byte) Math.min(127, Math.abs(bytes[1]));
								int j = 1;
								for (int i = 2; i < bytes.length; i += 2) {
									// max restarts at 0 for every bin, so the value sent is the
									// capped magnitude of the bin that hit the 100th count.
									int max = 0;
									// The magnitude of a pair can reach about 181, so it is capped
									// at 127 to fit a signed byte.
									model[j] = (byte) Math.min(127, Math.hypot(bytes[i],
											bytes[i + 1]));// hypot返回两参数平方和的平方根
									if (max < model[j]) {
										max = model[j];
									}
									sendMusicPackSum++;
									// With 63 bins per capture, a pack goes out about once every
									// 1.6 captures.
									if (sendMusicPackSum == 100) {
										sendMusicPackSum = 0;
										// 发包
										LogUtil.i(GlobalConsts.LOG_TAG, "max:"
												+ max);
										sendMusicColorPackToLedDevice(max);
									}
									j++;
								}
								drawFrequncy(model);
								model = null;
							}
						};
					}, Visualizer.getMaxCaptureRate() / 2, false, true);
			mVisualizer.setEnabled(true);
			
		}
	
	}
	
	/**
	 * Picks a colour from the cycling counter and sends it with the level max as a music pack.
	 */
	public void sendMusicColorPackToLedDevice(int max) {

		// Counter 0..99 picks colors[0], 250 picks colors[2]; at 600 no case matches, so the
		// previous colour, colors[5], is kept.
		switch (sendMusicPackColor / 100) {
		case 0:
			color = colors[0];
			break;
		case 1:
			color = colors[1];
			break;
		case 2:
			color = colors[2];
			break;
		case 3:
			color = colors[3];
			break;
		case 4:
			color = colors[4];
			break;
		case 5:
			color = colors[5];
			break;

		}

		// Steps by one per call, so the colour changes every 100 packs, and the counter wraps
		// after 600.
		if (sendMusicPackColor == 600) {
			sendMusicPackColor = 0;
		} else {
			sendMusicPackColor++;
		}

		MusicColorPack musicColorPack = (MusicColorPack) ColorPackManager
				.createColorPack(GlobalConsts.MUSIC_MOD);
		musicColorPack.setPackHead((byte) GlobalConsts.PACK_MUSIC_HEAD);
		musicColorPack.setPackEndTag((byte) GlobalConsts.PACK_END_TAG);
		musicColorPack.setMusicRGBColor(Color.red(color), Color.green(color),
				Color.blue(color), max);
		sendPack(musicColorPack.getMusicRGBColorPack());

	}
	
	
	public void drawFrequncy(byte[] model) {
		viewCircle.updateVisualizer(model, color);

	}
	
	/**
	 * A new ListView and adapter over listMusic replace the old ones, so the confirm handler reads
	 * this showing's selection, while the playing list keeps the old one until confirm.
	 */
	private void showSelectMusicDialog(){
		layout.removeView(lvMusic);
		lvMusic = null;
		musicListViewAdapter = null;
		lvMusic = new ListView(RGBControlActivity.this);
		musicListViewAdapter = new MusicListViewAdapter(RGBControlActivity.this, listMusic);
		lvMusic.setAdapter(musicListViewAdapter);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.addView(lvMusic, params);
		dialog.show();
	}
	
	/**
	 * Both the top mode group and the music preset group report here, so the switch covers both
	 * sets of ids.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		// 单色模式
		case R.id.activity_rgb_rdbtnColor:
			// Acts only on an actual mode change: pauses music and resends the remembered colour
			// with isRun raised.
			if (modeId != GlobalConsts.RGB_MOD && flipper != null) {
				flipper.removeAllViews();
				flipper.addView(viewRGB);
				modeId = GlobalConsts.RGB_MOD;
				if (RGBControlActivity.this.mediaPlayer != null) {
					pauseMediaPlayer();
				}
				
				isRun = true;
				sendColorPickerToLedDevice(cycleColors[0], cycleColors[1], cycleColors[2]);
				
			}
			break;
		case R.id.activity_rgb_rdbtnBuiltIn:
			// Music is paused whenever built-in is chosen, even if already on that screen.
			if (mediaPlayer != null) {
				pauseMediaPlayer();
			}
			
			// Entering built-in mode resends the current mode and speed at once.
			if (modeId != GlobalConsts.SEL_MOD) {
				flipper.removeAllViews();
				flipper.addView(viewBuiltIn);
				modeId = GlobalConsts.SEL_MOD;
				tvBuiltInMode.setText(""+strBuiltIn[builtInSelectedId]);
				sendBuiltInColorPack(builtInSelectedId,sbBuiltIn.getProgress());
				tvBuiltInSpeed.setText(""+sbBuiltIn.getProgress());
				isRun = true;
			}
			break;
		// 音乐模式
		case R.id.activity_rgb_rdbtnWarmWhite:
			if (modeId != GlobalConsts.MUSIC_MOD && flipper != null) {
				flipper.removeAllViews();
				flipper.addView(viewMusic);
				modeId = GlobalConsts.MUSIC_MOD;
				isRun = true;
			}
			break;

		// Presets need the equalizer, which is never created on recording phones, so those only
		// get a hint.
		case R.id.uc_music_rdbtnNormal:
			if (!isRecord) {
				SettingPlayMode(PLAY_DEF);
			} else {
				Tools.showInfo(this, ""+getString(R.string.java_Models_do_not_match));
			}
			break;
		case R.id.uc_music_rdbtnRock:
			if (!isRecord) {
				SettingPlayMode(PLAY_ROCK);
			} else {
				Tools.showInfo(this, ""+getString(R.string.java_Models_do_not_match));
			}
			break;
		case R.id.uc_music_rdbtnJazz:
			if (!isRecord) {
				SettingPlayMode(PLAY_JAZZ);
			} else {
				Tools.showInfo(this, ""+getString(R.string.java_Models_do_not_match));
			}
			break;
		case R.id.uc_music_rdbtnClassical:
			if (!isRecord) {
				try {
					SettingPlayMode(PLAY_CLASS);
				} catch (Exception e) {
					Tools.showInfo(this, ""+getString(R.string.java_Models_do_not_match));
					e.printStackTrace();
				}
			} else {
				Tools.showInfo(this, ""+getString(R.string.java_Models_do_not_match));
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Both set in preparedEqualizer; bands limits the preset loops, minEqualizer offsets every
	 * level.
	 */
	private short bands = 0;
	private short minEqualizer;

	/**
	 * Applies one preset band by band; does nothing until an enabled equalizer exists.
	 */
	private void SettingPlayMode(int i) {

		if (mEqualizer != null && mEqualizer.getEnabled()) {
			switch (i) {
			case PLAY_CLASS:
				// All four presets have five entries; a device with fewer bands gets only its own.
				// If a band is rejected, the preset value plus the minimum is used instead.
				for (short band = 0; band < Math.min(bands, clas.length); band++) {
					try {
						mEqualizer.setBandLevel(band, (short) (clas[band] * 100
								+ 1500 + minEqualizer));

					} catch (Exception e) {
						e.printStackTrace();
						mEqualizer.setBandLevel(band,
								(short) (clas[band] + minEqualizer));
					}
				}
				break;
			case PLAY_DEF:
				// Every preset loop uses clas.length as its bound; all four arrays have five
				// entries.
				for (short band = 0; band < Math.min(bands, clas.length); band++) {
					try {
						mEqualizer.setBandLevel(band, (short) (def[band] * 100
								+ 1500 + minEqualizer));

					} catch (Exception e) {
						e.printStackTrace();
						mEqualizer.setBandLevel(band,
								(short) (def[band] + minEqualizer));
					}
				}
				break;
			case PLAY_JAZZ:
				for (short band = 0; band < Math.min(bands, clas.length); band++) {
					try {
						mEqualizer.setBandLevel(band, (short) (jazz[band] * 100
								+ 1500 + minEqualizer));

					} catch (Exception e) {
						e.printStackTrace();
						mEqualizer.setBandLevel(band,
								(short) (jazz[band] + minEqualizer));
					}
				}
				break;
			case PLAY_ROCK:
				for (short band = 0; band < Math.min(bands, clas.length); band++) {
					try {
						mEqualizer.setBandLevel(band, (short) (rock[band] * 100
								+ 1500 + minEqualizer));

					} catch (Exception e) {
						e.printStackTrace();
						mEqualizer.setBandLevel(band,
								(short) (rock[band] + minEqualizer));
					}
				}
				break;
			}
		}
	}
	
	@Override
	public void onBackPressed() {

		super.onBackPressed();
		// Playback stops after the base class has started finishing the screen.
		stopMediaPlayer();
	}

	@Override
	protected void onDestroy() {
		// Music, the record task and the effects stop with this screen.
		stopMediaPlayer();
		try {
			// Inside a try, so a null list after failed setup is caught; clearAllItem then closes
			// each socket again.
			for (DatagramSocket datagramSocket : listDatagramSockets) {
				datagramSocket.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		clearAllItem();
		System.gc();
		super.onDestroy();
		
	}
	
	/**
	 * 关闭socket并释放所有引用
	 */
	private void clearAllItem(){
		try {
			for (int i = 0; i < listDatagramSockets.size(); i ++) {
				try {
					listDatagramSockets.get(i).close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			listDatagramSockets.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
		listInetAddress = null;
		listDatagramSockets = null;
		listDatagrampPackets = null;
		
		myRadioGroup = null;
		btnBack = null;
		btnCustomSetting = null;
		ledDevice = null;
		if (flipper != null) {
			flipper.removeAllViews();
		}	
		flipper = null;
		colorPicker = null;
		tvR = null;
		tvG = null;
		tvB = null;
		tableRowR = null;
		tableRowG = null;
		tableRowB = null;
		viewRGB = null;
		viewMusic = null;
		viewBuiltIn = null;
		ibPlay = null;
		ibPause = null;
		ibPre = null;
		ibNext = null;
		tvMusicName = null;
		btnSelectMusci = null;
		musicGroup = null;
		lvMusic = null;
		musicListViewAdapter = null;
		musicPath = null;
		listMusic = null;
		mediaPlayer = null;
		layout = null;
		dialog = null;
		mVisualizer = null;
		mEqualizer = null;
		def = null;
		clas = null;
		jazz = null;
		rock = null;
		lvBuiltIn = null;
		ibBuiltInPre = null;
		ibBuiltInNext = null;
		tvBuiltInMode =null;
		tvBuiltInSpeed = null;
		sbBuiltIn = null;
		tbRGB = null;
		tbBuiltIn = null;
		listBuiltIn = null;
		strBuiltIn = null;
		builtInListViewAdapter = null;
		mBytes = null;
		
	}
	
	/**
	 * packHead comes from the caller; the toggles use the shared pause head for both modes.
	 */
	private void sendPausePack(byte packHead) {
		PauseLedDevicePack pauseLedDevicePack = (PauseLedDevicePack) ColorPackManager
				.createColorPack(GlobalConsts.PAUSE_MODE);
		pauseLedDevicePack.setPackHead(packHead);
		pauseLedDevicePack.setPackEndTag((byte) GlobalConsts.PACK_END_TAG);
		sendPack(pauseLedDevicePack.getPausePack());
	}
	
	/**
	 * The head tells the device which mode to run: the RGB run head or the built-in run head.
	 */
	private void sendRunPack(byte packHead) {
		RunLedDevicePack runLedDevicePack = (RunLedDevicePack) ColorPackManager
				.createColorPack(GlobalConsts.RUN_MODE);
		runLedDevicePack.setPackHead(packHead);
		runLedDevicePack.setPackEndTag((byte) GlobalConsts.PACK_END_TAG);
		sendPack(runLedDevicePack.getRunPack());
	}
	
	private void sendColorPickerToLedDevice(int r,int g,int b) {
		byte[] buff = preColorPickerPack(r, g, b);
		sendPack(buff);
	}
	
	/**
	 * Static, so any holder of the shared lists can send; packet i targets address i at
	 * LEDDEVICE_PORT, and all packets share the same byte array.
	 */
	public static void sendPack(byte[] pack) {
		listDatagrampPackets = new ArrayList<DatagramPacket>();
		
		try {
			for (int i = 0; i< listDatagramSockets.size(); i++) {
				packet = new DatagramPacket(pack, pack.length, 
						listInetAddress.get(i), GlobalConsts.LEDDEVICE_PORT);
				listDatagrampPackets.add(packet);
				
			}
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		
		// A new SendColorPackToLedDevice is started for each call, and only while isRun is true.
		if (isRun) {
			new SendColorPackToLedDevice(
					listDatagramSockets,
					listDatagrampPackets
					).start();
		}
	}
	
	/**
	 * @param r R
	 * @param g G
	 * @param b B
	 * @return 包内容
	 */
	private byte[] preColorPickerPack(int r,int g,int b) {
		RGBColorPack rgbColorPack = (RGBColorPack) ColorPackManager.createColorPack(GlobalConsts.RGB_MOD);
		rgbColorPack.setPackHead((byte) GlobalConsts.PACK_RGB_HEAD);
		rgbColorPack.setPackEndTag((byte) GlobalConsts.PACK_END_TAG);
		rgbColorPack.setRGBColor(r, g, b);
		return rgbColorPack.getRGBColorPack();
	}
	
}

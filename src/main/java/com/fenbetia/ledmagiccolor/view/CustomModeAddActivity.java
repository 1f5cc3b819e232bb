/*
 * Lets the user build or edit a custom LED mode: sixteen color slots, one of four animation modes
 * and a speed, with each change sent to the device at once and the result saved by name into the
 * shared MyApplication.listLedColorEntities list. onCreate reads the intent, fills the views from
 * that state and then wires the listeners, and it must keep that order. The 16 colors are held in
 * a working list, where 0 marks an empty slot. That list is what sendCustomPackToLedDevice sends
 * and what copyOfSlots copies on save. Saving checks the name for a clash first, and on a clash
 * the user can choose to overwrite the entry that has that name.
 */
package com.fenbetia.ledmagiccolor.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.fenbetia.ledmagiccolor.R;
import com.fenbetia.ledmagiccolor.application.MyApplication;
import com.fenbetia.ledmagiccolor.entity.LEDColorEntity;
import com.fenbetia.ledmagiccolor.entity.LEDDevice;
import com.fenbetia.ledmagiccolor.entity.LedColor;
import com.fenbetia.ledmagiccolor.util.GlobalConsts;
import com.fenbetia.ledmagiccolor.util.LogUtil;
import com.fenbetia.ledmagiccolor.util.Tools;
import com.fenbetia.ledmagiccolor.util.pack.ColorPackManager;
import com.fenbetia.ledmagiccolor.util.pack.CustomColorPack;
import com.fenbetia.ledmagiccolor.util.pack.PauseLedDevicePack;
import com.fenbetia.ledmagiccolor.util.pack.RunLedDevicePack;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class CustomModeAddActivity extends Activity implements View.OnClickListener {
	private Button btnBack, btnSave;
	private TextView tvView, tvSpeed;
	/**
	 * The 16 slot views in layout order; addListener tags each with its index, which is how taps
	 * find their entry in tempListColor.
	 */
	private List<TextView> listTv = new ArrayList<TextView>(16);
	private EditText etName;
	private SeekBar sbSpeed;
	private ToggleButton tbOpen, tbPause;
	/**
	 * While false, sendCustomPackToLedDevice sends nothing, so edits made while paused only change
	 * the screen and the working state.
	 */
	private boolean isOpen = true;

	private LEDDevice ledDevice;
	private List<LedColor> listColor = new ArrayList<LedColor>(16);

	private int[] colorViewId;
	private LEDColorEntity ledColorEntity;

	private int mode = GlobalConsts.CUSTOM_MODE_GRADATION;
	/**
	 * Index of the edited entry in MyApplication.listLedColorEntities, or -1 when the intent
	 * carries none, as in add mode.
	 */
	private int listColorId = -1;

	/**
	 * Updated only when a seek-bar drag ends; the label tvSpeed follows every move, and saving
	 * reads the label, not this field.
	 */
	private int speed = 0; // 速度
	private boolean isExists = false;

	private boolean isAdd;

	/**
	 * Index of another saved entry whose trimmed name matches the entered one, set just before the
	 * overwrite dialog opens.
	 */
	private int sameId = -1;

	// 模式控制
	private RadioButton rb_Gradual, rb_Juimp, rb_Strobe, rb_occulting_light;

	private AlertDialog alertDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custom_mode);

		preparedData();

		initView();

		addListener();

	}

	/**
	 * 设置跟新数据
	 */
	private void preparedData() {
		// Must run before initView, because settingDefault and init16ColorView read the entity and
		// the working list filled here.
		listColorId = this.getIntent().getIntExtra(
				GlobalConsts.LED_DEVICE_CHANGE_RGB_COLOR, -1);
		isAdd = this.getIntent().getBooleanExtra(
				GlobalConsts.CUSTOM_MODE_ADD, false);
		LogUtil.i(GlobalConsts.LOG_TAG, "listcolorId:" + listColorId
				+ "idAdd:" + isAdd);
		if (!isAdd) {
			// Edit mode expects a valid index; the entity object itself stays in the shared list,
			// so its setters later change the stored entry directly.
			ledColorEntity = MyApplication.listLedColorEntities.get(listColorId);
			listColor = ledColorEntity.getList();
			tempListColor = new ArrayList<LedColor>(16);
			// Copies the first 16 colors into new LedColor objects, so picking colors here leaves
			// the stored entity unchanged until saved; the entity list needs at least 16 entries.
			for (int i = 0; i < 16; i++) {
				tempListColor.add(new LedColor(listColor.get(i).getColor()));
			}
			LogUtil.i(GlobalConsts.LOG_TAG, "listColor.size:"+listColor.size());
			speed = ledColorEntity.getSpeed();
			mode = ledColorEntity.getMode();
		}

	}

	/**
	 * Working copy of the 16 slot colors, 0 meaning empty; add mode fills it with zeros in
	 * init16ColorView.
	 */
	private List<LedColor> tempListColor;

	@SuppressLint("SimpleDateFormat")
	private void initView() {
		btnBack = (Button) this.findViewById(R.id.activity_custom_mode_btnBack);
		btnSave = (Button) this.findViewById(R.id.activity_custom_mode_btnSave);
		btnBack.setOnClickListener(this);
		btnSave.setOnClickListener(this);

		etName = (EditText) this.findViewById(R.id.activity_custom_mode_txtName);

		tvSpeed = (TextView) this
				.findViewById(R.id.activity_custom_mode_tvSpeedValue);
		sbSpeed = (SeekBar) this
				.findViewById(R.id.activity_custom_mode_seekBarSpeed);

		// gradual := 渐变
		rb_Gradual = (RadioButton) this
				.findViewById(R.id.activity_custom_mode_rb_Gradual);
		// Juimp := 跳变
		rb_Juimp = (RadioButton) this
				.findViewById(R.id.activity_custom_mode_rb_Juimp);
		// Strobe := 闪烁
		rb_Strobe = (RadioButton) this
				.findViewById(R.id.activity_custom_mode_rb_Strobe);
		// occulting light := 遮光
		rb_occulting_light = (RadioButton) this
				.findViewById(R.id.activity_custom_mode_rb_occulting_light);

		rb_Gradual.setOnClickListener(this);
		rb_Juimp.setOnClickListener(this);
		rb_Strobe.setOnClickListener(this);
		rb_occulting_light.setOnClickListener(this);

		tbOpen = (ToggleButton) this
				.findViewById(R.id.activity_custom_mode_togglebtn_power);
		// The power toggle is hidden; only the run/pause toggle controls sending.
		tbOpen.setVisibility(View.GONE);
		tbPause = (ToggleButton) this
				.findViewById(R.id.activity_custom_mode_togglebtn_run);

		settingDefault(); // 设置Led状态

		init16ColorView();

		/**
		 * 设置模式
		 */
		checkedRadioButton(mode);
	}

	/**
	 * Add mode starts at speed 10 with a name built from the time; edit mode shows the entity's
	 * saved speed and name.
	 */
	private void settingDefault() {

		if (isAdd) {
			settingLedSpeed(10);
			settingDefaultName();
		} else {
			settingLedSpeed(ledColorEntity.getSpeed());
			etName.setText("" + ledColorEntity.getName());
		}
	}

	private void settingDefaultName() {
		// 设置当前时间
		String t = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(new Date());
		// substring(5, 16) keeps the "MM-dd HH:mm" part of the formatted time, dropping the year
		// and the seconds.
		etName.setText(this.getString(R.string.title_activity_modes)
				+ t.substring(5, 16));
	}

	/**
	 * 设置16块颜色块
	 */
	private void init16ColorView() {
		colorViewId = new int[] { R.id.view_16color_tv_c1,
				R.id.view_16color_tv_c2, R.id.view_16color_tv_c3,
				R.id.view_16color_tv_c4, R.id.view_16color_tv_c5,
				R.id.view_16color_tv_c6, R.id.view_16color_tv_c7,
				R.id.view_16color_tv_c8, R.id.view_16color_tv_c9,
				R.id.view_16color_tv_c10, R.id.view_16color_tv_c11,
				R.id.view_16color_tv_c12, R.id.view_16color_tv_c13,
				R.id.view_16color_tv_c14, R.id.view_16color_tv_c15,
				R.id.view_16color_tv_c16

		};
		for (int i = 0; i < 16; i++) {
			tvView = (TextView) this.findViewById(colorViewId[i]);
			// This listener is replaced in addListener, since a view keeps only one click
			// listener.
			tvView.setOnClickListener(this);
			if (isAdd) {
				// Add
				if (tempListColor == null) {
					tempListColor = new ArrayList<LedColor>(16);
				}

				tvView.setBackgroundDrawable(null);
				// Seeds one empty slot per view, so after the loop the working list holds exactly
				// 16 entries.
				tempListColor.add(new LedColor(0));
			} else {
				// Edit
				int color = tempListColor.get(i).getColor();
				// A color of 0 counts as an empty slot and is drawn with no background.
				if (color != 0) {
					tvView.setBackgroundColor(color);
				} else {
					tvView.setBackgroundDrawable(null);
				}
			}
			listTv.add(tvView);
		}
	}

	/**
	 * Resource id of the slot view last tapped or long-pressed.
	 */
	private int changeId;

	private void showColorPickerDialogDemo(final int id) {
		// The picker always opens at white, not at the slot's current color.
		int initialColor = Color.WHITE;
		final ColorPickerDialog colorPickerDialog = new ColorPickerDialog(this,
				initialColor, new ColorPickerDialog.OnColorSelectedListener() {

					@Override
					public void onColorSelected(int color) {
						settingColorBackGround(id, color);
						// The view's tag, set in addListener, gives the slot index; the color is
						// written into the working list before the pack is sent, so the device
						// gets the new color.
						tempListColor.get(
								(Integer) ((TextView) findViewById(id))
										.getTag()).setColor(color);
						sendCustomPackToLedDevice();
					}
				});
		colorPickerDialog.show();

	}

	private void settingColorBackGround(int id, int color) {
		tvView = (TextView) findViewById(id);
		// -2 表示清除颜色
		if (color != -2) {
			tvView.setBackgroundColor(color);
		} else {
			tvView.setBackgroundDrawable(null);
		}
	}

	/**
	 * 设置速度
	 *
	 * @param speed
	 */
	private void settingLedSpeed(int speed) {
		this.speed = speed;
		// Also moves the seek bar so that it matches the field and the label.
		sbSpeed.setProgress(speed);
		tvSpeed.setText("" + speed);
	}

	private void addListener() {
		for (int i = 0; i < 16; i++) {
			// 设置这个tag 供后面设置
			listTv.get(i).setTag(i);

			listTv.get(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Quick repeat taps are dropped so that only one picker opens.
					if (MyApplication.isFastDoubleClick()) {
						return;
					}
					changeId = v.getId();
					showColorPickerDialogDemo(changeId);

				}
			});

			listTv.get(i).setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// Only a slot that shows a color can be cleared; an empty slot has no
					// background, so the long press does nothing.
					if (v.getBackground() != null) {

						changeId = v.getId();
						settingColorBackGround(changeId, -2);
						tempListColor.set((Integer) v.getTag(), new LedColor(0));
						sendCustomPackToLedDevice();
						Tools.showInfo(CustomModeAddActivity.this, getString(R.string.java_Setup_Completed));
					}

					// Returning true consumes the long press, so no click, and no picker, follows
					// it.
					return true;
				}
			});
		}

		tbPause.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					// 开启运行
					isOpen = true;
					RunLedDevicePack runLedDevicePack = (RunLedDevicePack) ColorPackManager
							.createColorPack(GlobalConsts.RUN_MODE);
					runLedDevicePack
							.setPackHead((byte) GlobalConsts.PACK_CUSTOM_RUN_HEAD);
					runLedDevicePack
							.setPackEndTag((byte) GlobalConsts.PACK_END_TAG);
					// The run command goes out first, then the current custom pack, so the device
					// resumes with the settings made on this screen.
					RGBControlActivity.sendPack(runLedDevicePack.getRunPack());
					sendCustomPackToLedDevice();
				} else {
					// 暂停运行
					isOpen = false;
					PauseLedDevicePack pauseLedDevicePack = (PauseLedDevicePack) ColorPackManager
							.createColorPack(GlobalConsts.PAUSE_MODE);
					pauseLedDevicePack
							.setPackHead((byte) GlobalConsts.PACK_PAUSE_HEAD);
					pauseLedDevicePack
							.setPackEndTag((byte) GlobalConsts.PACK_END_TAG);
					// Pausing sends only the pause pack; later edits stay local until the toggle
					// is switched back on.
					RGBControlActivity.sendPack(pauseLedDevicePack.getPausePack());
				}
			}
		});
		sbSpeed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The device is updated once per drag, at release, not on every progress step.
				speed = seekBar.getProgress();
				// 发送当前设置
				sendCustomPackToLedDevice();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				tvSpeed.setText("" + progress);
			}
		});
	}

	/**
	 * 发送新的数据包
	 */
	private void sendCustomPackToLedDevice() {
		// Each pack carries the whole current state (mode, speed and all 16 slots), so any single
		// change resends everything.
		if (isOpen) {
			CustomColorPack customColorPack = (CustomColorPack) ColorPackManager
					.createColorPack(3);
			customColorPack
					.setPackHead((byte) GlobalConsts.PACK_CUSTOM_HEAD);
			customColorPack
					.setPackEndTag((byte) GlobalConsts.PACK_END_TAG);
			customColorPack.setMode(mode);
			customColorPack.setFrequncy(speed);
			customColorPack.setCustomColor(tempListColor);
			RGBControlActivity.sendPack(customColorPack.getCustomColorPack());
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.custom_mode, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_custom_mode_btnBack:
			this.finish();
			break;
		case R.id.activity_custom_mode_btnSave:
			// 执行保存
			if (MyApplication.isFastDoubleClick()) {
				return;
			}
			String strName = etName.getText().toString().trim();
			// Checks run in order: empty name, then all slots empty, then name clash; the first
			// that fails stops the save.
			if (strName.length() == 0) {
				Tools.showInfo(this, "" + getString(R.string.name_cannot_be_empty));
				return;
			}
			boolean isEmptyColors = true;
			// At least one slot must hold a nonzero color.
			for (int i = 0; i < tempListColor.size(); i++) {
				if (tempListColor.get(i).getColor() != 0) {
					isEmptyColors = false;
					break;
				}
			}
			if (isEmptyColors) {
				Tools.showInfo(this, ""
						+ getString(R.string.java_Please_select_color));
				return;
			}
			for (int i = 0; i < MyApplication.listLedColorEntities.size(); i++) {
				// In add mode any entry with the same trimmed name clashes; in edit mode the entry
				// being edited is skipped, so keeping its own name is allowed.
				if (isAdd) {
					String tempName = MyApplication.listLedColorEntities.get(i).getName().trim();
					if (tempName.equals(strName)) {
						sameId = i;
						// Only the first clashing index is kept; saving then waits for the
						// dialog's answer.
						popIsCoverWindow();
						// 存在相同名字自定义模式
						return;
					}
				} else {
					if (listColorId != i) {
						String tempName = MyApplication.listLedColorEntities.get(i).getName().trim();
						if (tempName.equals(strName)) {
							sameId = i;
							popIsCoverWindow();
							// 存在相同名字自定义模式
							return;
						}
					}
				}
 			}
			saveCustomSetting();
			Tools.showInfo(this, "" + this.getString(R.string.str_SaveSuccessfull));

			break;
		// Each mode button sets the mode, syncs all four buttons by hand and sends the new pack.
		case R.id.activity_custom_mode_rb_Gradual:
			mode = GlobalConsts.CUSTOM_MODE_GRADATION;
			checkedRadioButton(mode);
			// 发送当前设置
			sendCustomPackToLedDevice();
			break;
		case R.id.activity_custom_mode_rb_Juimp:
			mode = GlobalConsts.CUSTOM_MODE_HOP;
			checkedRadioButton(mode);
			// 发送当前设置
			sendCustomPackToLedDevice();
			break;
		case R.id.activity_custom_mode_rb_Strobe:
			mode = GlobalConsts.CUSTOM_MODE_STROBE_LIGHT;
			checkedRadioButton(mode);
			// 发送当前设置
			sendCustomPackToLedDevice();
			break;
		case R.id.activity_custom_mode_rb_occulting_light:
			mode = GlobalConsts.CUSTOM_MODE_OCCULTING_LIGHT;
			checkedRadioButton(mode);
			// 发送当前设置
			sendCustomPackToLedDevice();
			break;
		default:
			break;
		}
	}

	private void popIsCoverWindow() {
		alertDialog = new AlertDialog.Builder(CustomModeAddActivity.this)
				.setTitle(this.getString(R.string.str_Note))
				.setMessage(this.getString(R.string.java_The_same_name_exists))
				.setPositiveButton(this.getString(R.string.str_Yes),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								replaceSameNameCustomSetting();
								Tools.showInfo(CustomModeAddActivity.this,
										"" + getString(R.string.str_SaveSuccessfull));
							}
						})
				.setNegativeButton(this.getString(R.string.str_No),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// alertDialog is a field so that its own listeners can reach it to
								// dismiss it.
								alertDialog.dismiss();
							}
						}).create();
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();
		// Any key event, the back key included, dismisses the dialog and is consumed.
		alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				alertDialog.dismiss();
				return true;
			}
		});
	}

	/**
	 * 保存自定义模板
	 */
	private void saveCustomSetting() {
		try {
			if (isAdd) {
				// Edit mode reuses the entity from preparedData, so the setters below update the
				// stored object in place.
				ledColorEntity = new LEDColorEntity();
			}
			ledColorEntity.setList(copyOfSlots());
			ledColorEntity.setName("" + etName.getText().toString().trim());
			ledColorEntity.setSaveTime("" + System.currentTimeMillis());
			// Speed is parsed from the label text; if parsing fails, the setters that ran before
			// it in edit mode remain applied to the stored entity.
			ledColorEntity.setSpeed(Integer.parseInt(tvSpeed.getText()
					.toString()));
			ledColorEntity.setMode(mode);

			// 直接在LedColorEntity的list保存16色
			if (isAdd) {
				// After appending, the screen is reset to 16 empty slots, the default speed and a
				// fresh name so that another mode can be added; the selected mode stays as it was.
				MyApplication.listLedColorEntities.add(ledColorEntity);
				// 重置Add模板UI
				tempListColor = new ArrayList<LedColor>(16);
				for (int i = 0; i < 16; i++) {
					tempListColor.add(new LedColor(0));
					listTv.get(i).setBackgroundDrawable(null);
				}
				settingDefault();
			} else {
				// Puts the entity back at the index it was loaded from.
				MyApplication.listLedColorEntities.set(listColorId, ledColorEntity);
			}

		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A copy of the 16 slots for a saved mode, so that later edits on this screen stay unsaved.
	 */
	private List<LedColor> copyOfSlots() {
		// New LedColor objects mean later setColor calls on the working list don't reach the saved
		// entity.
		List<LedColor> slots = new ArrayList<LedColor>(16);
		for (LedColor color : tempListColor) {
			slots.add(new LedColor(color.getColor()));
		}
		return slots;
	}

	// 存在相同名字自定义
	private void replaceSameNameCustomSetting() {
		try {
			// In add mode a new entity takes the place of the clashing one at sameId, so the list
			// size stays the same.
			if (isAdd) {
				ledColorEntity = new LEDColorEntity();
			}
			ledColorEntity.setList(copyOfSlots());
			ledColorEntity.setName("" + etName.getText().toString().trim());
			ledColorEntity.setSaveTime("" + System.currentTimeMillis());
			ledColorEntity.setSpeed(Integer.parseInt(tvSpeed.getText()
					.toString()));
			ledColorEntity.setMode(mode);

			// 直接在LedColorEntity的list保存16色
			if (isAdd) {
				// 重置Add模板UI
				tempListColor = new ArrayList<LedColor>(16);
				for (int i = 0; i < 16; i++) {
					tempListColor.add(new LedColor(0));
					listTv.get(i).setBackgroundDrawable(null);
				}
				settingDefault();
				MyApplication.listLedColorEntities.set(sameId, ledColorEntity);
			} else {
				// In edit mode the edited entity was already updated in place above, and the other
				// entry with the same name is removed.
				MyApplication.listLedColorEntities.remove(sameId);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	private void checkedRadioButton(int selectedMode) {

		// Exactly one of the four buttons ends up checked; a mode outside the four constants
		// leaves them as they were.
		switch (selectedMode) {
		case GlobalConsts.CUSTOM_MODE_GRADATION:
			rb_Juimp.setChecked(false);
			rb_Strobe.setChecked(false);
			rb_occulting_light.setChecked(false);
			rb_Gradual.setChecked(true);
			break;
		case GlobalConsts.CUSTOM_MODE_HOP:
			rb_Gradual.setChecked(false);
			rb_Strobe.setChecked(false);
			rb_occulting_light.setChecked(false);
			rb_Juimp.setChecked(true);
			break;
		case GlobalConsts.CUSTOM_MODE_STROBE_LIGHT:
			rb_Gradual.setChecked(false);
			rb_Juimp.setChecked(false);
			rb_occulting_light.setChecked(false);
			rb_Strobe.setChecked(true);
			break;
		case GlobalConsts.CUSTOM_MODE_OCCULTING_LIGHT:
			rb_Gradual.setChecked(false);
			rb_Juimp.setChecked(false);
			rb_Strobe.setChecked(false);
			rb_occulting_light.setChecked(true);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops view and data references after the activity is destroyed; System.gc only requests
		// a collection.
		clearAllItem();
		System.gc();
	}

	private void clearAllItem() {
		btnBack = null;
		btnSave = null;
		tvView = null;
		tvSpeed = null;
		listTv.clear();
		listTv = null;
		etName = null;
		sbSpeed = null;
		tbOpen = null;
		colorViewId = null;
		ledDevice = null;
		listColor = null;
		ledColorEntity = null;
	}

}

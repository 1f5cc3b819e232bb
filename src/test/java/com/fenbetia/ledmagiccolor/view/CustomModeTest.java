/*
 * Drives the custom-mode screens through Robolectric: the list screen reached from the RGB control
 * screen, and the add/edit screen. Each test checks what the screens show, the packs the
 * controller records under head 0xCC, and what ends up in the database or in
 * MyApplication.listLedColorEntities. The saved helper builds the modes that both the database and
 * the in-memory list are seeded with. lastCustomPack reads the newest 0xCC pack, and pickColour
 * acts out a user choosing a colour in a cell's dialog. Waits are on absolute pack counts, so each
 * expected count depends on every earlier send in the same test.
 */
package com.fenbetia.ledmagiccolor.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenbetia.ledmagiccolor.LedTestBase;
import com.fenbetia.ledmagiccolor.R;
import com.fenbetia.ledmagiccolor.application.MyApplication;
import com.fenbetia.ledmagiccolor.bll.LEDDbBiz;
import com.fenbetia.ledmagiccolor.entity.LEDColorEntity;
import com.fenbetia.ledmagiccolor.entity.LedColor;
import com.fenbetia.ledmagiccolor.util.GlobalConsts;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class CustomModeTest extends LedTestBase {

	/**
	 * Builds a mode with exactly sixteen colour slots, where slot 0 holds firstColor and every
	 * other slot is 0. The name doubles as the save time, so modes with different names also
	 * differ in save time.
	 */
	private static LEDColorEntity saved(String name, int mode, int speed, int firstColor) {
		LEDColorEntity e = new LEDColorEntity();
		e.setName(name);
		e.setMode(mode);
		e.setSpeed(speed);
		e.setSaveTime(name);
		List<LedColor> colors = new ArrayList<LedColor>();
		for (int i = 0; i < 16; i++) {
			colors.add(new LedColor(i == 0 ? firstColor : 0));
		}
		e.setList(colors);
		return e;
	}

	/**
	 * Returns the newest pack recorded with head 0xCC. It throws if none has arrived yet, so
	 * callers wait for the count before reading.
	 */
	private byte[] lastCustomPack() {
		List<byte[]> packs = controller.with(0xCC);
		return packs.get(packs.size() - 1);
	}

	/**
	 * Covers the list screen end to end: it goes on to the add screen when empty, shows saved
	 * modes, and can send, edit and delete a mode, with the delete kept after Back.
	 */
	@Test
	public void customModeListSendsDeletesEditsAndSaves() throws Exception {
		LEDDbBiz biz = new LEDDbBiz(app);
		// Starts from an empty table, so the list later shows only the two modes saved below.
		biz.clearFeedTable();
		RGBControlActivity control = RGBControlTest.openControl(app);
		control.findViewById(R.id.activity_rgb_btn_CustomMode).performClick();
		CustomModeActivity list = follow(CustomModeActivity.class);
		// The list screen receives the same device id array the control screen was opened with,
		// here only device 0.
		assertArrayEquals(new int[] { 0 }, list.getIntent().getIntArrayExtra(GlobalConsts.LED_DEVICE_ID_RGB_CONTROL));
		// With an empty list, after 500 ms the list screen starts the add screen with
		// CUSTOM_MODE_ADD set to true.
		advance(500);
		Intent add = shadowOf(app).getNextStartedActivity();
		assertEquals(CustomModeAddActivity.class.getName(), add.getComponent().getClassName());
		assertTrue(add.getBooleanExtra(GlobalConsts.CUSTOM_MODE_ADD, false));

		biz.saveColorObject(saved("Party", 2, 30, Color.RED));
		biz.saveColorObject(saved("Calm", 0, 5, Color.BLUE));
		// A fresh list screen is built so it loads the two modes just saved; the one opened
		// earlier loaded an empty table.
		list = Robolectric.buildActivity(CustomModeActivity.class).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.activity_custom_modelist_lstView);
		assertEquals(2, rows.getCount());
		View party = row(rows, 0);
		assertEquals("Party", ((TextView) party.findViewById(R.id.uc_cell_custom_modelist_tvModeName)).getText().toString());
		// Mode 2 is labelled with txt_Strobe, and the first colour swatch carries slot 0's colour.
		assertEquals(text(app, R.string.txt_Strobe), ((TextView) party.findViewById(R.id.uc_cell_custom_modelist_tvModeType)).getText().toString());
		assertEquals(Color.RED, ((ColorDrawable) party.findViewById(R.id.view_16color_tv_c1).getBackground()).getColor());

		row(rows, 1).findViewById(R.id.uc_cell_custom_modelist_btnSend).performClick();
		waitUntil(() -> controller.with(0xCC).size() == 1, 5000);
		byte[] pack = lastCustomPack();
		// Sending Calm gives head 0xCC, then speed 5, then mode 0, then slot 0 as red, green, blue
		// (0, 0, 255), then slot 1's red; only these first seven bytes are compared.
		assertArrayEquals(new byte[] { (byte) 0xCC, 5, 0, 0, 0, (byte) 255, 0 }, java.util.Arrays.copyOf(pack, 7));
		// The row that was sent is marked with a grey background.
		assertEquals(Color.GRAY, ((ColorDrawable) row(rows, 1).getBackground()).getColor());

		row(rows, 0).findViewById(R.id.uc_cell_custom_modelist_btnEdit).performClick();
		Intent edit = shadowOf(app).getNextStartedActivity();
		// Edit passes the row position (0 for Party) under LED_DEVICE_CHANGE_RGB_COLOR.
		assertEquals(0, edit.getIntExtra(GlobalConsts.LED_DEVICE_CHANGE_RGB_COLOR, -1));
		// Deleting Party drops the row from the list at once; storage is checked only after Back.
		row(rows, 0).findViewById(R.id.uc_cell_custom_modelist_btnDelete).performClick();
		assertEquals(1, rows.getCount());

		list.findViewById(R.id.activity_custom_modelist_btnBack).performClick();
		assertTrue(list.isFinishing());
		List<LEDColorEntity> stored = biz.getAllObject();
		assertEquals(1, stored.size());
		assertEquals("Calm", stored.get(0).getName());
		// A fresh list screen confirms that the delete persisted.
		list = Robolectric.buildActivity(CustomModeActivity.class).setup().get();
		assertEquals(1, ((ListView) list.findViewById(R.id.activity_custom_modelist_lstView)).getCount());
		// Leaves the table empty on exit.
		biz.clearFeedTable();
	}

	/** Opens a cell's colour picker, drags on it and takes the colour with OK. */
	private int pickColour(CustomModeAddActivity add, int cell, float xShare) throws Exception {
		// The dialog's decor view must be laid out before the picker has a size, because the touch
		// point is a share of its width. The before count makes the wait relative, so each call
		// expects exactly one new 0xC9 pack from the drag.
		tap(add.findViewById(cell));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		layout(dialog.getWindow().getDecorView());
		ColorPicker picker = find(dialog.getWindow().getDecorView(), ColorPicker.class);
		int before = controller.with(0xC9).size();
		touch(picker, picker.getWidth() * xShare, picker.getHeight() / 2f);
		waitUntil(() -> controller.with(0xC9).size() == before + 1, 5000);
		// OK applies the colour to the cell; advance(0) runs the posted work before the colour is
		// read back.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		advance(0);
		return picker.getColor();
	}

	/**
	 * Walks the add screen through validation toasts, live 0xCC sends on every slot, mode and
	 * speed change, the run toggle, a save that resets the form, and replacing a mode of the same
	 * name.
	 */
	@Test
	public void addingAModeSendsItLiveAndSavesItWithChecks() throws Exception {
		RGBControlTest.openControl(app);
		CustomModeAddActivity add = Robolectric.buildActivity(CustomModeAddActivity.class,
				new Intent().putExtra(GlobalConsts.CUSTOM_MODE_ADD, true)).setup().get();
		layout(add.getWindow().getDecorView());
		EditText name = (EditText) add.findViewById(R.id.activity_custom_mode_txtName);
		View save = add.findViewById(R.id.activity_custom_mode_btnSave);
		// A name of a single space counts as empty, so the name is judged after trimming.
		name.setText(" ");
		tap(save);
		assertEquals(text(app, R.string.name_cannot_be_empty), toast());
		// With a valid name but every slot empty, saving asks for a colour instead.
		name.setText("Party");
		tap(save);
		assertEquals(text(app, R.string.java_Please_select_color), toast());

		// Each slot change goes to the controller at once.
		int first = pickColour(add, R.id.view_16color_tv_c1, 1f);
		assertEquals(first, ((ColorDrawable) add.findViewById(R.id.view_16color_tv_c1).getBackground()).getColor());
		waitUntil(() -> controller.with(0xCC).size() == 1, 5000);
		// Bytes 3 to 5 of the pack are slot 0's red, green and blue.
		assertArrayEquals(new byte[] { (byte) Color.red(first), (byte) Color.green(first), (byte) Color.blue(first) },
				java.util.Arrays.copyOfRange(lastCustomPack(), 3, 6));
		// A long click clears the cell's background, and the cleared slot is sent as three zero
		// bytes in the second pack.
		add.findViewById(R.id.view_16color_tv_c1).performLongClick();
		assertNull(add.findViewById(R.id.view_16color_tv_c1).getBackground());
		waitUntil(() -> controller.with(0xCC).size() == 2, 5000);
		assertArrayEquals(new byte[3], java.util.Arrays.copyOfRange(lastCustomPack(), 3, 6));
		// Colouring slot 1 is the third 0xCC send.
		int second = pickColour(add, R.id.view_16color_tv_c2, 0.5f);

		// Choosing Strobe is the fourth send. The speed change is the fifth, sent when tracking
		// stops; the stop callback is invoked directly because no real touch happens.
		add.findViewById(R.id.activity_custom_mode_rb_Strobe).performClick();
		waitUntil(() -> controller.with(0xCC).size() == 4, 5000);
		SeekBar speed = (SeekBar) add.findViewById(R.id.activity_custom_mode_seekBarSpeed);
		speed.setProgress(30);
		shadowOf(speed).getOnSeekBarChangeListener().onStopTrackingTouch(speed);
		waitUntil(() -> controller.with(0xCC).size() == 5, 5000);
		byte[] pack = lastCustomPack();
		// Strobe is mode byte 2 and the speed is 30. The cleared slot 0 is 0, 0, 0, and slot 1
		// follows at bytes 6 to 8.
		assertArrayEquals(new byte[] { (byte) 0xCC, 30, 2, 0, 0, 0, (byte) Color.red(second),
				(byte) Color.green(second), (byte) Color.blue(second) }, java.util.Arrays.copyOf(pack, 9));

		View run = add.findViewById(R.id.activity_custom_mode_togglebtn_run);
		// Turning run on sends a 0xD1 pack; turning it off sends a 0xD0 pack and resends the mode
		// as the sixth 0xCC pack.
		run.performClick();
		waitUntil(() -> controller.with(0xD1).size() == 1, 5000);
		run.performClick();
		waitUntil(() -> controller.with(0xD0).size() == 1 && controller.with(0xCC).size() == 6, 5000);

		tap(save);
		assertEquals(text(app, R.string.str_SaveSuccessfull), toast());
		// Saving adds to MyApplication.listLedColorEntities with the mode, speed and slot 1 colour
		// as they were set.
		assertEquals(1, MyApplication.listLedColorEntities.size());
		LEDColorEntity party = MyApplication.listLedColorEntities.get(0);
		assertEquals("Party", party.getName());
		assertEquals(2, party.getMode());
		assertEquals(30, party.getSpeed());
		assertEquals(second, party.getList().get(1).getColor());

		// The form is reset, and the next mode sends the speed it shows; the same name again asks
		// before replacing.
		assertNull(add.findViewById(R.id.view_16color_tv_c2).getBackground());
		// After the reset, choosing Juimp sends a seventh pack whose speed byte equals the speed
		// label still shown.
		add.findViewById(R.id.activity_custom_mode_rb_Juimp).performClick();
		waitUntil(() -> controller.with(0xCC).size() == 7, 5000);
		assertEquals(shown(add, R.id.activity_custom_mode_tvSpeedValue), "" + lastCustomPack()[1]);
		pickColour(add, R.id.view_16color_tv_c3, 1f);
		// Reusing the name opens the java_The_same_name_exists dialog. Its positive button
		// replaces the old mode, so one mode remains, and its slot 1 is now 0 because only slot 2
		// was coloured this time.
		name.setText("Party");
		tap(save);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(text(app, R.string.java_The_same_name_exists), shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		advance(0);
		assertEquals(1, MyApplication.listLedColorEntities.size());
		assertEquals(0, MyApplication.listLedColorEntities.get(0).getList().get(1).getColor());
	}

	/**
	 * Opening the add screen with LED_DEVICE_CHANGE_RGB_COLOR 1 edits the second in-memory mode,
	 * loading its name, speed label and slot 0 colour.
	 */
	@Test
	public void editingAModeLoadsItAndSavesItInPlace() throws Exception {
		RGBControlTest.openControl(app);
		MyApplication.listLedColorEntities.add(saved("Party", 2, 30, Color.RED));
		MyApplication.listLedColorEntities.add(saved("Calm", 0, 5, Color.BLUE));
		CustomModeAddActivity edit = Robolectric.buildActivity(CustomModeAddActivity.class,
				new Intent().putExtra(GlobalConsts.LED_DEVICE_CHANGE_RGB_COLOR, 1)).setup().get();
		EditText name = (EditText) edit.findViewById(R.id.activity_custom_mode_txtName);
		assertEquals("Calm", name.getText().toString());
		assertEquals("5", ((TextView) edit.findViewById(R.id.activity_custom_mode_tvSpeedValue)).getText().toString());
		assertEquals(Color.BLUE, ((ColorDrawable) edit.findViewById(R.id.view_16color_tv_c1).getBackground()).getColor());

		// Renaming to another mode's name asks first; the negative button keeps the entry at index
		// 1 as Calm.
		name.setText("Party");
		tap(edit.findViewById(R.id.activity_custom_mode_btnSave));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		advance(0);
		assertEquals("Calm", MyApplication.listLedColorEntities.get(1).getName());

		name.setText("Night");
		// A name not yet used saves in place: the size stays 2, and index 1 becomes Night with its
		// colours kept.
		tap(edit.findViewById(R.id.activity_custom_mode_btnSave));
		assertEquals(2, MyApplication.listLedColorEntities.size());
		assertEquals("Night", MyApplication.listLedColorEntities.get(1).getName());
		assertEquals(Color.BLUE, MyApplication.listLedColorEntities.get(1).getList().get(0).getColor());

		// A colour changed after the save and left unsaved stays out of the saved mode.
		pickColour(edit, R.id.view_16color_tv_c2, 1f);
		edit.findViewById(R.id.activity_custom_mode_btnBack).performClick();
		assertEquals(0, MyApplication.listLedColorEntities.get(1).getList().get(1).getColor());
	}
}

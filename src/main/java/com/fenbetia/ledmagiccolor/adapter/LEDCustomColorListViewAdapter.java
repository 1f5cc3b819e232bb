/*
 * Shows saved custom color modes, one row each with a name, a mode label, a speed, sixteen color
 * swatches and delete, edit and send buttons. All three buttons call this adapter's onClick and
 * find their entry through the position stored in the button tag. Send turns the entry into a
 * custom color pack, passes the bytes to RGBControlActivity.sendPack, and then marks the row as
 * sendId so it draws gray. Delete removes the entry and moves or clears sendId to match. Edit
 * opens CustomModeAddActivity with the position.
 */
package com.fenbetia.ledmagiccolor.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.fenbetia.ledmagiccolor.R;
import com.fenbetia.ledmagiccolor.entity.LEDColorEntity;
import com.fenbetia.ledmagiccolor.entity.LedColor;
import com.fenbetia.ledmagiccolor.util.GlobalConsts;
import com.fenbetia.ledmagiccolor.util.LogUtil;
import com.fenbetia.ledmagiccolor.util.pack.ColorPackManager;
import com.fenbetia.ledmagiccolor.util.pack.CustomColorPack;
import com.fenbetia.ledmagiccolor.view.CustomModeAddActivity;
import com.fenbetia.ledmagiccolor.view.RGBControlActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 自定义模式列表适配器
 */
public class LEDCustomColorListViewAdapter extends BaseAdapter implements
		View.OnClickListener {
	/**
	 * -1 means no row is marked; the row at this position is drawn gray.
	 */
	private int sendId = -1;// 标记当前发送点击对象哪个对象
	private Context context;
	private List<LEDColorEntity> list;
	private int[] colorViewId;// 16项颜色控件

	public LEDCustomColorListViewAdapter(Context context, List<LEDColorEntity> list) {
		this.context = context;
		this.list = (list == null) ? new ArrayList<LEDColorEntity>() : list;

		// Swatch view i shows the i-th color of the entry's color list.
		colorViewId = new int[] {// 16个颜色控件
		R.id.view_16color_tv_c1, R.id.view_16color_tv_c2,
				R.id.view_16color_tv_c3, R.id.view_16color_tv_c4,
				R.id.view_16color_tv_c5, R.id.view_16color_tv_c6,
				R.id.view_16color_tv_c7, R.id.view_16color_tv_c8,
				R.id.view_16color_tv_c9, R.id.view_16color_tv_c10,
				R.id.view_16color_tv_c11, R.id.view_16color_tv_c12,
				R.id.view_16color_tv_c13, R.id.view_16color_tv_c14,
				R.id.view_16color_tv_c15, R.id.view_16color_tv_c16 };
	}

	/**
	 * 更新列表
	 * 
	 * @param list
	 */
	public void updateList(List<LEDColorEntity> list) {
		this.list = (list == null) ? new ArrayList<LEDColorEntity>() : list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return (list == null || list.size() == 0) ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return (list == null || list.size() == 0) ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LedCustomViewHolder holder;
		if (convertView == null) {
			holder = new LedCustomViewHolder();
			holder.listTv = new ArrayList<TextView>(16);
			convertView = LayoutInflater.from(context).inflate(
					R.layout.uc_cell_custom_modelist, null);
			for (int i = 0; i < 16; i++) {
				TextView tvView = (TextView) convertView
						.findViewById(colorViewId[i]);
				holder.listTv.add(tvView);
			}
			holder.tvName = (TextView) convertView
					.findViewById(R.id.uc_cell_custom_modelist_tvModeName);// 模式名称

			holder.tvMode = (TextView) convertView
					.findViewById(R.id.uc_cell_custom_modelist_tvModeType);// 模式变化
																// 渐变
																// 余闪光

			holder.tvSpeed = (TextView) convertView
					.findViewById(R.id.uc_cell_custom_modelist_tvSpeed);// 速度

			holder.btnDel = (Button) convertView
					.findViewById(R.id.uc_cell_custom_modelist_btnDelete);
			holder.btnEdit = (Button) convertView
					.findViewById(R.id.uc_cell_custom_modelist_btnEdit);
			holder.btnSend = (Button) convertView
					.findViewById(R.id.uc_cell_custom_modelist_btnSend);

			holder.btnDel.setOnClickListener(this);
			holder.btnEdit.setOnClickListener(this);
			holder.btnSend.setOnClickListener(this);
			// Tags are set in both branches because a recycled row may now show a different
			// position.
			holder.btnDel.setTag(position);
			holder.btnEdit.setTag(position);
			holder.btnSend.setTag(position);
			convertView.setTag(holder);
		} else {
			holder = (LedCustomViewHolder) convertView.getTag();
			holder.btnDel.setTag(position);
			holder.btnEdit.setTag(position);
			holder.btnSend.setTag(position);
		}
		LEDColorEntity entity = list.get(position);
		LogUtil.i(GlobalConsts.LOG_TAG, "list.size:" + list.size()
				+ ",position:" + position);
		holder.tvName.setText("" + entity.getName());
		// A mode outside these four cases leaves tvMode with the text from the row's previous
		// bind.
		switch (entity.getMode()) {
		case GlobalConsts.CUSTOM_MODE_GRADATION:// 渐变
			holder.tvMode.setText("" + context.getString(R.string.txt_gradual));
			break;
		case GlobalConsts.CUSTOM_MODE_HOP:// 跳变
			holder.tvMode.setText(""
					+ context.getString(R.string.txt_transition));
			break;
		case GlobalConsts.CUSTOM_MODE_STROBE_LIGHT: // 闪光
			holder.tvMode.setText("" + context.getString(R.string.txt_Strobe));
			break;
		case GlobalConsts.CUSTOM_MODE_OCCULTING_LIGHT:
			holder.tvMode.setText(""
					+ context.getString(R.string.txt_occulting_light));
		}
		holder.tvSpeed.setText("" + entity.getSpeed());
		List<LedColor> listColor = entity.getList();

		// The entry's color list must hold at least 16 colors. A value of 0, which as an ARGB int
		// is fully transparent, clears the swatch instead of painting it.
		for (int i = 0; i < 16; i++) {
			int color = listColor.get(i).getColor();// 像素颜色
			if (color != 0) {// 不为0时说明存在颜色文本框显示颜色
				holder.listTv.get(i).setBackgroundColor(color);
			} else {
				holder.listTv.get(i).setBackgroundDrawable(null);
			}
		}

		if (sendId == position) {
			convertView.setBackgroundColor(Color.GRAY);
		} else {
			convertView.setBackgroundDrawable(null);
		}
		return convertView;
	}

	class LedCustomViewHolder {
		List<TextView> listTv;
		TextView tvName, tvMode, tvSpeed;
		Button btnDel, btnEdit, btnSend;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.uc_cell_custom_modelist_btnDelete:// 删除
			// The tag is the position from the last bind. Removing shifts later items down, and
			// notifyDataSetChanged rebinds the tags to the new positions; the sent row moves with
			// its entry.
			int i = (Integer) v.getTag();
			LogUtil.i(GlobalConsts.LOG_TAG, "remove i:" + i);
			// list is the caller's own list object when one was given, so the caller's list
			// shrinks too.
			list.remove(i);
			// Example: with sendId 3, deleting position 1 moves the sent entry to 2, so sendId
			// becomes 2. Deleting 5 leaves it at 3, and deleting 3 clears it.
			if (i == sendId) {
				sendId = -1;
			} else if (i < sendId) {
				sendId--;
			}

			this.notifyDataSetChanged();
			break;
		case R.id.uc_cell_custom_modelist_btnEdit:// 编辑
			Intent intent = new Intent(context, CustomModeAddActivity.class);
			// The extra under LED_DEVICE_CHANGE_RGB_COLOR carries the position of the entry to
			// edit.
			intent.putExtra(GlobalConsts.LED_DEVICE_CHANGE_RGB_COLOR,
					(Integer) v.getTag());
			context.startActivity(intent);
			break;
		case R.id.uc_cell_custom_modelist_btnSend:// 发送
			// The pack is sent first, and then the row is marked and the list redrawn.
			sendCustomPackToLedDevice(v);

			sendId = (Integer) v.getTag();
			LEDCustomColorListViewAdapter.this.notifyDataSetChanged();
			break;
		}
	}

	/**
	 * 从列表里获取自定义当前点击模式信息，把自定义信息转化为数据包，再把数据包发送到设备
	 * 
	 * @param v
	 */
	private void sendCustomPackToLedDevice(View v) {
		// 3 为自定义颜色数据包类型
		CustomColorPack colorPack = (CustomColorPack) ColorPackManager
				.createColorPack(3);
		// The head byte and end tag are set on the pack before the entry's speed, mode and colors
		// are filled in.
		colorPack.setPackHead((byte) GlobalConsts.PACK_CUSTOM_HEAD);
		colorPack.setPackEndTag((byte) GlobalConsts.PACK_END_TAG);
		LogUtil.i(GlobalConsts.LOG_TAG, "v.gettag():" + v.getTag());
		LEDColorEntity colorEntity = list.get((Integer) v.getTag());
		colorPack.setFrequncy(colorEntity.getSpeed());
		colorPack.setMode(colorEntity.getMode());
		colorPack.setCustomColor(colorEntity.getList());
		byte[] data = colorPack.getCustomColorPack();
		// This log reads data[0] to data[2], so the built pack must be at least three bytes long.
		LogUtil.i(GlobalConsts.LOG_TAG, "data[0]:" + data[0] + ",data[1]:"
				+ data[1] + ",data[2]:" + data[2] + ",data.size:" + data.length);
		// 发送自定义信息数据包给设备
		RGBControlActivity.sendPack(data);
	}
}

/*
 * Shows Wi-Fi networks, one row each with the SSID, a signal icon and a lock icon. Rows always
 * come from the shared MyApplication.listWifi, which is read in the constructor and again in
 * updateList before redrawing. setDraw chooses one of three signal icons from the level in dBm and
 * shows the lock only when the capabilities string is non-empty.
 */
package com.fenbetia.ledmagiccolor.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbetia.ledmagiccolor.R;
import com.fenbetia.ledmagiccolor.application.MyApplication;
import com.fenbetia.ledmagiccolor.entity.WifiItem;

import java.util.List;

/**
 * @Description 无线网适配器
 */
public class WIFIListViewAdapter extends BaseAdapter {

	/**
	 * Holds the entry of the row bound most recently; it is set and read within getView.
	 */
	private WifiItem item;
	private Activity activity;
	private List<WifiItem> list;

	public WIFIListViewAdapter(Activity activity, List<WifiItem> list) {
		this.activity = activity;
		this.list = MyApplication.listWifi;
	}

	public void updateList() {
		this.list = MyApplication.listWifi;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return (list == null) ? 0 : list.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// The entry is fetched before the row view exists, so the same item fills a new or a
		// recycled row.
		item = list.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.uc_cell_wifi, null);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView
					.findViewById(R.id.tvName_uc_cell_wifi);
			holder.ivWifiSignal = (ImageView) convertView
					.findViewById(R.id.iv_wifi_uc_cell_wifi);
			holder.ivLock = (ImageView) convertView
					.findViewById(R.id.iv_wifiLock_uc_cell_wifi);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tvName.setText("" + item.getSsid());

		setDraw(item.getLevel(), item.getCapabilities(), holder.ivWifiSignal,
				holder.ivLock);

		return convertView;
	}

	/**
	 * 显示信号质量
	 * 
	 * @param level
	 *            信号强度
	 * @param capabilities
	 *            加密方式，无密码的为""
	 * @param ivWifiSignal
	 *            无线信号状态图标
	 * @param ivLock
	 *            无线锁图标
	 */
	private void setDraw(int level, String capabilities, ImageView ivWifiSignal,
			ImageView ivLock) {
		// Levels from 0 to -50 show wifi_3, -51 to -80 show wifi_2, and -81 to -100 show wifi_1;
		// for example, -65 gives wifi_2. A level above 0 or below -100 matches no branch and
		// leaves the icons from the row's previous bind.
		if (level <= 0 && level >= -50) {// 信号最好
			if (capabilities.equals("")) {
				ivWifiSignal.setImageResource(R.drawable.wifi_3);
				ivLock.setVisibility(View.GONE);
			} else {
				ivWifiSignal.setImageResource(R.drawable.wifi_3);
				ivLock.setVisibility(View.VISIBLE);
			}
			
		} else if ((level < -50 && level >= -70)
				|| (level < -70 && level >= -80)) {// 信号较好
			if (capabilities.equals("")) {
				ivWifiSignal.setImageResource(R.drawable.wifi_2);
				ivLock.setVisibility(View.GONE);
			} else {
				ivWifiSignal.setImageResource(R.drawable.wifi_2);
				ivLock.setVisibility(View.VISIBLE);
			}
				
		} else if (level < -80 && level >= -100) {// 信号较差
			if (capabilities.equals("")) {
				
				ivWifiSignal.setImageResource(R.drawable.wifi_1);
				ivLock.setVisibility(View.GONE);
			} else {
				ivWifiSignal.setImageResource(R.drawable.wifi_1);
				ivLock.setVisibility(View.VISIBLE);
			}
			
		}
	}

	class ViewHolder {
		TextView tvName;
		ImageView ivWifiSignal, ivLock;
	}
}

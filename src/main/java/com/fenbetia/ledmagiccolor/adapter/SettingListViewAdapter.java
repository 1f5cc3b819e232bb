/*
 * Binds LED devices to rows that show the device name above its MAC address. The name is trimmed,
 * and a null name is replaced by the unnamed label. Rows are inflated once and reused through a
 * holder kept in the view tag. updateList swaps the backing list and redraws.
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
import com.fenbetia.ledmagiccolor.entity.LEDDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 设置List适配器
 */
public class SettingListViewAdapter extends BaseAdapter {

	private Activity activity;
	private List<LEDDevice> list;

	public SettingListViewAdapter(Activity activity, List<LEDDevice> list) {
		this.activity = activity;
		// An empty list passed here is replaced by a new one, so later additions to the caller's
		// list appear only after updateList.
		this.list = (list == null || list.size() == 0) ? new ArrayList<LEDDevice>()
				: list;
	}

	/**
	 * 更新列表信息
	 * 
	 * @param list
	 */
	public void updateList(List<LEDDevice> list) {
		// Unlike the constructor, an empty list given here is kept as the same object.
		this.list = (list == null) ? new ArrayList<LEDDevice>() : list;
		notifyDataSetChanged();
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
	public View getView(int position, View view, ViewGroup arg2) {
		ViewHolder holder;
		if (view == null) {
			view = LayoutInflater.from(activity).inflate(
					R.layout.uc_cell_deivce_set, null);
			holder = new ViewHolder();
			holder.tvTitle = (TextView) view
					.findViewById(R.id.tvTitle_uc_cell_deivce_set);
			holder.tvName = (TextView) view
					.findViewById(R.id.tvDetail_uc_cell_deivce_set);
			holder.iv = (ImageView) view
					.findViewById(R.id.ivConnFailed_uc_deivce_list_cell);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		LEDDevice ledDevice = list.get(position);
		String name = ledDevice.getName();
		// Only null gets the label. An empty or all-blank name trims to "" and leaves the title
		// blank.
		if (ledDevice.getName() == null) {
			name = "" + activity.getString(R.string.str_Unnamed);
		} else {
			name = ledDevice.getName().trim();
		}
		holder.tvTitle.setText(name);
		holder.tvName.setText("" + ledDevice.getMacAddress());
		return view;
	}

	class ViewHolder {
		TextView tvTitle, tvName;
		ImageView iv;
	}

}

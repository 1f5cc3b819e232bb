/*
 * Binds a list of strings to ListView rows, one TextView per row, and reuses inflated rows through
 * a holder kept in each row's tag. The row whose position equals seletedId gets the selected
 * background color. Every other row has its background cleared, so a recycled row never keeps an
 * old highlight. While binding, the last nonzero row height is kept in height for callers to read.
 */
package com.fenbetia.ledmagiccolor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenbetia.ledmagiccolor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 自定义到ListView适配器
 */
public class BuiltInListViewAdapter extends BaseAdapter {
	//点击之后选中项的背景不改变，设置一个全局变量，用于判断是否为需要改变背景的项。
	public int seletedId = 0;
	/**
	 * Stays 0 until a bound row already has a measured height.
	 */
	public int height = 0;

	public BuiltInListViewAdapter(Context context, List<String> list) {
		this.context = context;
		// A null list becomes an empty one, so getCount and getView never see null.
		this.list = (list == null) ? new ArrayList<String>() : list;
	}

	private Context context;
	private List<String> list;// 存放name信息

	@Override
	public int getCount() {
		return (list == null) ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return (list == null) ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BuiltInViewHolder holder;
		if (convertView == null) {
			holder = new BuiltInViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.uc_built_int_listview_item, null);
			holder.tv = (TextView) convertView
					.findViewById(R.id.uc_built_in_listview_item_tv);
			convertView.setTag(holder);
		} else {
			holder = (BuiltInViewHolder) convertView.getTag();
		}

		holder.tv.setText("" + list.get(position));

		// seletedId starts at 0, so the first row is highlighted before anything is chosen.
		if (seletedId == position) {
			convertView
					.setBackgroundResource(R.color.built_in_listview_item_bg_seleted);
		} else {
			convertView.setBackgroundDrawable(null);
		}

		// A freshly inflated row has not been laid out and reports 0, so height keeps its earlier
		// value.
		if (convertView.getHeight() != 0) {
			height = convertView.getHeight();
		}
		return convertView;
	}

	class BuiltInViewHolder {
		TextView tv;
	}

}

/*
 * Lists songs with a name, an artist, an mm:ss duration and a checkbox, and records checked rows
 * as positions in the public listSeletedIds. The adapter is itself the listener for every
 * checkbox. Each box's tag holds its current position, so onCheckedChanged knows which row
 * changed. clearListSelectedIds empties the selection and redraws, which unchecks every visible
 * box.
 */
package com.fenbetia.ledmagiccolor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.fenbetia.ledmagiccolor.R;
import com.fenbetia.ledmagiccolor.entity.Music;
import com.fenbetia.ledmagiccolor.util.GlobalConsts;
import com.fenbetia.ledmagiccolor.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 音乐列表适配器
 */
public class MusicListViewAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener{

	private Context context;
	private List<Music> list;
	public List<Integer> listSeletedIds;

	public MusicListViewAdapter(Context context, List<Music> list) {
		this.context = context;
		this.list = (list == null) ? new ArrayList<Music>() : list;
		listSeletedIds = new ArrayList<Integer>();
	}

	public void clearListSelectedIds() {
		this.listSeletedIds.clear();
		this.notifyDataSetChanged();
		LogUtil.i(GlobalConsts.LOG_TAG, "listSeletedIds.size:" + listSeletedIds.size());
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
		ViewHolder holder;

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.uc_music_item, null);
			holder = new ViewHolder();
			holder.box = (CheckBox) convertView.findViewById(R.id.uc_music_item_checkBox1);
			holder.tvMusicName = (TextView) convertView
					.findViewById(R.id.uc_music_item_tvMusic_item_name);
			holder.tvArtist = (TextView) convertView
					.findViewById(R.id.uc_music_item_tvMmusic_item_singer);
			holder.tvDuation = (TextView) convertView
					.findViewById(R.id.uc_music_item_tvMusic_item_time);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tvMusicName.setText("" + list.get(position).getName());

		String artist = list.get(position).getArtist();
		holder.tvArtist.setText("" + artist);

		// 时间显示格式为00:00
		long time = list.get(position).getDuation() / 1000;
		holder.tvDuation.setText(String.valueOf(time / 60 / 10)
				+ String.valueOf(time / 60 % 10)
				+ ":"
				+ String.valueOf(time % 60 / 10)
				+ String.valueOf(time % 60 % 10));

		// The listener is attached before setChecked, so restoring the state runs onCheckedChanged
		// for this position. The duplicate check there keeps the position from being added twice.
		holder.box.setTag(position);
		holder.box.setOnCheckedChangeListener(this);

		boolean ischecked = false;
		for (int i = 0; i < listSeletedIds.size(); i++) {
			if (position == (listSeletedIds.get(i))) {
				ischecked = true;
				LogUtil.i(GlobalConsts.LOG_TAG, "-------------------------------true");
			}
		}
		if (ischecked) {
			holder.box.setChecked(true);
		} else {
			holder.box.setChecked(false);
		}

		return convertView;
	}

	@Override
	public void onCheckedChanged(CompoundButton cb, boolean isChecked) {
		// Tags are Integer objects, so equals compares values and the remove call uses
		// remove(Object), dropping the position value rather than the element at that index.
		if (isChecked) {
			boolean result = true;
			for (int i = 0; i < listSeletedIds.size(); i++) {
				if (listSeletedIds.get(i).equals(cb.getTag())) {
					result = false;
				}
			}
			if (result) {
				// 用于外部选中的设为TRUE
				listSeletedIds.add((Integer) cb.getTag());
			}
		} else {
			// 用于外部选中的设为FALSE
			listSeletedIds.remove(cb.getTag());

		}
	}

	class ViewHolder {
		CheckBox box;
		TextView tvMusicName, tvArtist, tvDuation;
	}

}

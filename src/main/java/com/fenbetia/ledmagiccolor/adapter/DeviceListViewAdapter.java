/*
 * Binds LED devices to rows that show a type icon, a display name, the MAC address and a selection
 * checkbox. Checked rows are tracked as positions in listSelectedIds. The display name comes from
 * a SharedPreferences file that maps MAC addresses to saved names. When the selection goes from
 * empty to non-empty, the activity sends a device-selected broadcast; when it drops back to empty,
 * it sends a deselect broadcast. Title views are kept by position in hsName, so updateNameFromId
 * can relabel a row that is on screen.
 */
package com.fenbetia.ledmagiccolor.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbetia.ledmagiccolor.R;
import com.fenbetia.ledmagiccolor.application.MyApplication;
import com.fenbetia.ledmagiccolor.entity.LEDDevice;
import com.fenbetia.ledmagiccolor.util.GlobalConsts;
import com.fenbetia.ledmagiccolor.view.LEDDeviceListActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 到LED设备列表适配器
 */
public class DeviceListViewAdapter extends BaseAdapter{
	
	private LEDDeviceListActivity activity;
	private List<LEDDevice> list;
	private List<CheckBox> listCheckBox;
	private SharedPreferences preference;
	
	public int selectedId=-1;//要选中的项号选中
	/**
	 * Holds list positions, not devices, so the entries refer to whatever list is current.
	 */
	public List<Integer> listSelectedIds=new ArrayList<Integer>();//将选中项号都保存起来
	
	private HashMap<Integer,TextView> hsName;
	
	
	public DeviceListViewAdapter(LEDDeviceListActivity activity, List<LEDDevice> list) {
		this.activity = activity;
		this.list = (list==null)?new ArrayList<LEDDevice>():list;
		hsName=new HashMap<Integer, TextView>();
				
		listCheckBox=new ArrayList<CheckBox>();
		
		// The file named by GlobalConsts.CHANGE_LED_DEVICE_NAME holds saved device names keyed by
		// MAC address.
		preference=activity.getSharedPreferences(GlobalConsts.CHANGE_LED_DEVICE_NAME, Context.MODE_PRIVATE);
	}
	
	
	/**
	 * Neither listSelectedIds nor hsName is reset here, so selected positions carry over to the
	 * same positions in the new list.
	 */
	public void updateListView(List<LEDDevice> list){
		this.list=(list==null)?new ArrayList<LEDDevice>():list;
		this.notifyDataSetChanged();
		
	}
	/**
	 * Name lookup order is: the saved name for the MAC, then the device name, then the long-press
	 * hint if that is null or empty. A position with no row on screen is named when it is bound.
	 */
	public void updateNameFromId(int id){
		// id is a position in the current list and must be within its bounds.
		String str = preference.getString(list.get(id).getMacAddress(),null);
		if(str==null){
			str=list.get(id).getName();
			if(str==null||str.equals("")){
				str=activity.getString(R.string.txt_Long_press_modify);
			}
		}
		TextView tvName = hsName.get(id);
		if (tvName != null) {
			tvName.setText(""+str);
		}
		 notifyDataSetChanged();
	}
	
	/**
	 * Each uncheck runs that box's current listener. The position the box shows leaves
	 * listSelectedIds, and the deselect broadcast goes out once the list is empty. Only boxes that
	 * were ever inflated are reached.
	 */
	public void clearSelectedItem(){
		for(int i=0;i<listCheckBox.size();i++){
			listCheckBox.get(i).setChecked(false);
		}
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return (list!=null)?list.size():0;
	}

	@Override
	public Object getItem(int position) {
		
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
	
		return position;
	}

	@Override
	public View getView(final int position, View converView, ViewGroup parent) {
		ViewHolder holder;
		if (converView == null) {
			holder = new ViewHolder();
			converView = LayoutInflater.from(activity).inflate(R.layout.uc_cell_deivce_list, null);
			holder.tvTile = (TextView) converView
					.findViewById(R.id.tvTitle_uc_deivce_list_cell);
			holder.tvMac = (TextView) converView
					.findViewById(R.id.tvDetail_uc_deivce_list_cell);
			holder.iv = (ImageView) converView
					.findViewById(R.id.iv_deivce_list_cell);
			holder.checkBox = (CheckBox) converView.findViewById(R.id.chkSelect_uc_deivce_list_cell);
			// Checkboxes are registered only for newly inflated rows.
			listCheckBox.add(holder.checkBox);
			converView.setTag(holder);
			
		} else {
			holder = (ViewHolder) converView.getTag();
		
		}
		// hsName keeps each title view under the position it shows now.
		hsName.values().remove(holder.tvTile);
		hsName.put(position, holder.tvTile);
		// Each of the four device types selects its icon. Any other value shows the unknown-device icon.
		int type=list.get(position).getType();
		
		if(GlobalConsts.LED_TYPE_BICOLOR == type){
			holder.iv.setImageResource(R.drawable.selete_two);
		}else if(GlobalConsts.LED_TYPE_RGB == type){
			holder.iv.setImageResource(R.drawable.selete_color);
		}else if(GlobalConsts.LED_TYPE_RGBW == type){
			holder.iv.setImageResource(R.drawable.selete_rgbw);
		}else if(GlobalConsts.LED_TYPE_SINGLE_COLOR == type){
			holder.iv.setImageResource(R.drawable.selete_black);
		}else{
			holder.iv.setImageResource(R.drawable.selete_color_unkown);
		}
		
		/***当设备改名时，在设备列表下显示改名字*************begin*********************/
		String tvName=preference.getString(list.get(position).getMacAddress(), null);
		if(tvName==null){
			tvName=list.get(position).getName();

			if(tvName==null||tvName.equals("")){

				tvName=activity.getString(R.string.txt_Long_press_modify);
			}
		}else{
			// Copies the saved name into MyApplication.listLEDDevice at the same position, which
			// requires that list to have the same order as list.
			MyApplication.listLEDDevice.get(position).setName(tvName); //已保存的名字重新赋值给设备名字
		}
		
		holder.tvTile.setText(""+tvName);   
		/***当设备改名时，在设备列表下显示改名字*************end*********************/
		
		
		holder.tvMac.setText(""+list.get(position).getMacAddress());
		
		// The recycled checkbox shows this position's selection before a new listener, which
		// records this row's current position, replaces the old one.
		holder.checkBox.setOnCheckedChangeListener(null);
		holder.checkBox.setChecked(listSelectedIds.contains(position));
		holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					
					//发射广播消息，已有设备被选中
					if(listSelectedIds.size()==0){
						Intent in = new Intent(GlobalConsts.BROADCAST_DEVICE_SELETED);
						activity.sendBroadcast(in);
					}
					
					listSelectedIds.add(position);
				}else{
					// Integer.valueOf makes this remove(Object), which drops the value rather than
					// the element at that index.
					listSelectedIds.remove(Integer.valueOf(position));
					if(listSelectedIds.size()==0){
						Intent in = new Intent(GlobalConsts.BROADCAST_DEVICE_DISSELET);
						activity.sendBroadcast(in);
					}
				}
			
			}
		});
		
		
		
		return converView;
	}
	
	class ViewHolder {
		TextView tvTile, tvMac;
		ImageView  iv;
		CheckBox checkBox;
	}

	
}

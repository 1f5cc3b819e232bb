/*
 * Lists the saved custom color entries and writes them back when the screen is left. onCreate
 * loads entries from LEDDbBiz and, when any exist, publishes them in the static
 * MyApplication.listLedColorEntities; onResume then always rebinds the adapter to that shared
 * list, so the adapter shows whatever it holds at resume time. Leaving by the back button or
 * system back clears the database table, refills it from list and empties the shared list. An
 * empty database opens the add screen automatically after 500 ms.
 */
package com.fenbetia.ledmagiccolor.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.fenbetia.ledmagiccolor.R;
import com.fenbetia.ledmagiccolor.adapter.LEDCustomColorListViewAdapter;
import com.fenbetia.ledmagiccolor.application.MyApplication;
import com.fenbetia.ledmagiccolor.bll.LEDDbBiz;
import com.fenbetia.ledmagiccolor.entity.LEDColorEntity;
import com.fenbetia.ledmagiccolor.entity.LEDDevice;
import com.fenbetia.ledmagiccolor.util.GlobalConsts;
import com.fenbetia.ledmagiccolor.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取自定义颜色模式 展示页面
 *
 */
@SuppressLint("HandlerLeak")
public class CustomModeActivity extends Activity implements View.OnClickListener {
	private static final int UPDATE_LIST = 0x01;

	private Button btnBack;
	private Button btnAdd;
	private ListView listView;
	private LEDCustomColorListViewAdapter adapter;
	private List<LEDColorEntity> list;
	private List<LEDDevice> listDevice = new ArrayList<LEDDevice>() ;
	private LEDDevice ledDevice;
	private int[] ledIds;
	private LEDDbBiz biz;
	/**
	 * led follows the first entry after each resume and keeps its old value when the list is
	 * empty.
	 */
	private LEDColorEntity led;
	
	// 更新数据Handler
	private Handler handler = new Handler() {
		// The Handler was created on the main thread with the activity, so its messages and the
		// delayed runnable run there.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_LIST:
				break;
			}
		}
	};
	
	// 自动转入到自定义颜色的页面
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			enterCustomActivity();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custom_modelist);

		preparedData(); // 准备数据

		initView(); // 初始化布局

		addListener(); // 添加监听器
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Replaces the list read from the database with the shared one; if preparedData found no
		// rows, whatever MyApplication already held is shown instead.
		list = MyApplication.listLedColorEntities;
		LogUtil.i(GlobalConsts.LOG_TAG,"onresume:"+list.size());
		adapter.updateList(list);
		if(list.size() > 0){
			led = list.get(0);
		}
	}
	
	
	// 准备数据
	private void preparedData() {
		biz = new LEDDbBiz(this);  //模块中颜色
		list = biz.getAllObject();

		// A null or empty result leaves the shared list untouched rather than overwriting it with
		// an empty one.
		if (list != null && list.size() != 0) {
			MyApplication.listLedColorEntities = list; // 临时存储这
		}
	}

	// 初始化布局
	private void initView() {
		btnBack = (Button) findViewById(R.id.activity_custom_modelist_btnBack);
		btnAdd = (Button) findViewById(R.id.activity_custom_modelist_btnAdd);
		btnBack.setOnClickListener(this);
		btnAdd.setOnClickListener(this);

		listView = (ListView) findViewById(R.id.activity_custom_modelist_lstView);
		// The adapter first receives the database list; onResume swaps in the shared list right
		// after onCreate.
		adapter = new LEDCustomColorListViewAdapter(CustomModeActivity.this, list);
		listView.setAdapter(adapter);
		
		// 数据为null时处理
		if(list == null || list.size() == 0){
			// The half-second delay lets the empty list screen appear before the add screen opens
			// on top of it.
			handler.postDelayed(runnable, 500); // 延时处理 500 msec
		}
	}

	// 添加监听器
	private void addListener() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_custom_modelist_btnBack:
			saveCustomColorToDb();
			finish();
			break;
		case R.id.activity_custom_modelist_btnAdd:
			enterCustomActivity();
			break;

		}
	}
	
	// 进入添加自定义颜色的页面
	private void enterCustomActivity(){
		Intent intent = new Intent(CustomModeActivity.this,CustomModeAddActivity.class);
		// Both the add button and the delayed runnable come through here, always with
		// CUSTOM_MODE_ADD set to true.
		intent.putExtra(GlobalConsts.CUSTOM_MODE_ADD, true);
		startActivity(intent);
	}
	
	// 把自定义颜色 存到数据库
	private void saveCustomColorToDb(){
			// Clearing first keeps the table from holding both old and new copies of each entry.
			biz.clearFeedTable(); //先删除存储好的，再来存储现在的
			for (int i = 0; i < list.size(); i++) {
				biz.saveColorObject(list.get(i));
			}
			// This clear must follow the loop: after onResume, list and the shared list are the
			// same object, so clearing first would leave nothing to save.
			MyApplication.listLedColorEntities.clear();
			LogUtil.i(GlobalConsts.LOG_TAG,"dellistColor.size:"+MyApplication.listLedColorEntities.size());
	}
	
	@Override
	public void onBackPressed() {		
		// Saves before super.onBackPressed() finishes the activity, the same order the back button
		// in onClick uses.
		saveCustomColorToDb();
		super.onBackPressed();
	}
	
	/**
	 * Only queues UPDATE_LIST on the handler; the displayed rows are rebound in onResume.
	 */
	public void updateList(){
		handler.sendEmptyMessage(UPDATE_LIST);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}

/*
 * Scans for Wi-Fi networks off the UI thread through WifiAdmin and passes the result to
 * SettingWIFIActivity. doInBackground starts a scan and reads its results straight away.
 * onPostExecute then points MyApplication.listWifi at the returned list and asks the activity to
 * refresh.
 */
package com.fenbetia.ledmagiccolor.bll;

import android.os.AsyncTask;

import com.fenbetia.ledmagiccolor.application.MyApplication;
import com.fenbetia.ledmagiccolor.entity.WifiItem;
import com.fenbetia.ledmagiccolor.util.GlobalConsts;
import com.fenbetia.ledmagiccolor.util.LogUtil;
import com.fenbetia.ledmagiccolor.util.WifiAdmin;
import com.fenbetia.ledmagiccolor.view.SettingWIFIActivity;

import java.util.List;

/***************************************************************
 * <p>文件名：GetWIFIAyncTask.java</p>
 * <p>功 能：获取WIFI列表</p>
 **************************************************************/
public class GetWIFIAyncTask extends AsyncTask<Void, Integer, List<WifiItem>> {
    private WifiAdmin mWifiAdmin;
    private SettingWIFIActivity activity;

    public GetWIFIAyncTask(SettingWIFIActivity activity) {
        this.activity = activity;
        mWifiAdmin = new WifiAdmin(activity);
    }

    @Override
    protected List<WifiItem> doInBackground(Void... voids) {
        return getScanResult();
    }

    @Override
    protected void onPostExecute(List<WifiItem> v) {
        super.onPostExecute(v);
        // The shared field is made to refer to this list object before the activity is told to
        // update.
        MyApplication.listWifi = v;
        activity.updateWifiList();
        LogUtil.i(GlobalConsts.LOG_TAG,"reuslt.size:" + v.size());
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    public List<WifiItem> getScanResult() {
        //扫描wifi
        mWifiAdmin.scan();
        //得到wifi网络
        List<WifiItem> tempList = mWifiAdmin.getScanResult();
        return tempList;
    }
}

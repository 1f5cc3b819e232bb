/*
 * Holds process-wide state shared across screens: the device, Wi-Fi and saved-color lists created
 * in onCreate, a flag that is true while a device scan runs, and a 500 ms guard against repeated
 * button taps.
 */
package com.fenbetia.ledmagiccolor.application;

import android.app.Application;

import com.fenbetia.ledmagiccolor.entity.LEDColorEntity;
import com.fenbetia.ledmagiccolor.entity.LEDDevice;
import com.fenbetia.ledmagiccolor.entity.WifiItem;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {
    public static List<LEDDevice> listLEDDevice;
    public static List<WifiItem> listWifi;
    public static List<LEDColorEntity> listLedColorEntities;
    public static boolean isScanning = false;

    @Override
    public void onCreate() {
        // The lists are created here, so the static fields are null until the application's
        // onCreate has run.
        listLEDDevice = new ArrayList<LEDDevice>();
        listWifi = new ArrayList<WifiItem>();
        listLedColorEntities = new ArrayList<LEDColorEntity>();
        super.onCreate();
    }

    private static long lastClickTime;

    /**
     * 方法名：isFastDoubleClick
     * 功能：判断是否多次按钮敲击
     *
     * @return boolean true:为多次快速单击
     */
    public static boolean isFastDoubleClick() {
        boolean isDoubleClick = false;
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // A tap within 500 ms of the last accepted one returns true and leaves lastClickTime
        // unchanged, so the window stays tied to that accepted tap. For example, taps at 0, 300
        // and 600 ms give false, true, false. A clock that moved backwards (timeD <= 0) counts as
        // a normal tap.
        if (timeD > 0 && timeD < 500) {
            isDoubleClick = true;
        } else {
            lastClickTime = time;
        }
        return isDoubleClick;
    }
}

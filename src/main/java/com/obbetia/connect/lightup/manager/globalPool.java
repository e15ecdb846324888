package com.obbetia.connect.lightup.manager;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.obbetia.connect.lightup.ApplicationContext;
import com.obbetia.connect.lightup.R;
import com.obbetia.connect.lightup.activity_finish.MainActivity;
import com.obbetia.connect.lightup.model.SettingItem;
import com.obbetia.connect.lightup.request.SppManager;
import com.obbetia.connect.lightup.util.DeviceMangeUtils;
import com.obbetia.connect.lightup.utils.TimeUtils;

import java.util.List;

/**
 * The older screens' application: the mode of the chosen device, the broadcasts through which
 * SppManager reports its connection, and the helpers those screens share. The manifest names
 * ApplicationContext, so the older screens, which are reached by no route, find this one unset.
 */
public class globalPool extends Application {

    /**
     * NONE: no device chosen. PREVIEW shows a model's screens without a device, CONNECT with the
     * one SppManager holds.
     */
    public enum DeviceMode {
        NONE, WL90_PREVIEW, WL90_CONNECT, TL100_PREVIEW, TL100_CONNECT
    }

    public static Context mContext;
    private static globalPool instance;
    private DeviceMode mode = DeviceMode.NONE;

    public static globalPool getApplication() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mContext = getApplicationContext();
    }

    public DeviceMode getMode() {
        return mode;
    }

    public void setMode(DeviceMode mode) {
        this.mode = mode;
    }

    public void sendConnectSuccess() {
        sendBroadcast(new Intent(SppManager.CONNECT_SUCCESS));
    }

    public void sendConnectFail() {
        sendBroadcast(new Intent(SppManager.CONNECT_FAIL));
    }

    public void sendFail() {
        sendBroadcast(new Intent(SppManager.SEND_FAIL));
    }

    /**
     * A request that finds no link: MainActivity's disconnect receiver goes home, tells the user
     * and closes the link and the music player.
     */
    public void requestConnectFail(Context context) {
        Intent intent = new Intent(MainActivity.BLUETOOTH_DISCONNECTED_ACTION);
        intent.putExtra("cancel", false);
        context.sendBroadcast(intent);
    }

    public boolean isAppOnForeground() {
        return !ApplicationContext.isApplicationBroughtToBackground(this);
    }

    /**
     * The first stored setting of the device, or null when none is stored.
     */
    public SettingItem getSetting(String mac) {
        List<SettingItem> settingItems = DeviceMangeUtils.getInstance().querySettingByMac(mac);
        return settingItems != null && settingItems.size() > 0 ? settingItems.get(0) : null;
    }

    public String getDayString(int days) {
        return getDayString(days, R.array.week);
    }

    /**
     * The names of the days set in the alarm's mask (bit 0 Sunday), taken from the given array.
     */
    public String getDayString(int days, int weekArrayId) {
        return TimeUtils.getDayString(this, days, getResources().getStringArray(weekArrayId), false);
    }

    public String getDayStringForList(int days) {
        return getDayString(days, R.array.week_abbreviation);
    }
}

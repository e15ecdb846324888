/*
 * Holds the app's single xUtils DbUtils handle and offers saves, lookups and deletes for device,
 * alarm, radio and setting records, each matched by device MAC. getInstance creates the manager on
 * first use and opens the database with ApplicationContext.mContext, so that context must be set
 * before the first call. Every method catches DbException, prints it and carries on. A failed
 * query therefore returns null, or the default result, instead of throwing, and callers must
 * handle null.
 */
package com.obbetia.connect.lightup.utils;

import android.content.Context;
import android.text.TextUtils;

import com.obbetia.connect.lightup.ApplicationContext;
import com.obbetia.connect.lightup.model.AlarmInfo;
import com.obbetia.connect.lightup.model.DeviceInfo;
import com.obbetia.connect.lightup.model.RadioInfo;
import com.obbetia.connect.lightup.model.SettingInfo;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class DbManager {

    public static DbManager manager;
    /**
     * Static and set only by initDb; every method below uses it, so the manager must be obtained
     * through getInstance before any query.
     */
    private static DbUtils dbUtils;

    public void initDb(Context context) {
        dbUtils = DbUtils.create(context, "obbetia_v3.db");
        dbUtils.configAllowTransaction(true);
        dbUtils.configDebug(true);
    }


    private DbManager() {
    }

    public static DbManager getInstance() {
        // Lazy creation: the first call also opens the database file; later calls reuse the same
        // handle.
        if (manager == null) {
            manager = new DbManager();
            manager.initDb(ApplicationContext.mContext);
        }
        return manager;
    }

    public void saveDevice(DeviceInfo deviceInfo) {
        try {
            dbUtils.saveOrUpdate(deviceInfo);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public List<DeviceInfo> getDevices() {
        // Stays null if the query throws.
        List<DeviceInfo> deviceInfoList = null;
        try {
            deviceInfoList = dbUtils.findAll(DeviceInfo.class);
        } catch (DbException e) {
            e.printStackTrace();
        }

        return deviceInfoList;
    }

    public DeviceInfo queryDeviceByDeviceMac(String mac) {
        DeviceInfo deviceInfo = null;
        // An empty or null MAC returns null without touching the database.
        if (TextUtils.isEmpty(mac)) {
            return null;
        }

        try {
            deviceInfo = dbUtils.findFirst(Selector.from(DeviceInfo.class).where("mac", "=", mac));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return deviceInfo;
    }

    public void updateDeviceName(String name, String mac) {
        // Raw SQL against table tb_device that changes only the name column of rows whose mac
        // matches. Name and MAC are bound as parameters rather than joined into the statement
        // text.
        SqlInfo sql = new SqlInfo("UPDATE tb_device SET name=? WHERE mac=?", name, mac);
        try {
            dbUtils.execNonQuery(sql);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询指定设备的闹钟
     *
     * @param deviceMac device mac
     * @param alarmId   alarm id
     *
     * @return Alarm info
     */
    public AlarmInfo queryAlarmByMac(String deviceMac, int alarmId) {
        AlarmInfo alarmInfo = null;
        try {
            // Matches both MAC and alarmId and returns the first such row, or null if none matches
            // or the query fails.
            alarmInfo = dbUtils.findFirst(Selector.from(AlarmInfo.class).where("mac", "=", deviceMac).and("alarmId", "=", alarmId));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return alarmInfo;
    }

    /**
     * 更新设备闹钟信息
     *
     * @param alarmInfo alarm info
     *
     * @return 是否更新成功
     */
    public boolean updateAlarmById(AlarmInfo alarmInfo) {
        // Starts true and becomes false only when saveOrUpdate throws.
        boolean isOperateSuccessful = true;
        try {
            dbUtils.saveOrUpdate(alarmInfo);
        } catch (DbException e) {
            isOperateSuccessful = false;
            e.printStackTrace();
        }
        return isOperateSuccessful;
    }

    public void saveRadioItem(RadioInfo radioItem) {
        try {
            dbUtils.saveOrUpdate(radioItem);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public RadioInfo queryRadiosByDeviceMac(String deviceMac) {
        RadioInfo mRadioInfo = null;

        try {
            mRadioInfo = dbUtils.findFirst(Selector.from(RadioInfo.class).where("mac", "=", deviceMac));
        } catch (DbException e) {
            e.printStackTrace();
        }

        return mRadioInfo;
    }

    public List<AlarmInfo> queryAlarmsByDeviceMac(String deviceMac) {
        List<AlarmInfo> alarmInfoList = null;
        try {
            alarmInfoList = dbUtils.findAll(Selector.from(AlarmInfo.class).where("mac", "=", deviceMac));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return alarmInfoList;
    }

    public List<AlarmInfo> queryEnabledAlarmsByMac(String deviceMac) {
        List<AlarmInfo> alarmInfoList = null;
        try {
            // Only alarms whose enable column equals 1 are returned.
            alarmInfoList = dbUtils.findAll(Selector.from(AlarmInfo.class).where("mac", "=", deviceMac).and("enable", "=", 1));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return alarmInfoList;
    }

    /**
     * 查询指定设备的设置信息
     *
     * @param serverMac device mac
     *
     * @return Setting information in the list
     */
    public List<SettingInfo> querySettingByMac(String serverMac) {
        // An empty or null MAC returns null without a query, the same result as a failed query.
        List<SettingInfo> settingInfoList = null;

        if (TextUtils.isEmpty(serverMac)) {
            return null;
        }

        try {
            settingInfoList = dbUtils.findAll(Selector.from(SettingInfo.class).where("mac", "=", serverMac));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return settingInfoList;
    }

    /**
     * 查询指定设备的设置信息
     *
     * @param serverMac 设备mac地址
     *
     * @return 第一条设置信息
     */
    public SettingInfo querySetting(String serverMac) {
        SettingInfo settingInfoList = null;

        if (TextUtils.isEmpty(serverMac)) {
            return null;
        }

        try {
            // Returns only the first matching row, unlike querySettingByMac, which returns the
            // whole list.
            settingInfoList = dbUtils.findFirst(Selector.from(SettingInfo.class).where("mac", "=", serverMac));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return settingInfoList;
    }

    public void saveAndUpdateSetting(SettingInfo settingInfo) {
        try {
            dbUtils.saveOrUpdate(settingInfo);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void clearAllInfoByMac(String deviceMac) {
        if (TextUtils.isEmpty(deviceMac)) {
            return;
        }

        // All four deletes share one try block, so if one throws, those after it are not run; the
        // device row is removed last.
        try {
            dbUtils.delete(SettingInfo.class, WhereBuilder.b("mac", "=", deviceMac));
            dbUtils.delete(RadioInfo.class, WhereBuilder.b("mac", "=", deviceMac));
            dbUtils.delete(AlarmInfo.class, WhereBuilder.b("mac", "=", deviceMac));
            dbUtils.delete(DeviceInfo.class, WhereBuilder.b("mac", "=", deviceMac));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}

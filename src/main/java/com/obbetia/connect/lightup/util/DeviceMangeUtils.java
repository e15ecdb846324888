/*
 * Keeps one lazily created DeviceMangeUtils backed by a local SQLite database opened through
 * xUtils DbUtils, and offers save, query, update and delete calls for device, alarm, radio and
 * setting records, each matched through the deviceMAC column. getInstance opens the database on
 * its first call using globalPool.mContext, so that context must already be set. Every method
 * catches DbException, prints the stack trace and carries on, so a failure reaches callers only as
 * a null list or, in updateAlarmById, as false. clearAllInfoByMac removes all four kinds of record
 * for one device.
 */
package com.obbetia.connect.lightup.util;

import android.content.Context;
import android.text.TextUtils;

import com.obbetia.connect.lightup.manager.globalPool;
import com.obbetia.connect.lightup.model.AlarmItem;
import com.obbetia.connect.lightup.model.DeviceEntity;
import com.obbetia.connect.lightup.model.RadioItem;
import com.obbetia.connect.lightup.model.SettingItem;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

/**
 * 设备管理器
 */
public class DeviceMangeUtils {

    /**
     * Holds the single instance; getInstance fills it on first use and returns it afterwards.
     */
    public static DeviceMangeUtils deviceMangeUtils;


    /**
     * Static and shared by every method; it is set only by initDb, so each query runs against the
     * database opened there.
     */
    private static DbUtils dbUtils;

    public void initDb (Context context){
        // Opens beurerlight.db under the given context, creating it if it does not yet exist, and
        // enables transactions and SQL debug logging for later calls.
        dbUtils = DbUtils.create(context, "beurerlight.db");
        dbUtils.configAllowTransaction(true);
        dbUtils.configDebug(true);
    }

    public static DeviceMangeUtils getInstance() {
        // The first call builds the instance and opens the database; later calls return the same
        // object without reopening it.
        if (deviceMangeUtils == null) {
            deviceMangeUtils = new DeviceMangeUtils();
            deviceMangeUtils.initDb(globalPool.mContext);
        }
        return deviceMangeUtils;
    }

    private DeviceMangeUtils() {}


    /**
     * 保存设备
     * @param deviceEntity
     */
    public void saveDevice(DeviceEntity deviceEntity){
        try {
            // Uses save, not saveOrUpdate, so each call adds a record rather than replacing an
            // existing device entry.
            dbUtils.save(deviceEntity);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取所有的设备
     * @return
     */
    public List<DeviceEntity> getDevices(){
        // Stays null when the query throws, so callers must handle null as well as an empty list.
        List<DeviceEntity> deviceEntities = null;
        try {
            deviceEntities = dbUtils.findAll(DeviceEntity.class);
        } catch (DbException e) {
            e.printStackTrace();
        }

        return deviceEntities;
    }

    /**
     * 查询指定mac地址的设备
     * @param deviceMac
     * @return
     */
    public List<DeviceEntity> queryDevicesByDeviceMac(String deviceMac){

        List<DeviceEntity> deviceEntityList = null;

        // A null or empty MAC returns null at once, without querying the database.
        if (TextUtils.isEmpty(deviceMac)) {
            return deviceEntityList;
        }

        try {
           deviceEntityList =  dbUtils.findAll(Selector.from(DeviceEntity.class).where("deviceMAC","=",deviceMac));
        } catch (DbException e) {
            e.printStackTrace();
        }

        return deviceEntityList;

    }

    /**
     * 更新指定设备的信息名称
     * @param newDeviceName
     * @param deviceMac
     */
    public void updateDeviceName(String newDeviceName,String deviceMac){

        // Raw SQL with two bound parameters sets newDeviceName on every row with this MAC; if no
        // row matches, nothing changes and no error is raised.
        String updateSql = "UPDATE DeviceEntity SET newDeviceName=? WHERE deviceMAC=?";
        try {
            dbUtils.execNonQuery(new SqlInfo(updateSql, newDeviceName, deviceMac));
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    /**
     * 查询闹钟
     * @param deviceMac
     * @param alarmPos
     * @return
     */
    public List<AlarmItem> queryAlarmByMac(String deviceMac,int alarmPos) {

        List<AlarmItem> alarmItems = null;

        try {
            // Both conditions must hold, so the result holds only alarms of this device in slot
            // alarmPos; it is a list because more than one row can match.
            alarmItems = dbUtils.findAll(Selector.from(AlarmItem.class)
                    .where("deviceMAC","=",deviceMac)
                    .and("alarmPos", "=", alarmPos)
            );
        } catch (DbException e) {
            e.printStackTrace();
        }


        return alarmItems;
    }

    /**
     * 更新or保存闹钟
     * @param alarmItem
     */
    public boolean updateAlarmById(AlarmItem alarmItem){
        // Becomes true only when saveOrUpdate returns without a DbException.
        boolean bool = false;
        try {
            dbUtils.saveOrUpdate(alarmItem);
            bool = true;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return bool;
    }


    /**
     * 保存或者更新网络电台
     * @param radioItem
     */
    public void saveRadioItem(RadioItem radioItem) {
        try {
            dbUtils.saveOrUpdate(radioItem);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询网络电台
     * @param deviceMac
     * @return
     */
    public List<RadioItem> queryRadiosByDeviceMac(String deviceMac) {
        List<RadioItem> list = null;
        try {
            list = dbUtils.findAll(Selector.from(RadioItem.class)
                    .where("deviceMAC", "=", deviceMac));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }


    /**
     * 查询该设备下面的所有的闹钟
     * @param deviceMac
     * @return
     */
    public List<AlarmItem> queryAlarmsByDeviceMac(String deviceMac) {
        List<AlarmItem> list = null;
        try {
            list = dbUtils.findAll(Selector.from(AlarmItem.class)
                    .where("deviceMAC", "=", deviceMac));
        } catch (DbException e) {
            e.printStackTrace();
        }

        return list;
    }

    public void updateAlarmItem(AlarmItem alarmItem) {
        // An alarm without a MAC is skipped without any signal, since the MAC-based queries could
        // never find it.
        if(!TextUtils.isEmpty(alarmItem.getDeviceMAC())) {
            try {
                dbUtils.saveOrUpdate(alarmItem);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }


    public List<SettingItem> querySettingByMac(String deviceMac) {
        List<SettingItem> settingItemList = null;

        // Same early null return as queryDevicesByDeviceMac for a null or empty MAC.
        if(TextUtils.isEmpty(deviceMac)){
            return settingItemList;
        }
        try {
            settingItemList = dbUtils.findAll(Selector.from(SettingItem.class)
                    .where("deviceMAC","=",deviceMac));
        } catch (DbException e) {
            e.printStackTrace();
        }

        return settingItemList;
    }

    public void saveAndUpdateSetting(SettingItem settingItem) {
        try {
            dbUtils.saveOrUpdate(settingItem);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void clearAllInfoByMac(String deviceMac) {
        if(!TextUtils.isEmpty(deviceMac)){
            try {
                // Settings, radios and alarms are deleted before the device row; if one delete
                // throws, the later ones are skipped, and this method does not undo the ones
                // already done.
                dbUtils.delete(SettingItem.class, WhereBuilder.b("deviceMAC","=",deviceMac));
                dbUtils.delete(RadioItem.class, WhereBuilder.b("deviceMAC","=",deviceMac));
                dbUtils.delete(AlarmItem.class, WhereBuilder.b("deviceMAC","=",deviceMac));
                dbUtils.delete(DeviceEntity.class, WhereBuilder.b("deviceMAC","=",deviceMac));
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }
}

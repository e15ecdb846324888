package com.obbetia.connect.lightup.model;

import android.text.TextUtils;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.obbetia.connect.lightup.devices.IExtraInfo;

import java.io.Serializable;

/**
 * 设备信息
 */
@Table(name = "tb_device")
public class DeviceInfo implements Serializable {

    @Column(column = "id")
    private int id;

    @Column(column = "mac")
    private String mac;

    /**
     * Shown name: the matched prefix when found, then the nickname given in RenameActivity.
     */
    @Column(column = "name")
    private String name;

    /**
     * The name the device advertised, from which the model is told again after a restart.
     */
    @Column(column = "oldName")
    private String oldName;

    @Column(column = "rssi")
    private int rssi;

    /**
     * The extra's protocol: 1 classic, 2 BLE, 0 unknown.
     */
    @Column(column = "type")
    private int type;

    /**
     * Not stored: rebuilt from oldName and mac when the devices are read back.
     */
    private IExtraInfo extra;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOldName() {
        return oldName;
    }

    public void setOldName(String oldName) {
        this.oldName = oldName;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public IExtraInfo getExtra() {
        return extra;
    }

    public void setExtra(IExtraInfo extra) {
        this.extra = extra;
    }

    /**
     * Two devices are the same device when their MACs are equal.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof DeviceInfo && TextUtils.equals(mac, ((DeviceInfo) o).mac);
    }

    @Override
    public int hashCode() {
        return mac == null ? 0 : mac.hashCode();
    }

    @Override
    public String toString() {
        return "DeviceInfo{" +
                "id=" + id +
                ", mac='" + mac + '\'' +
                ", name='" + name + '\'' +
                ", oldName='" + oldName + '\'' +
                ", rssi=" + rssi +
                ", type=" + type +
                ", extra=" + extra +
                '}';
    }
}

/*
 * Persists one device as a DeviceEntity row through xUtils column mappings, with the id coming
 * from EntityBase. Every column field is public, so code may bypass the accessors, which only read
 * or write the field without checks.
 */
package com.obbetia.connect.lightup.model;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/** device entity */
@Table(name="DeviceEntity")
public class DeviceEntity extends EntityBase implements Serializable {

    @Column(column = "deviceName")
    public String deviceName;
    /**
     * deviceType starts at 0 until it is set.
     */
    @Column(column = "deviceType")
    public int deviceType;
    @Column(column = "deviceMAC")
    public String deviceMAC;
    @Column(column = "deviceBOND")
    public String deviceBOND;
    /**
     * Held separately from deviceName, so setting one leaves the other unchanged; both are null
     * until set.
     */
    @Column(column = "newDeviceName")
    public String newDeviceName;

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceMAC() {
        return deviceMAC;
    }

    public void setDeviceMAC(String deviceMAC) {
        this.deviceMAC = deviceMAC;
    }

    public String getDeviceBOND() {
        return deviceBOND;
    }

    public void setDeviceBOND(String deviceBOND) {
        this.deviceBOND = deviceBOND;
    }

    public String getNewDeviceName() {
        return newDeviceName;
    }

    public void setNewDeviceName(String newDeviceName) {
        this.newDeviceName = newDeviceName;
    }
}

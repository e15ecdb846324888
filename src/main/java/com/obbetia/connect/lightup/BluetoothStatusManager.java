/*
 * Holds the currently connected device and a sync-home flag in a single instance that is created
 * lazily and shared by every caller of getInstance. The getters return null, or -1 for the type,
 * while no device is set. clearConnectInfo resets both values, while setConnectInfo replaces only
 * the device and leaves syncHome as it was.
 */
package com.obbetia.connect.lightup;

import com.obbetia.connect.lightup.devices.IExtraInfo;
import com.obbetia.connect.lightup.model.DeviceInfo;

public class BluetoothStatusManager {
    private static BluetoothStatusManager mInstance;
    private DeviceInfo connectDevice;
    private boolean syncHome = false;

    public static BluetoothStatusManager getInstance() {
        if (mInstance == null) {
            mInstance = new BluetoothStatusManager();
        }
        return mInstance;
    }

    public void clearConnectInfo() {
        connectDevice = null;
        syncHome=false;
    }

    public void setConnectInfo(DeviceInfo connectInfo) {
        this.connectDevice = connectInfo;
    }

    public DeviceInfo getConnectDevice() {
        return connectDevice;
    }

    public boolean isAliveDevice() {
        return connectDevice != null;
    }

    public String getConnectMac() {
        return connectDevice != null ? connectDevice.getMac() : null;
    }

    /**
     * -1 stands for no connected device; otherwise this is the type stored on the device record.
     */
    public int getDeviceType() {
        return connectDevice == null ? -1 : connectDevice.getType();
    }

    public IExtraInfo getExtraInfo() {
        return connectDevice != null ? connectDevice.getExtra() : null;
    }

    public void setSyncHome(boolean sync) {
        syncHome = sync;
    }

    public boolean isSyncHome() {
        return syncHome;
    }

}

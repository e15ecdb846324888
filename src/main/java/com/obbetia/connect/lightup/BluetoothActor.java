/*
 * Sends writes to the connected device and reads its version through the client from
 * ClientManager. The service and characteristic UUIDs come from WL75Devices and are used for every
 * connected device. Each call returns false without touching the client when nothing is connected,
 * and true once the request is passed on; the result of the request itself arrives later on the
 * response.
 */
package com.obbetia.connect.lightup;

import com.obbetia.connect.lightup.devices.wl75.WL75Devices;
import com.obbetia.connect.lightup.model.DeviceInfo;
import com.inuker.bluetooth.library.connect.response.BleReadResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;

import java.util.UUID;

public class BluetoothActor {

    /**
     * The default response ignores the result code, so the caller learns only whether a device was
     * connected.
     */
    public static boolean write(byte[] data) {
        return write(data, new BleWriteResponse() {
            @Override
            public void onResponse(int code) {

            }
        });
    }

    public static boolean write(byte[] data, BleWriteResponse response) {
        DeviceInfo deviceInfo = BluetoothStatusManager.getInstance().getConnectDevice();
        if (deviceInfo != null) {
            // Unlike the read below, the write also passes the device type to the client.
            ClientManager.getClient().write(deviceInfo.getType(), deviceInfo.getMac(), UUID.fromString(WL75Devices.serviceUUID), UUID.fromString(WL75Devices.characteristicUUID), data, response);
            return true;
        }
        return false;
    }

    public static boolean readVersion(BleReadResponse response) {
        DeviceInfo deviceInfo = BluetoothStatusManager.getInstance().getConnectDevice();
        if (deviceInfo != null) {
            ClientManager.getClient().read(deviceInfo.getMac(), UUID.fromString(WL75Devices.versionServiceUUID), UUID.fromString(WL75Devices.versionCharacteristicUUID), response);
            return true;
        }
        return false;
    }
}

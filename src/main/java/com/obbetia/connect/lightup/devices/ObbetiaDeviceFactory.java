/*
 * Picks the device-model description from the advertised Bluetooth name, and builds commands
 * framed for the connected device.
 */
package com.obbetia.connect.lightup.devices;

import android.text.TextUtils;

import com.obbetia.connect.lightup.BluetoothStatusManager;
import com.obbetia.connect.lightup.devices.tl100.TL100Device;
import com.obbetia.connect.lightup.devices.tl100.TL100NewDevice;
import com.obbetia.connect.lightup.devices.wl75.WL75Devices;
import com.obbetia.connect.lightup.devices.wl90.WL90Bytes;
import com.obbetia.connect.lightup.devices.wl90.WL90Device;

/**
 * 设备工厂模式
 *
 */

public class ObbetiaDeviceFactory {
    public static IExtraInfo getExtraInfoByName(String deviceName, String deviceAddress) {
        if (TextUtils.isEmpty(deviceName)) {
            return null;
        }
        // Prefixes are checked in this order; an empty or unmatched name yields null.
        if (deviceName.startsWith("WL90")) {
            return new WL90Device();
        }
        // A TL100 name ending with the last four hex digits of the address, colons removed and
        // case ignored, gives TL100NewDevice, e.g. address digits ending EE1F with name
        // TL100-ee1f. Any other TL100 name gives TL100Device.
        if (deviceName.startsWith("TL100") && deviceName.toUpperCase().endsWith(deviceAddress.replace(":", "").toUpperCase().substring(deviceAddress.replace(":", "").length() - 4)))
            return new TL100NewDevice();
        else  if(deviceName.startsWith("TL100"))
            return new TL100Device();
        else if(deviceName.startsWith("WL75")){
            return  new WL75Devices();
        }
        return null;
    }

    public static byte[] getCloseA2dpCode() {
        // Wraps the close-A2DP request with the connected device's wrapper, or returns it
        // unwrapped when there is none.
        IExtraInfo info = BluetoothStatusManager.getInstance().getExtraInfo();
        if (info != null && info.getWrapper() != null)
            return info.getWrapper().wrap(WL90Bytes.requestCloseA2dp());
        return WL90Bytes.requestCloseA2dp();
    }

    public static byte getMusicTimerEndCode() {
        return (byte) 0xEE;
    }
}

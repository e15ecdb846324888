package com.obbetia.connect.lightup.utils;

import android.os.Build;

import com.obbetia.connect.lightup.model.DeviceInfo;

public class CompatibilityUtils {

    /**
     * Whether the device should be paired via Bluetooth
     *
     * @param deviceInfo The device information
     * @return Whether should pair via Bluetooth
     */
    public static boolean useBluetoothPair(DeviceInfo deviceInfo) {
        // getManufacturer returns an empty string instead of null, so toLowerCase can be called
        // directly. deviceInfo.getOldName() must not be null.
        boolean isSamsungPhone = CompatibilityUtils.getManufacturer().toLowerCase().contains("samsung");
        // TL100 on Samsung phones above Android 5.0 is excluded
        return (!deviceInfo.getOldName().equals("TL100") || !isSamsungPhone || Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP)
                && Build.VERSION.SDK_INT <= Build.VERSION_CODES.O;
    }

    /**
     * Returns the trimmed manufacturer, or an empty string when Build.MANUFACTURER is null.
     */
    public static String getManufacturer() {
        if (Build.MANUFACTURER == null) {
            return "";
        } else {
            return Build.MANUFACTURER.trim();
        }
    }

    /**
     * @return Whether the system is Android S (Android 12) or later
     */
    public static boolean isGEAndroid12() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }
}

/*
 * Each method reads one value fresh on every call, from static android.os.Build fields, the
 * default Locale, or the display metrics of the given context's resources. The methods keep no
 * state and can be called in any order.
 */
package com.beldetec.clogger.utils;

import android.content.Context;
import android.os.Build;

import java.util.Arrays;
import java.util.Locale;

/**
 * The device fields that LogUtils.getDeviceInfo writes, from android.os.Build and the display.
 */
public class DeviceUtils {

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getDeviceDevice() {
        return Build.DEVICE;
    }

    public static String getDeviceDisplay() {
        return Build.DISPLAY;
    }

    /**
     * SUPPORTED_ABIS lists the preferred ABI first, so the result reads like [arm64-v8a,
     * armeabi-v7a].
     */
    public static String getDeviceCPU() {
        return Arrays.toString(Build.SUPPORTED_ABIS);
    }

    public static String getDeviceAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getDeviceSDK() {
        return Build.VERSION.SDK_INT;
    }

    public static String getDeviceDefaultLanguage() {
        // Only the language code is kept, for example "en" for en_US.
        return Locale.getDefault().getLanguage();
    }

    /**
     * The value is in pixels for the resources' current configuration.
     */
    public static int getDeviceWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDeviceHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}

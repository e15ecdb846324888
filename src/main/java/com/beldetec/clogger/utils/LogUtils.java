/*
 * Builds single-line diagnostic strings of the form "KEY = value, KEY = value". Device facts come
 * from DeviceUtils and RomUtils and app version data from AppUtils, while the caller's Context is
 * passed on to the helpers that need it.
 */
package com.beldetec.clogger.utils;

import android.content.Context;

import java.util.Map;

/**
 * 日志帮助类
 */

public class LogUtils {

    /**
     * The fixed device fields always come first in a fixed order; caller-supplied pairs from map
     * follow them.
     */
    public static String getDeviceInfo(Context context, Map<String, String> map) {
        StringBuilder mDeviceInformation = new StringBuilder();
        mDeviceInformation.append("BRAND = ")
                .append(DeviceUtils.getDeviceBrand())
                .append(", MODEL = ")
                .append(DeviceUtils.getDeviceModel())
                .append(", MANUFACTURER = ")
                .append(DeviceUtils.getDeviceManufacturer())
                .append(", DEVICE = ")
                .append(DeviceUtils.getDeviceDevice())
                .append(", DISPLAY = ")
                .append(DeviceUtils.getDeviceDisplay())
                .append(", CPU_ABI = ")
                .append(DeviceUtils.getDeviceCPU())
                .append(", ANDROID_VERSION = ")
                .append(DeviceUtils.getDeviceAndroidVersion())
                .append(", SDK_INT = ")
                .append(DeviceUtils.getDeviceSDK())
                .append(", DEFAULT_LANGUAGE = ")
                .append(DeviceUtils.getDeviceDefaultLanguage())
                .append(", MEMORY_INFO = ")
                .append(RomUtils.getRAMInfo(context))
                .append(", DEVICE_WIDTH = ")
                .append(DeviceUtils.getDeviceWidth(context))
                .append(", DEVICE_HEIGHT = ")
                .append(DeviceUtils.getDeviceHeight(context));
        // A null or empty map adds nothing, so the result ends at DEVICE_HEIGHT.
        if (map != null && map.size() > 0) {
            // Pairs appear in the map's own iteration order. For example {"uid" -> "42"} adds ",
            // uid = 42", and a null value is appended as the text "null".
            for (Map.Entry<String, String> entry : map
                    .entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                mDeviceInformation.append(String.format(", %s = ", key)).append(value);
            }
        }
        return mDeviceInformation.toString();
    }

    /**
     * Returns "APP_VERSION_CODE = <code>, APP_VERSION_NAME = <name>", with both values read
     * through AppUtils from the given Context.
     */
    public static String getAppInfo(Context mContext) {
        StringBuilder mAppInformation = new StringBuilder();
        mAppInformation.append("APP_VERSION_CODE = ")
                .append(AppUtils.getVersionCode(mContext))
                .append(", APP_VERSION_NAME = ")
                .append(AppUtils.getVersionName(mContext));
        return mAppInformation.toString();
    }
}

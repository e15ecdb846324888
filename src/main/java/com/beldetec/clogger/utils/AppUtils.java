/*
 * Both public methods look up this app's own PackageInfo by its package name with flags 0, then
 * read one field from it.
 */
package com.beldetec.clogger.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The app's version, as LogUtils.getAppInfo writes it; -1 and "" when the package lookup fails.
 */
public class AppUtils {

    public static long getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // getLongVersionCode joins versionCodeMajor and versionCode, and it needs API 28 or later.
        return info == null ? -1 : info.getLongVersionCode();
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    /**
     * The lookup is repeated on every call, and nothing is cached. A missing package turns into
     * null here rather than an exception.
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}

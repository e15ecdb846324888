/*
 * Answers two questions about the running app through Android system services: its version name,
 * read from the package manager, and whether the given context's class is the top activity of one
 * of the app's tasks.
 */
package com.obbetia.connect.lightup.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.List;

public class PackageUtils {

    /**
     * The app's version name, or defValue when the package lookup fails or names none.
     */
    public static String getVersionName(Context context, String defValue) {
        try {
            // Flags 0 asks only for the basic package info, and versionName may still be null,
            // which falls back to defValue.
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return versionName == null ? defValue : versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return defValue;
        }
    }

    public static boolean isTopActivityInApp(Context mContext) {
        boolean isTopActivity = false;
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(Integer.MAX_VALUE);
        if (taskInfo != null && taskInfo.size() > 0) {
            for (ActivityManager.RunningTaskInfo runningTaskInfo : taskInfo) {
                String packageName = runningTaskInfo.topActivity.getPackageName();
                // Only tasks topped by this app's package count; the match uses mContext's runtime
                // class, so a non-activity context never matches.
                if (packageName.equals(mContext.getPackageName())) {
                    ComponentName componentName = runningTaskInfo.topActivity;
                    isTopActivity = componentName.getClassName().equals(mContext.getClass().getName());
                    if (isTopActivity) {
                        return isTopActivity;
                    }
                }
            }
        }
        // False when the task list is null or empty, or when no task matched.
        return isTopActivity;
    }
}

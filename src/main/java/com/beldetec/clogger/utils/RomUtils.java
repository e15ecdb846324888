/*
 * Reads the system's memory snapshot from ActivityManager and renders available and total RAM as
 * one human-readable string.
 */
package com.beldetec.clogger.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.text.format.Formatter;

public class RomUtils {
    public static String getRAMInfo(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        // Fills memoryInfo in place; totalMem and availMem are byte counts.
        activityManager.getMemoryInfo(memoryInfo);


        long totalMemory = memoryInfo.totalMem;
        long availableMemory = memoryInfo.availMem;
        StringBuilder stringBuilder = new StringBuilder();
        // formatFileSize turns byte counts into locale-aware text such as "1.50 GB"; the result
        // shows available first, then total, separated by "/".
        stringBuilder.append("可用/总共：").append(Formatter.formatFileSize(context, availableMemory)).append("/").append(Formatter.formatFileSize(context, totalMemory));
        return stringBuilder.toString();
    }
}

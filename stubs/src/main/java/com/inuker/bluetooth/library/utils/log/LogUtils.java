// Stands in for BluetoothKit's com.inuker.bluetooth.library.utils.log.LogUtils (not served by any
// registry): logcat output under the prefix given to init, only the forms the app calls.
package com.inuker.bluetooth.library.utils.log;

import android.content.Context;
import android.util.Log;

public class LogUtils {

    private static String sPrefix = "";

    public static void init(Context context, String prefix) {
        sPrefix = prefix == null ? "" : prefix;
    }

    public static void d(String msg) {
        Log.d(sPrefix, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(sPrefix + tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(sPrefix, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(sPrefix + tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(sPrefix + tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(sPrefix + tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(sPrefix + tag, String.valueOf(msg), tr);
    }
}

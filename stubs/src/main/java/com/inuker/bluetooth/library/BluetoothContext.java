// Stands in for BluetoothKit's com.inuker.bluetooth.library.BluetoothContext (not served by any
// registry): the application context the library registers its receivers with, and the main
// thread its callbacks are handed to.
package com.inuker.bluetooth.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class BluetoothContext {

    private static Context mContext;
    private static Handler mHandler;

    public static void set(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context get() {
        return mContext;
    }

    /**
     * Runs the task on the main thread: at once when already there, otherwise posted.
     */
    public static void runOnMain(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            post(task);
        }
    }

    public static void post(Runnable task) {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        mHandler.post(task);
    }
}

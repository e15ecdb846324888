package com.obbetia.connect.lightup.util;

import android.widget.Toast;

import com.obbetia.connect.lightup.manager.globalPool;

public class ToastUtils {

    public static Toast toast = null;

    /**
     * Cancelling the previous toast makes rapid calls replace each other instead of queueing.
     */
    public static void show(String message) {
        if (toast != null)
            toast.cancel();
        toast = Toast.makeText(globalPool.mContext, message, Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void show(int message) {
        show(globalPool.mContext.getString(message));
    }

}

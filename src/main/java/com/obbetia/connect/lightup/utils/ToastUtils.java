/*
 * Shows short toasts through one shared slot; the overloads without a context use the application
 * context, and the int overload resolves a string resource first.
 */
package com.obbetia.connect.lightup.utils;

import android.content.Context;
import android.widget.Toast;

import com.obbetia.connect.lightup.ApplicationContext;

public class ToastUtils {

    /**
     * Holds the most recent toast so the next show call can cancel it; all callers share it.
     */
    public static Toast toast = null;

    public static void show(String message) {
        // Delegates with the application-wide context, so this overload needs that context to be
        // set first.
        show(ApplicationContext.mContext, message);
    }

    /**
     * Cancelling the previous toast makes rapid calls replace each other instead of queueing.
     */
    public static void show(Context context, String message) {
        if (toast != null)
            toast.cancel();
        toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void show(int message) {
        show(ApplicationContext.mContext.getString(message));
    }

}

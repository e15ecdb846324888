/*
 * Registers this receiver for the given actions at most once, and later unregisters it through the
 * same stored context; isRegist makes repeated regist or cancelRegist calls do nothing.
 */
package com.obbetia.connect.lightup.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

public abstract class BaseReceiver extends BroadcastReceiver {
    private Context mContext;
    protected boolean isRegist;

    public void regist(Context context, int exported, String... action) {
        mContext = context;
        if (!isRegist) {
            IntentFilter intentFilter = new IntentFilter();
            if (action != null) {
                for (String s : action) {
                    intentFilter.addAction(s);
                }
            }
            // The overload that takes flags is used only on API 34+ and only when the app targets
            // 34+, and exported is passed to it as that flags value.
            if (Build.VERSION.SDK_INT >= 34 && context.getApplicationInfo().targetSdkVersion >= 34) {
                mContext.registerReceiver(this, intentFilter, exported);
            } else {
                mContext.registerReceiver(this, intentFilter);
            }
            isRegist = true;
        }
    }

    public void cancelRegist() {
        if (isRegist) {
            if (mContext != null) {
                mContext.unregisterReceiver(this);
            }
            isRegist = false;
        }
    }
}

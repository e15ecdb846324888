/*
 * Serves as a landing screen for a notification tap. onCreate dismisses the notification posted
 * with id 19 and closes the screen at once, so the user never sees any content.
 */
package com.obbetia.connect.lightup.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.obbetia.connect.lightup.ApplicationContext;
import com.inuker.bluetooth.library.utils.log.LogUtils;

public class EmptyActivity extends Activity {

    private static final String TAG = EmptyActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d(TAG, "onCreate, click the notification");
        NotificationManager notificationManager = (NotificationManager) ApplicationContext.mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // cancel(id) removes only a notification posted with this id and no tag.
        notificationManager.cancel(19);
        EmptyActivity.this.finish();
    }
}

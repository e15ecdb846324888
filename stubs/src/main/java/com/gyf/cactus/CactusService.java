// Stands in for Cactus (com.gyf.cactus), which no registry serves: the foreground service that Cactus.register
// starts, showing the notification configured on Cactus.
package com.gyf.cactus;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

public class CactusService extends Service {

    static final int NOTIFICATION_ID = 0x636163;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Cactus cactus = Cactus.getInstance();
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(cactus.channelId, cactus.channelName, NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, cactus.channelId);
        } else {
            builder = new Notification.Builder(this);
        }
        Notification notification = builder.setContentTitle(cactus.title)
                .setContentText(cactus.content)
                .setSmallIcon(cactus.smallIcon)
                .setOngoing(true)
                .build();
        startForeground(NOTIFICATION_ID, notification);
        // Restarted by the system after it kills the process, as long as the app keeps it registered.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

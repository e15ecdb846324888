// Stands in for Cactus (com.gyf.cactus), which no registry serves: the keep-alive, here a foreground service
// (CactusService) showing the configured notification while registered. The JobScheduler worker and the
// one-pixel activity of the library are not part of the stand-in; the app switches both off.
package com.gyf.cactus;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

public final class Cactus {

    private static final String TAG = "Cactus";
    private static final Cactus INSTANCE = new Cactus();

    boolean debug = false;
    String channelId = "cactus";
    String channelName = "cactus";
    String title;
    String content;
    int smallIcon;
    private boolean registered = false;

    private Cactus() {
    }

    public static Cactus getInstance() {
        return INSTANCE;
    }

    public Cactus isDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    /** The notification channel, Android 8+. */
    public Cactus setChannelId(String channelId) {
        this.channelId = channelId;
        return this;
    }

    public Cactus setChannelName(String channelName) {
        this.channelName = channelName;
        return this;
    }

    public Cactus setTitle(String title) {
        this.title = title;
        return this;
    }

    public Cactus setContent(String content) {
        this.content = content;
        return this;
    }

    public Cactus setWorkerEnabled(boolean workerEnabled) {
        return this;
    }

    public Cactus setOnePixEnabled(boolean onePixEnabled) {
        return this;
    }

    public Cactus setSmallIcon(int smallIcon) {
        this.smallIcon = smallIcon;
        return this;
    }

    /** Starts the foreground service; it runs until unregister. */
    public void register(Context context) {
        registered = true;
        if (debug) {
            Log.d(TAG, "register");
        }
        Intent intent = new Intent(context, CactusService.class);
        if (Build.VERSION.SDK_INT >= 26) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    public void unregister(Context context) {
        registered = false;
        if (debug) {
            Log.d(TAG, "unregister");
        }
        context.stopService(new Intent(context, CactusService.class));
    }

    /** True between register and unregister. */
    public boolean isRunning(Context context) {
        return registered;
    }
}

package com.obbetia.connect.lightup.media;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.IBinder;

import com.inuker.bluetooth.library.utils.log.LogUtils;

/**
 * Runs while MusicController plays: started with each song, stopped with the music or with the
 * last screen. Meanwhile notification 19 (channel "MUSIC", opening EmptyActivity) shows, and
 * MusicPlayerReceiver gets the media buttons and "audio becoming noisy".
 */
public class MusicPlayerService extends Service {

    private static final String TAG = "MusicPlayerService";

    private MusicPlayerReceiver noisyReceiver;
    private AudioManager audioManager;
    private ComponentName mediaButtonReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.d(TAG, "onCreate");
        MusicController.getController().showNotification();
        noisyReceiver = new MusicPlayerReceiver();
        IntentFilter filter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        if (Build.VERSION.SDK_INT >= 34 && getApplicationInfo().targetSdkVersion >= 34) {
            registerReceiver(noisyReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(noisyReceiver, filter);
        }
        // Media buttons go to the receiver declared in the manifest.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mediaButtonReceiver = new ComponentName(this, MusicPlayerReceiver.class);
        audioManager.registerMediaButtonEventReceiver(mediaButtonReceiver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        LogUtils.d(TAG, "onDestroy");
        audioManager.unregisterMediaButtonEventReceiver(mediaButtonReceiver);
        unregisterReceiver(noisyReceiver);
        MusicController.getController().hideNotification();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

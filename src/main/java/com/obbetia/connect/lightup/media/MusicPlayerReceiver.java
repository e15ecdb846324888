/*
 * Receives media-button and audio-becoming-noisy broadcasts and turns them into calls on the
 * MusicController and A2dpManager singletons. For a media button, it takes the KeyEvent from the
 * extras, acts only on the key-down half, and then picks an action by key code. Skip and pause
 * keys need isPlay() to be true, while resume and stop need isWork(). The stop key and the noisy
 * broadcast run the same sequence: stop the music if it is working, then call destroy on
 * A2dpManager if isConnect() is true.
 */
package com.obbetia.connect.lightup.media;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;

import com.inuker.bluetooth.library.utils.log.LogUtils;

/**
 * 音频播放广播接收者。
 */
public class MusicPlayerReceiver extends BroadcastReceiver {

    private static final String TAG = "MusicPlayerReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the media-button and becoming-noisy actions are handled, and any other action
        // passes through with no effect.
        if (intent.getAction().equals(Intent.ACTION_MEDIA_BUTTON)) {
            // ACTION_MEDIA_BUTTON
            LogUtils.d(TAG, "onReceive, ACTION_MEDIA_BUTTON is received");
            // Without extras there is no KeyEvent to read, so the broadcast is dropped after the
            // log line.
            if (intent.getExtras() == null) {
                return;
            }
            KeyEvent keyEvent = (KeyEvent) intent.getExtras().get(Intent.EXTRA_KEY_EVENT);
            if (keyEvent == null) {
                LogUtils.d(TAG, "onReceive, keyEvent is null");
                return;
            }
            // A press arrives as a down event and an up event, so acting only on ACTION_DOWN runs
            // each command once per press rather than twice.
            if (keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
                return;
            }

            LogUtils.d(TAG, "onReceive, keyEvent.getKeyCode = " + keyEvent.getKeyCode());

            switch (keyEvent.getKeyCode()) {
                // Next, previous and pause are ignored unless isPlay() is true, so pressing them
                // while paused or stopped does nothing.
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    if (MusicController.getController().isPlay()) {
                        MusicController.getController().next();
                        LogUtils.d(TAG, "onReceive, music play next");
                    }
                    break;
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    if (MusicController.getController().isPlay()) {
                        MusicController.getController().previous();
                        LogUtils.d(TAG, "onReceive, music play previous");
                    }
                    break;
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    if (MusicController.getController().isPlay()) {
                        MusicController.getController().pause();
                        LogUtils.d(TAG, "onReceive, music is pause");
                    }
                    break;
                // The headset hook and play/pause act as a toggle: pause when playing, otherwise
                // resume when isWork() is true, and do nothing when neither holds.
                case KeyEvent.KEYCODE_HEADSETHOOK:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    if (MusicController.getController().isPlay()) {
                        MusicController.getController().pause();
                        LogUtils.d(TAG, "onReceive, music is pause");
                    } else if (MusicController.getController().isWork()) {
                        MusicController.getController().resume();
                        LogUtils.d(TAG, "onReceive, music is resume");
                    }
                    break;
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                    if (MusicController.getController().isWork()) {
                        MusicController.getController().resume();
                        LogUtils.d(TAG, "onReceive, music is resume");
                    }
                    break;
                // Stopping also calls destroy on A2dpManager when isConnect() is true, and that
                // check runs even if the music was not working.
                case KeyEvent.KEYCODE_MEDIA_STOP:
                    if (MusicController.getController().isWork()) {
                        MusicController.getController().stop();
                        LogUtils.d(TAG, "onReceive, music is stop");
                    }
                    if (A2dpManager.getInstance().isConnect()) {
                        A2dpManager.getInstance().destroy();
                        LogUtils.d(TAG, "onReceive, a2dp is destroy");
                    }
                    break;
            }

        } else if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
            // Music Becoming Noisy
            LogUtils.d(TAG, "onReceive, ACTION_AUDIO_BECOMING_NOISY is received");
            // This is the same stop-then-destroy sequence as KEYCODE_MEDIA_STOP, run when Android
            // signals that output is about to switch away, for example when a wired headset is
            // unplugged.
            if (MusicController.getController().isWork()) {
                MusicController.getController().stop();
                LogUtils.d(TAG, "onReceive, music is stop");
            }
            if (A2dpManager.getInstance().isConnect()) {
                A2dpManager.getInstance().destroy();
                LogUtils.d(TAG, "onReceive, a2dp is destroy");
            }
        }
    }

}

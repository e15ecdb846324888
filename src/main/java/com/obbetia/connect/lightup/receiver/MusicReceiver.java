/*
 * Turns hardware media-button broadcasts into integer commands for MusicPlayService. onReceive
 * keeps only ACTION_MEDIA_BUTTON key-down events and maps each supported key code to a command
 * number. It passes that number to sendCommand, which wraps it with optional params in a MusicCmd
 * and starts the service with it as the "cmd" extra.
 */
package com.obbetia.connect.lightup.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.obbetia.connect.lightup.service.MusicCmd;
import com.obbetia.connect.lightup.service.MusicPlayService;

public class MusicReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            KeyEvent keyEvent = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            // Only the down half of each press is acted on, so one press sends one command instead
            // of one for down and another for up.
            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                if (KeyEvent.KEYCODE_MEDIA_PLAY == keyEvent.getKeyCode()) {
                    //播放
                    sendCommand(context, 100);
                } else if (KeyEvent.KEYCODE_MEDIA_PAUSE == keyEvent.getKeyCode()) {
                    //暂停
                    sendCommand(context, 2);
                } else if (KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE == keyEvent.getKeyCode() ||
                        KeyEvent.KEYCODE_HEADSETHOOK == keyEvent.getKeyCode()) {
                    //播放暂停
                    sendCommand(context, 101);
                } else if (KeyEvent.KEYCODE_MEDIA_STOP == keyEvent.getKeyCode()) {
                    //停止
                    sendCommand(context, 102);
                    // Only the stop key clears this static flag on the service; the other keys
                    // leave it unchanged.
                    MusicPlayService.isConnectA2DP = false;
                }
            }
        }
    }

    /**
     * 给MusicPlaySevice发送指令
     */
    public void sendCommand(Context mContext, int command, Object... objects) {
        MusicCmd musicCmd = new MusicCmd();
        musicCmd.setCommand(command);
        musicCmd.setParams(objects);
        // 发送指令
        Intent intent = new Intent(mContext, MusicPlayService.class);
        intent.putExtra("cmd", musicCmd);
        // 发送到后台服务
        mContext.startService(intent);
    }
}

/*
 * Reports the screen becoming usable or going off to an OnScreenCallBack. startListen registers
 * for screen off, screen on and user present broadcasts, and cancelListen removes that
 * registration. The execute flag lets screenShow fire once per screen-off cycle, triggered either
 * by screen on with no keyguard restriction or by the user unlocking. Screen off clears the flag
 * and calls screenHide.
 */
package com.obbetia.connect.lightup.bluetooth;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;

import com.obbetia.connect.lightup.receiver.BaseReceiver;

/**
 * 监听手机屏幕打开/关闭广播
 */
public class ScreenMonitor {
    /**
     * True once screenShow has fired since the last screen off; it starts false.
     */
    private boolean execute;
    private Context mContext;
    private OnScreenCallBack mCallBack;

    private final BaseReceiver mScreenReceiver = new BaseReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                KeyguardManager mKeyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
                // While the keyguard still restricts input, screenShow waits for
                // ACTION_USER_PRESENT after unlock instead.
                if (!mKeyguardManager.inKeyguardRestrictedInputMode()) {
                    if (!execute) {
                        execute = true;
                        if (mCallBack != null) {
                            mCallBack.screenShow();
                        }
                    }
                }
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                execute = false;
                if (mCallBack != null) {
                    mCallBack.screenHide();
                }
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                if (!execute) {
                    execute = true;
                    if (mCallBack != null) {
                        mCallBack.screenShow();
                    }
                }
            }
        }
    };

    public ScreenMonitor(Context context, OnScreenCallBack callBack) {
        this.mContext = context;
        this.mCallBack = callBack;
    }

    public void startListen() {
        mScreenReceiver.regist(mContext, 2, Intent.ACTION_SCREEN_OFF, Intent.ACTION_SCREEN_ON, Intent.ACTION_USER_PRESENT);
    }

    public void cancelListen() {
        mScreenReceiver.cancelRegist();
    }
}

/*
 * Turns Bluetooth adapter state broadcasts into OnBluetoothCallBack calls: regist registers the
 * inner receiver for ACTION_STATE_CHANGED, STATE_ON reports blueConnected and STATE_OFF reports
 * blueDisConnected. The isShow flag is shared between the registration methods and the receiver:
 * regist clears it and cancel sets it, and while it is set the off callback is suppressed. Other
 * states, such as the turning-on and turning-off steps, are ignored.
 */
package com.obbetia.connect.lightup.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;

import com.obbetia.connect.lightup.receiver.BaseReceiver;
import com.inuker.bluetooth.library.utils.log.LogUtils;

public class BluetoothMonitor {
    private static final String TAG = BluetoothMonitor.class.getSimpleName();
    private Context mContext;
    private OnBluetoothCallBack mCallBack;
    private boolean isShow;

    private final BaseReceiver mBlueReceiver = new BaseReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtils.d(TAG, "onReceive, action = " + action);
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // A missing extra reads as 0, which matches neither handled case, so such an
                // intent does nothing.
                int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                LogUtils.d(TAG, "onReceive, blueState = " + blueState);
                switch (blueState) {
                    case BluetoothAdapter.STATE_ON:
                        if (mCallBack != null) {
                            mCallBack.blueConnected();
                        }
                        break;
                    case BluetoothAdapter.STATE_OFF:
                        if (mCallBack != null && !isShow) {
                            mCallBack.blueDisConnected();
                        }
                        break;
                }
            }
        }
    };

    public BluetoothMonitor(Context context, OnBluetoothCallBack callBack) {
        this.mContext = context;
        this.mCallBack = callBack;
    }

    public void regist() {
        isShow = false;
        mBlueReceiver.regist(mContext, 2, BluetoothAdapter.ACTION_STATE_CHANGED);
    }

    public void cancel() {
        isShow = true;
        mBlueReceiver.cancelRegist();
    }
}

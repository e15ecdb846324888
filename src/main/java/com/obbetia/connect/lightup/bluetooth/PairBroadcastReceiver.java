/*
 * Answers ACTION_PAIRING_REQUEST broadcasts for the device in the intent. It calls
 * ClsUtils.setPairingConfirmation with true, then ClsUtils.cancelPairingUserInput, then aborts the
 * broadcast so receivers with lower priority don't get it. Each step has its own try block, so a
 * failure is logged and the next step still runs. regist must run before requests arrive and
 * unregist undoes it. The maximum filter priority places this receiver ahead of others when the
 * broadcast is delivered in order.
 */
package com.obbetia.connect.lightup.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.obbetia.connect.lightup.utils.ClsUtils;
import com.inuker.bluetooth.library.utils.log.LogUtils;

public class PairBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = PairBroadcastReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (BluetoothDevice.ACTION_PAIRING_REQUEST.equals(action)) {
            LogUtils.d(TAG, "onReceive, action = ACTION_PAIRING_REQUEST");
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (device != null) {
                LogUtils.d(TAG, "onReceive, pair device mac is " + device.getAddress());
                try {
                    LogUtils.d(TAG, "onReceive, start setPairingConfirmation");
                    ClsUtils.setPairingConfirmation(device.getClass(), device, true);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.e(TAG, "onReceive, setPairingConfirmation is error", e);
                }
                try {
                    LogUtils.d(TAG, "onReceive, start cancelPairingUserInput");
                    ClsUtils.cancelPairingUserInput(device.getClass(), device);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.e(TAG, "onReceive, cancelPairingUserInput is error", e);
                }

                try {
                    // The flags are logged first because abortBroadcast only stops delivery of an
                    // ordered broadcast.
                    LogUtils.d(TAG, "onReceive, isOrderedBroadcast:" + isOrderedBroadcast() + ",isInitialStickyBroadcast:" + isInitialStickyBroadcast());
                    abortBroadcast();
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.e(TAG, "onReceive, abortBroadcast is error", e);
                }
            }
        }
    }

    public void regist(Context context) {
        LogUtils.d(TAG, "regist android.bluetooth.device.action.PAIRING_REQUEST");
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_PAIRING_REQUEST);
        // 设置广播的优先级最大
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        // On API 34 and up, when the app also targets 34 or higher, the receiver is registered
        // with an explicit exported flag; any other combination uses the plain overload.
        if (Build.VERSION.SDK_INT >= 34 && context.getApplicationInfo().targetSdkVersion >= 34) {
            context.registerReceiver(this, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(this, filter);
        }
    }

    public void unregist(Context context) {
        // Calling this without a prior regist makes the framework throw IllegalArgumentException.
        context.unregisterReceiver(this);
    }
}

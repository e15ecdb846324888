// Stands in for BluetoothKit's com.inuker.bluetooth.library.receiver.BluetoothReceiver (not served
// by any registry): takes the system's Bluetooth broadcasts and the library's own link events and
// hands each to the registered listeners of its kind, on the main thread.
package com.inuker.bluetooth.library.receiver;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.inuker.bluetooth.library.BluetoothContext;
import com.inuker.bluetooth.library.Constants;
import com.inuker.bluetooth.library.receiver.listener.BleCharacterChangeListener;
import com.inuker.bluetooth.library.receiver.listener.BluetoothBondStateChangeListener;
import com.inuker.bluetooth.library.receiver.listener.BluetoothReceiverListener;
import com.inuker.bluetooth.library.receiver.listener.BluetoothStateChangeListener;
import com.inuker.bluetooth.library.receiver.listener.ConnectStatusChangeListener;
import com.inuker.bluetooth.library.receiver.listener.InputAccessibilityListener;
import com.inuker.bluetooth.library.utils.log.LogUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class BluetoothReceiver extends BroadcastReceiver {

    private static final String TAG = BluetoothReceiver.class.getSimpleName();

    private static BluetoothReceiver sInstance;

    private final List<BluetoothReceiverListener> mListeners = new ArrayList<>();

    /**
     * Devices reported connected and not yet disconnected, so each change reaches the listeners
     * once, however many sources report it.
     */
    private final Set<String> mConnectedMacs = new HashSet<>();

    public static BluetoothReceiver getInstance() {
        if (sInstance == null) {
            sInstance = new BluetoothReceiver();
        }
        return sInstance;
    }

    private BluetoothReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        Context context = BluetoothContext.get();
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(this, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(this, filter);
        }
    }

    public void register(BluetoothReceiverListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unregister(BluetoothReceiverListener listener) {
        mListeners.remove(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LogUtils.d(TAG, "onReceive, action = " + action);
        if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
            int prevState = intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, 0);
            int curState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
            for (BluetoothReceiverListener listener : snapshot()) {
                if (listener instanceof BluetoothStateChangeListener) {
                    ((BluetoothStateChangeListener) listener).invoke(prevState, curState);
                }
            }
            return;
        }
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        if (device == null) {
            return;
        }
        if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
            int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE);
            for (BluetoothReceiverListener listener : snapshot()) {
                if (listener instanceof BluetoothBondStateChangeListener) {
                    ((BluetoothBondStateChangeListener) listener).invoke(device.getAddress(), bondState);
                }
            }
        } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
            // The link to the device is gone: a connected device is reported disconnected.
            notifyConnectStatus(device.getAddress(), Constants.STATUS_DISCONNECTED);
        }
    }

    /**
     * Called by the library's connections on the main thread. Only a change is passed on: a
     * disconnect of a device never reported connected reaches no listener.
     */
    public void notifyConnectStatus(String mac, int status) {
        // The library's own receiver hears of link changes through a broadcast that it sends
        // itself, not through a direct call like this one.
        boolean changed;
        if (status == Constants.STATUS_CONNECTED) {
            changed = mConnectedMacs.add(mac);
        } else {
            changed = mConnectedMacs.remove(mac);
        }
        LogUtils.d(TAG, "notifyConnectStatus, mac = " + mac + ", status = " + status + ", changed = " + changed);
        if (!changed) {
            return;
        }
        for (BluetoothReceiverListener listener : snapshot()) {
            if (listener instanceof ConnectStatusChangeListener) {
                ((ConnectStatusChangeListener) listener).invoke(mac, status);
            }
        }
    }

    public void notifyInputAccessibility(String mac, byte[] bytes) {
        for (BluetoothReceiverListener listener : snapshot()) {
            if (listener instanceof InputAccessibilityListener) {
                ((InputAccessibilityListener) listener).invoke(mac, bytes);
            }
        }
    }

    public void notifyCharacterChanged(String mac, UUID service, UUID character, byte[] value) {
        for (BluetoothReceiverListener listener : snapshot()) {
            if (listener instanceof BleCharacterChangeListener) {
                ((BleCharacterChangeListener) listener).invoke(mac, service, character, value);
            }
        }
    }

    /**
     * Listeners may register or unregister while being called.
     */
    private List<BluetoothReceiverListener> snapshot() {
        return new ArrayList<>(mListeners);
    }
}

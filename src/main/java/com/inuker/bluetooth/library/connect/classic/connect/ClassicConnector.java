/*
 * Keeps at most one ClassicConnectThread. connect() starts one only when none exists. disconnect()
 * tears it down and clears the field so a later connect() can start a new one. write() goes to the
 * live thread, or returns false when there is none.
 */
package com.inuker.bluetooth.library.connect.classic.connect;

import android.bluetooth.BluetoothDevice;

import com.inuker.bluetooth.library.connect.classic.listener.IBluetoothClassicResponse;
import com.inuker.bluetooth.library.utils.log.LogUtils;

public class ClassicConnector {

    private static final String TAG = ClassicConnector.class.getSimpleName();

    private ClassicConnectThread mConnectThread;

    public boolean connect(BluetoothDevice device, IBluetoothClassicResponse response) {
        LogUtils.d(TAG, "connect");
        // A connect() while a thread exists ignores the new device and response but still returns
        // true.
        if (mConnectThread != null) {
            return true;
        }
        mConnectThread = new ClassicConnectThread(device, response);
        mConnectThread.start();
        return true;
    }

    public void disconnect() {
        LogUtils.d(TAG, "disconnect");
        if (mConnectThread != null) {
            mConnectThread.disconnect();
            mConnectThread = null;
        }
    }

    public boolean write(byte[] bytes) {
        if (mConnectThread != null) {
            return mConnectThread.write(bytes);
        } else {
            return false;
        }
    }


}

package com.obbetia.connect.lightup;

import com.inuker.bluetooth.library.BluetoothClient;

/**
 * Holds the one Bluetooth client of the app, made on first use.
 */
public class ClientManager {

    private static BluetoothClient mClient;

    public static BluetoothClient getClient() {
        if (mClient == null) {
            mClient = new BluetoothClient(ApplicationContext.getInstance());
        }
        return mClient;
    }
}

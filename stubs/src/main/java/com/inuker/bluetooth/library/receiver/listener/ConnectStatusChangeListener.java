// Stands in for BluetoothKit's ConnectStatusChangeListener (not served by any registry).
package com.inuker.bluetooth.library.receiver.listener;

/**
 * A device's link comes up (Constants.STATUS_CONNECTED) or goes down (STATUS_DISCONNECTED), once
 * per change, whether the app or the device ended it.
 */
public abstract class ConnectStatusChangeListener extends BluetoothReceiverListener {

    protected abstract void onConnectStatusChanged(String mac, int status);

    public final void invoke(String mac, int status) {
        onConnectStatusChanged(mac, status);
    }
}

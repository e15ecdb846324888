// Stands in for the classic-Bluetooth dispatcher of BluetoothKit's extension (not served by any
// registry): the connection one device's requests run against, one at a time, on the main thread.
package com.inuker.bluetooth.library.connect.classic;

import com.inuker.bluetooth.library.connect.classic.request.IClassicRequest;

public interface IClassicConnectDispatcher {

    /**
     * BluetoothProfile.STATE_DISCONNECTED (0), STATE_CONNECTING (1) or STATE_CONNECTED (2).
     */
    int getCurrentStatus();

    /**
     * Starts opening the RFCOMM link; the outcome reaches the current request through
     * onConnectStatusChanged. False when it could not be started.
     */
    boolean openGatt();

    /**
     * Closes the link and tells the current request it is down.
     */
    void closeGatt();

    boolean writeOutputStream(byte[] bytes);

    void onRequestCompleted(IClassicRequest request);
}

// Stands in for BluetoothKit's BleReadResponse (not served by any registry).
package com.inuker.bluetooth.library.connect.response;

/**
 * Result of BluetoothClient.read, on the main thread: the code and the characteristic's value
 * (null on failure).
 */
public interface BleReadResponse {
    void onResponse(int code, byte[] data);
}

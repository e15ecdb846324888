// Stands in for BluetoothKit's BleWriteResponse (not served by any registry).
package com.inuker.bluetooth.library.connect.response;

/**
 * Result of BluetoothClient.write, on the main thread.
 */
public interface BleWriteResponse {
    void onResponse(int code);
}

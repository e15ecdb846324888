// Stands in for BluetoothKit's BleConnectResponse (not served by any registry).
package com.inuker.bluetooth.library.connect.response;

import com.inuker.bluetooth.library.model.BleGattProfile;

/**
 * Result of BluetoothClient.connect, on the main thread: Constants.REQUEST_SUCCESS (0) or a
 * failure code; the profile is the discovered GATT services of a BLE device, null for classic.
 */
public interface BleConnectResponse {
    void onResponse(int code, BleGattProfile data);
}

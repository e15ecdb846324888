// Stands in for BluetoothKit's BleGeneralResponse (not served by any registry).
package com.inuker.bluetooth.library.connect.response;

import android.os.Bundle;

/**
 * The response a request completes with, on the main thread.
 */
public interface BleGeneralResponse {
    void onResponse(int code, Bundle data);
}

// Stands in for BluetoothKit's BleNotifyResponse (not served by any registry).
package com.inuker.bluetooth.library.connect.response;

import java.util.UUID;

/**
 * onResponse tells whether notifications were switched on; onNotify then gets each value the
 * characteristic sends, until the device disconnects. Both on the main thread.
 */
public interface BleNotifyResponse {
    void onResponse(int code);

    void onNotify(UUID service, UUID character, byte[] value);
}

// Stands in for BluetoothKit's BleCharacterChangeListener (not served by any registry).
package com.inuker.bluetooth.library.receiver.listener;

import java.util.UUID;

/**
 * A value a BLE device notified on a characteristic whose notifications were switched on.
 */
public abstract class BleCharacterChangeListener extends BluetoothReceiverListener {

    protected abstract void onCharacterChanged(String mac, UUID service, UUID character, byte[] value);

    public final void invoke(String mac, UUID service, UUID character, byte[] value) {
        onCharacterChanged(mac, service, character, value);
    }
}

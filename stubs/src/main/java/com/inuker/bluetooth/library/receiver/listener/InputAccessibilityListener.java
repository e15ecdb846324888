// Stands in for BluetoothKit's InputAccessibilityListener (not served by any registry).
package com.inuker.bluetooth.library.receiver.listener;

/**
 * Bytes read from a classic (RFCOMM) device's input stream, one call a read.
 */
public abstract class InputAccessibilityListener extends BluetoothReceiverListener {

    protected abstract void onInputAccessibility(String mac, byte[] bytes);

    public final void invoke(String mac, byte[] bytes) {
        onInputAccessibility(mac, bytes);
    }
}

// Stands in for BluetoothKit's BluetoothBondStateChangeListener (not served by any registry).
package com.inuker.bluetooth.library.receiver.listener;

/**
 * A remote device's bond state changes (BluetoothDevice.BOND_NONE, BOND_BONDING, BOND_BONDED).
 */
public abstract class BluetoothBondStateChangeListener extends BluetoothReceiverListener {

    protected abstract void onBondStateChanged(String mac, int bondState);

    public final void invoke(String mac, int bondState) {
        onBondStateChanged(mac, bondState);
    }
}

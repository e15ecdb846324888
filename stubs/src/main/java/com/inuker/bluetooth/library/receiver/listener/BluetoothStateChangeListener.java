// Stands in for BluetoothKit's BluetoothStateChangeListener (not served by any registry).
package com.inuker.bluetooth.library.receiver.listener;

/**
 * The adapter's state changes (BluetoothAdapter.STATE_OFF, STATE_TURNING_ON, ...).
 */
public abstract class BluetoothStateChangeListener extends BluetoothReceiverListener {

    protected abstract void onBluetoothStateChanged(int prevState, int curState);

    public final void invoke(int prevState, int curState) {
        onBluetoothStateChanged(prevState, curState);
    }
}

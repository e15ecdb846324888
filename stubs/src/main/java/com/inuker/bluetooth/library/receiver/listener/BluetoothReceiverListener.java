// Stands in for BluetoothKit's BluetoothReceiverListener (not served by any registry).
package com.inuker.bluetooth.library.receiver.listener;

/**
 * What BluetoothReceiver.register takes. Each subclass has one callback, run on the main thread;
 * its public invoke is how the receiver calls it.
 */
public abstract class BluetoothReceiverListener {
}

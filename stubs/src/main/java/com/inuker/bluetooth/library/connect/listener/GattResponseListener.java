// Stands in for BluetoothKit's GattResponseListener (not served by any registry).
package com.inuker.bluetooth.library.connect.listener;

/**
 * Marker for the requests that take callbacks from the connection they run on.
 */
public interface GattResponseListener {
}

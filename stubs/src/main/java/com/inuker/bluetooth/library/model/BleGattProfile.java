// Stands in for BluetoothKit's BleGattProfile (not served by any registry).
package com.inuker.bluetooth.library.model;

/**
 * What a BLE connect found; the app reads nothing of it, so it holds nothing.
 */
public class BleGattProfile {
}

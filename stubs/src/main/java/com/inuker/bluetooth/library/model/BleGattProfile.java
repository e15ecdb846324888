// Stands in for BluetoothKit's BleGattProfile (not served by any registry).
package com.inuker.bluetooth.library.model;

import android.bluetooth.BluetoothGattService;

import java.util.ArrayList;
import java.util.List;

/**
 * The services a BLE device offered when the connect discovered them.
 */
public class BleGattProfile {

    private final List<BluetoothGattService> services;

    public BleGattProfile(List<BluetoothGattService> services) {
        this.services = services == null ? new ArrayList<BluetoothGattService>() : new ArrayList<>(services);
    }

    public List<BluetoothGattService> getServices() {
        return services;
    }
}

// Test scope, part of the stand-in lamps: Robolectric's BluetoothLeScanner shadow, extended so that
// an LE scan finds the BLE lamps in range. Registered for all tests in
// src/test/resources/robolectric.properties.
package com.obbetia.connect.lightup.lamps;

import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.util.List;

@Implements(BluetoothLeScanner.class)
public class LampLeScannerShadow extends ShadowBluetoothLeScanner {

    /**
     * Each BLE lamp in range advertises its name to the scan while it still runs.
     */
    @Implementation
    @Override
    protected void startScan(List<ScanFilter> filters, ScanSettings settings, ScanCallback callback) {
        super.startScan(filters, settings, callback);
        Lamps.leScanStarted(this, callback);
    }
}

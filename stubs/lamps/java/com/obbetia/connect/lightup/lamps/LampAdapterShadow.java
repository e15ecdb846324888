// Test scope, part of the stand-in lamps: Robolectric's BluetoothAdapter shadow, extended so that
// classic discovery finds the classic lamps in range. Registered for all tests in
// src/test/resources/robolectric.properties.
package com.obbetia.connect.lightup.lamps;

import android.bluetooth.BluetoothAdapter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothAdapter;

@Implements(BluetoothAdapter.class)
public class LampAdapterShadow extends ShadowBluetoothAdapter {

    /**
     * Each classic lamp in range is reported (ACTION_FOUND) while discovery still runs.
     */
    @Implementation
    @Override
    protected boolean startDiscovery() {
        boolean started = super.startDiscovery();
        if (started) {
            Lamps.discoveryStarted();
        }
        return started;
    }
}

// Stands in for BluetoothKit's SearchResult (not served by any registry).
package com.inuker.bluetooth.library.search;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

/**
 * A device a search found, with its signal strength (dBm).
 */
public class SearchResult {

    public BluetoothDevice device;

    public int rssi;

    /**
     * The name the device advertised, where the scan carried one.
     */
    private String name;

    public SearchResult(BluetoothDevice device, int rssi, String name) {
        this.device = device;
        this.rssi = rssi;
        this.name = name;
    }

    /**
     * The advertised name, else the name the system knows the device by; null when neither is
     * known.
     */
    public String getName() {
        if (!TextUtils.isEmpty(name)) {
            return name;
        }
        return device.getName();
    }

    public String getAddress() {
        return device.getAddress();
    }

    @Override
    public String toString() {
        return "SearchResult{name=" + getName() + ", mac=" + getAddress() + ", rssi=" + rssi + '}';
    }
}

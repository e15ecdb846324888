/*
 * Groups a BluetoothDevice with its rssi and mac; nothing here is persisted.
 */
package com.obbetia.connect.lightup.model;

import android.bluetooth.BluetoothDevice;

public class DeviceItem {
        public BluetoothDevice device;
        public int rssi;
        public String mac;
}

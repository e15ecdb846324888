/*
 * Receives Bluetooth adapter on and off events from BluetoothMonitor.
 */
package com.obbetia.connect.lightup.bluetooth;

public interface OnBluetoothCallBack {
    void blueConnected();

    void blueDisConnected();
}

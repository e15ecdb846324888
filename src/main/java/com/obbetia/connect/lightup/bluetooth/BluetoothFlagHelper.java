/*
 * Records one pending reason, scan or connect to a list position, as an int flag plus a clicked
 * position. scanRequest or connectRequest sets the reason, the is-methods read it back, and reset
 * returns both fields to their defaults.
 */
package com.obbetia.connect.lightup.bluetooth;

public class BluetoothFlagHelper {
    public final int FLAG_DEFAULT = 0;
    public final int FLAG_SCAN_BEFORE_REQUEST_ENABLE = 1;
    public final int FLAG_CONNECT_BEFORE_REQUEST_ENABLE = 2;
    private int bluetoothFlag = FLAG_DEFAULT;
    private int clickItem = -1;

    public int getClickItem() {
        return clickItem;
    }

    public boolean isScanRequest() {
        return bluetoothFlag == FLAG_SCAN_BEFORE_REQUEST_ENABLE;
    }

    public boolean isConnectRequest() {
        // A connect request only counts with a position other than -1, so connectRequest(-1) still
        // reads as false here.
        return bluetoothFlag == FLAG_CONNECT_BEFORE_REQUEST_ENABLE && clickItem != -1;
    }

    public void scanRequest() {
        bluetoothFlag = FLAG_SCAN_BEFORE_REQUEST_ENABLE;
    }

    public void connectRequest(int position) {
        bluetoothFlag = FLAG_CONNECT_BEFORE_REQUEST_ENABLE;
        clickItem = position;
    }

    public void reset() {
        bluetoothFlag = FLAG_DEFAULT;
        clickItem = -1;
    }
}

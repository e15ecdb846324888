// Stands in for BluetoothKit's com.inuker.bluetooth.library.Constants (not served by any registry):
// the result codes of requests and the connect states handed to ConnectStatusChangeListener.
package com.inuker.bluetooth.library;

public class Constants {

    public static final int REQUEST_SUCCESS = 0;
    public static final int REQUEST_FAILED = -1;
    public static final int REQUEST_CANCELED = -2;

    public static final int STATUS_CONNECTED = 0x10;
    public static final int STATUS_DISCONNECTED = 0x20;
}

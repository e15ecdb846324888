/*
 * Callback that reports a connection outcome as a single boolean.
 */
package com.inuker.bluetooth.library.connect.classic.listener;

public interface ClassicResponseListener {

    void onConnectStatusChanged(boolean status);
}

/*
 * Receives screen shown and hidden events from ScreenMonitor.
 */
package com.obbetia.connect.lightup.bluetooth;

public interface OnScreenCallBack {
    void screenShow();

    void screenHide();
}

/*
 * Write-result callback with an int outcome and the bytes, built on GattResponseListener.
 */
package com.inuker.bluetooth.library.connect.classic.listener;

import com.inuker.bluetooth.library.connect.listener.GattResponseListener;

public interface WriteOutputStreamListener extends GattResponseListener {
    void onOutputStreamWrite(int okay, byte[] bytes);
}

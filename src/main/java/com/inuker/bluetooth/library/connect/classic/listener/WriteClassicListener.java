/*
 * Adds a write callback carrying an int code and the bytes.
 */
package com.inuker.bluetooth.library.connect.classic.listener;

public interface WriteClassicListener extends ClassicResponseListener {

    void classicWrite(int code, byte[] bytes);
}

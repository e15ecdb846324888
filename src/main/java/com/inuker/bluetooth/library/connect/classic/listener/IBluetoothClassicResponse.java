package com.inuker.bluetooth.library.connect.classic.listener;

/**
 * Called on the ClassicConnectThread, not on the caller's thread.
 */
public interface IBluetoothClassicResponse {

    /**
     * state = 1 代表建立连接
     * state = 2 代表连接失败或连接断开
     * @param state
     */
    void onConnectionStateChange(int state);

    /**
     * Each call gets its own array sized to one read.
     */
    void onInputStreamChanged(byte[] bytes);

    /**
     *
     * @param state 1: success  2: failed
     * @param bytes
     */
    void onOutputStreamWrite(int state, byte[] bytes);
}

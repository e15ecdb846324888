/*
 * Outcome of a command wait: timeout, reply data or user cancel, each with the command code.
 */
package com.obbetia.connect.lightup.devices;

public interface ReceiveCallback {
    void receiveTimeout(byte commandCode);

    void receiveSuccess(byte commandCode, byte[] returnData);

    void receiveCancel(byte commandCode);
}

// Test scope, part of the stand-in lamps (a plain stand-in for a lamp device): the radio side of
// a lamp, over classic RFCOMM or BLE GATT.
package com.obbetia.connect.lightup.lamps;

/**
 * One lamp's connection to the phone.
 */
public interface LampLink {
    /**
     * Hands a framed payload to the app, if connected.
     */
    void send(byte[] frame);

    /**
     * Ends a live connection from the lamp's side.
     */
    void drop();

    boolean isConnected();

    /**
     * Ends the connection quietly, as when the world the lamp was in is gone.
     */
    void close();
}

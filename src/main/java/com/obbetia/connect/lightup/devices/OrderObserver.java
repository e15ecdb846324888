/*
 * Response listener keyed on one byte; ObservableCenter calls receive only when a response's
 * handle equals responseCode.
 */
package com.obbetia.connect.lightup.devices;

public abstract class OrderObserver {
    private byte responseCode;

    public OrderObserver(byte responseCode) {
        super();
        this.responseCode = responseCode;
    }

    public byte getResponseCode() {
        return responseCode;
    }

    public abstract void receive(byte[] response,byte handle);

}

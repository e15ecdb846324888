/*
 * Turns one received byte array into a list of byte arrays.
 */
package com.obbetia.connect.lightup.devices;

import java.util.List;

public abstract class OrderResolver {
    public abstract List<byte[]> resolver(byte[] original);
}

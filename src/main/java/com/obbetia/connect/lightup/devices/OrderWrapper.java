/*
 * Returns the device-specific bytes for a raw order; callers here skip sending on null.
 */
package com.obbetia.connect.lightup.devices;

public abstract class OrderWrapper {
    public abstract byte[] wrap(byte[] original);
}

/*
 * Describes a supported device model: its order wrapper and resolver, slide-menu settings, pairing
 * name, name prefix and protocol number, and can go through Java serialization.
 */
package com.obbetia.connect.lightup.devices;

import java.io.Serializable;

public abstract class IExtraInfo implements Serializable {

    public abstract OrderWrapper getWrapper();

    public abstract OrderResolver getResolver();

    public abstract boolean[] isEnableSlide(boolean isConnecedDevice, int position);

    public abstract int getSlideMenuId();

    public abstract String getPairName();

    public abstract String getNamePrefix();

    protected OrderWrapper mWrapper = null;
    protected OrderResolver mResolver = null;

    public abstract int getProtocol();

}

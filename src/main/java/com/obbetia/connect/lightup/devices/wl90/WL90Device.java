/*
 * Connects the WL90 to the app's device abstraction: it reports the name prefix, pairing name,
 * protocol number 1 and side-menu resource. It lazily creates a WL90Wrapper and a WL90Resolver,
 * returning the cached one while the inherited field is set.
 */
package com.obbetia.connect.lightup.devices.wl90;

import com.obbetia.connect.lightup.R;
import com.obbetia.connect.lightup.devices.IExtraInfo;
import com.obbetia.connect.lightup.devices.OrderResolver;
import com.obbetia.connect.lightup.devices.OrderWrapper;

public class WL90Device extends IExtraInfo {
    public static final String PREFIX_WL90 = "WL90";
    public static final String PAIR_NAME_WL90 = "WL 90";
    @Override
    public OrderWrapper getWrapper() {
        if (mWrapper == null) {
            mWrapper = new WL90Wrapper();
        }
        return mWrapper;
    }

    @Override
    public OrderResolver getResolver() {
        if (mResolver == null) {
            mResolver = new WL90Resolver();
        }
        return mResolver;
    }

    @Override
    public String getNamePrefix() {
        return PREFIX_WL90;
    }

    @Override
    public String getPairName() {
        return PAIR_NAME_WL90;
    }

    @Override
    public int getProtocol() {
        return 1;
    }

    @Override
    public int getSlideMenuId() {
        return R.array.left_menu_wl90;
    }

    @Override
    public boolean[] isEnableSlide(boolean isConnect, int position) {
        return new boolean[]{position == 0 ? false : isConnect,
                position == 1 ? false : isConnect,
                position == 2 ? false : isConnect,
                position == 3 ? false : true,
                position == 4 ? false : isConnect,
                position == 5 ? false : true};
    }
}

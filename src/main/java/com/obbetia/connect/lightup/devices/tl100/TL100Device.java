/*
 * Describes the TL 100 device variant through the shared IExtraInfo contract. It supplies its name
 * prefix, pair name, protocol number 1 and the TL100 side-menu array, and it reuses the WL90
 * wrapper and resolver to build and parse command bytes. The wrapper and resolver live in
 * inherited fields, are created on first request and are then reused.
 */
package com.obbetia.connect.lightup.devices.tl100;

import com.obbetia.connect.lightup.R;
import com.obbetia.connect.lightup.devices.IExtraInfo;
import com.obbetia.connect.lightup.devices.OrderResolver;
import com.obbetia.connect.lightup.devices.OrderWrapper;
import com.obbetia.connect.lightup.devices.wl90.WL90Resolver;
import com.obbetia.connect.lightup.devices.wl90.WL90Wrapper;

public class TL100Device extends IExtraInfo {
    public static final String PREFIX_TL100 = "TL100";

    public static final String PAIR_NAME_TL100 = "TL 100";


    @Override
    public OrderWrapper getWrapper() {
        // The wrapper is created on the first call and kept in the inherited field, so later calls
        // return the same WL90Wrapper instance.
        if(mWrapper == null) {
            mWrapper = new WL90Wrapper();
        }
        return mWrapper;
    }

    @Override
    public OrderResolver getResolver() {

        // The resolver is lazily created in the same way, so every caller shares one WL90Resolver
        // per device object.
        if(mResolver == null) {
            mResolver = new WL90Resolver();
        }
        return mResolver;
    }

    @Override
    public String getNamePrefix() {
        return PREFIX_TL100;
    }

    @Override
    public String getPairName() {
        return PAIR_NAME_TL100;
    }

    @Override
    public int getProtocol() {
        return 1;
    }

    @Override
    public int getSlideMenuId(){
        return R.array.left_menu_tl100;
    }

    @Override
    public boolean[] isEnableSlide(boolean isNestBtnClick, int position){
        // Returns one flag per slide item. Example: position 3 with isNestBtnClick true gives
        // {true, false, true}, and position 0 forces the first flag to false whatever the click
        // state.
        boolean[] states = new boolean[3];
        states[0] = position != 0 && isNestBtnClick;
        states[1] = position != 3;
        states[2] = position != 5;
        return states;
    }
}

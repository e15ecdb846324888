/*
 * Gives the same TL 100 description as TL100Device: same prefix, pair name, menu, slide rules and
 * WL90 wrapper and resolver. It differs in reporting protocol 2 and in carrying service,
 * write-characteristic and notify UUID strings, which are identical to the ones in WL75Devices.
 */
package com.obbetia.connect.lightup.devices.tl100;

import com.obbetia.connect.lightup.R;
import com.obbetia.connect.lightup.devices.IExtraInfo;
import com.obbetia.connect.lightup.devices.OrderResolver;
import com.obbetia.connect.lightup.devices.OrderWrapper;
import com.obbetia.connect.lightup.devices.wl90.WL90Resolver;
import com.obbetia.connect.lightup.devices.wl90.WL90Wrapper;

public class TL100NewDevice extends IExtraInfo {
    public static final String PREFIX_TL100 = "TL100";

    public static final String PAIR_NAME_TL100 = "TL 100";

    /**
     * These UUID strings are public static and not final, so any code can reassign them for every
     * instance at once.
     */
    public static String serviceUUID = "14839AC4-7D7E-415C-9A42-167340CF2339";
    public static String characteristicUUID = "8B00ACE7-EB0B-49B0-BBE9-9AEE0A26E1A3";
    public static String notifyUUID = "0734594A-A8E7-4B1A-A6B1-CD5243059A57";



    @Override
    public OrderWrapper getWrapper() {
        if(mWrapper == null) {
            // The wrapper is built on the first call and returned unchanged afterwards through the
            // inherited field.
            mWrapper = new WL90Wrapper();
        }
        return mWrapper;
    }

    @Override
    public OrderResolver getResolver() {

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
        // This is the only returned value that differs from TL100Device, which reports 1.
        return 2;
    }

    @Override
    public int getSlideMenuId(){
        return R.array.left_menu_tl100;
    }

    @Override
    public boolean[] isEnableSlide(boolean isNestBtnClick, int position){
        boolean[] states = new boolean[3];
        // The first flag needs both a non-zero position and isNestBtnClick. The other two turn
        // false only at positions 3 and 5 respectively.
        states[0] = position != 0 && isNestBtnClick;
        states[1] = position != 3;
        states[2] = position != 5;
        return states;
    }
}

/*
 * Describes the WL 75 device through the shared IExtraInfo contract. It supplies its name prefix,
 * pair name, protocol 2, the WL75 side-menu array and the UUID strings for its service, write,
 * notify and version characteristics. It lazily creates and reuses a WL75Wrapper and a
 * WL75Resolver, the pair that adds and strips the FE EF frame around command payloads.
 */
package com.obbetia.connect.lightup.devices.wl75;

import com.obbetia.connect.lightup.R;
import com.obbetia.connect.lightup.devices.IExtraInfo;
import com.obbetia.connect.lightup.devices.OrderResolver;
import com.obbetia.connect.lightup.devices.OrderWrapper;

public class WL75Devices extends IExtraInfo {
    public static final String PREFIX_WL75 = "WL75";

    public static final String PAIR_NAME_WL75 = "WL 75";


    // service uuid
    public static String serviceUUID = "14839AC4-7D7E-415C-9A42-167340CF2339";


    // this uuid is for write operation
    public static String characteristicUUID = "8B00ACE7-EB0B-49B0-BBE9-9AEE0A26E1A3";

    // this uuid ic for notify operation
    public static String notifyUUID = "0734594A-A8E7-4B1A-A6B1-CD5243059A57";

    // this uuid is for service version
    public static String versionServiceUUID = "0000180A-0000-1000-8000-00805F9B34FB";
    // this uuid is for versionCharacteristicUUID
    public static String versionCharacteristicUUID = "00002A28-0000-1000-8000-00805F9B34FB";

    @Override
    public OrderWrapper getWrapper() {
        // The wrapper is built once and reused through the inherited field, so every call on this
        // object returns the same WL75Wrapper.
        if(mWrapper == null) {
            mWrapper = new WL75Wrapper();
        }
        return mWrapper;
    }

    @Override
    public OrderResolver getResolver() {
        if(mResolver == null) {
            mResolver = new WL75Resolver();
        }
        return mResolver;
    }

    @Override
    public String getNamePrefix() {
        return PREFIX_WL75;
    }

    @Override
    public String getPairName() {
        return PAIR_NAME_WL75;
    }

    @Override
    public int getProtocol() {
        return 2;
    }

    @Override
    public int getSlideMenuId() {
        return R.array.left_menu_wl75;
    }

    @Override
    public boolean[] isEnableSlide(boolean isNestBtnClick, int position) {

        // Returns five flags. The first needs a non-zero position and isNestBtnClick, and flags 1
        // to 4 turn false at positions 2 to 5 respectively. Example: position 4 gives
        // {isNestBtnClick, true, true, false, true}.
        boolean[] states = new boolean[5];
        states[0] = position != 0 && isNestBtnClick;
        states[1] =position != 2;
        states[2] =position != 3;
        states[3] =position != 4;
        states[4] =position != 5;


        return states;
    }
}

package com.obbetia.connect.lightup.utils;

import android.content.Context;
import android.location.LocationManager;

public class LocationUtils {

    /**
     * True when the GPS or the network location provider is on.
     */
    public static boolean isLocationServiceEnable(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }
}

package com.obbetia.connect.lightup.host;

import android.app.Application;

import com.obbetia.connect.lightup.lamps.Lamps;

/**
 * What surrounds the phone when the app starts under the host: the stand-in lamps in range.
 */
final class HostWorld {
    private HostWorld() {
    }

    static void setUp(Application app) {
        Lamps.putInRange(app);
    }
}

/*
 * MoonLightActivity under a TL100 name, adding no behaviour of its own.
 */
package com.obbetia.connect.lightup.activity.tl100;

import com.obbetia.connect.lightup.activity.MoonLightActivity;

public class TL100MoonLightActivity extends MoonLightActivity {
}

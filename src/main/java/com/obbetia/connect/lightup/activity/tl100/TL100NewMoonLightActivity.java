/*
 * Opens the same screen as TL100MoonLightActivity, adding nothing to it.
 */
package com.obbetia.connect.lightup.activity.tl100;

public class TL100NewMoonLightActivity extends TL100MoonLightActivity {


}

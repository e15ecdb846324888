package com.obbetia.connect.lightup.activity.wl90;

import com.obbetia.connect.lightup.activity.MoonLightActivity;

/**
 * Mood light page for the WL90.
 */
public class WL90MoonLightActivity extends MoonLightActivity {

}

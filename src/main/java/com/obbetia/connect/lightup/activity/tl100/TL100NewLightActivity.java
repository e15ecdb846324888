/*
 * TL100LightActivity under another name, with the same behaviour and layout.
 */
package com.obbetia.connect.lightup.activity.tl100;

public class TL100NewLightActivity extends TL100LightActivity {
}

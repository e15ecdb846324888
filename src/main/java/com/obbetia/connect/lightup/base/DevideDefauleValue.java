/*
 * Holds default settings as static fields; the non-final ones can be reassigned at runtime by any
 * code, while the sleep-time limits are constants.
 */
package com.obbetia.connect.lightup.base;

public class DevideDefauleValue {
   public static int SETTING_SYNC_TIME=0;
    public static int SETTING_SYNC_DISPLAY=4;
    public static int SETTING_SYNC_DATE=0;
   public static boolean SETTING_SYNC_FEEDBACK=true;
    public static boolean SETTING_SYNC_FADE=true;
    public static  final  int SLEEP_DEFAULT_TIME=10,SLEEP_MIN_TIME=2,
            RADIO_SLEEP_MIN_TIME=1;
    public static int PLAY_MUSIC_MAX_TIMER=60;
    public static int  RADIO_MAX_TIMER=60;

}

/*
 * Holds the shared notification channel IDs, which ApplicationContext registers as channels, and
 * three notification IDs kept distinct so these notifications do not replace one another.
 */
package com.obbetia.connect.lightup;

public class Constants {
    public static boolean DEBUG = true;

    public static final String MUSIC_CHANNEL_ID = "MUSIC";
    public static final String SLEEP_CHANNEL_ID = "SLEEP";

    public static final int MUSIC_RUNNING_NOTIFICATION_ID = 19;
    public static final int SLEEP_RUNNING_NOTIFICATION_ID = 20;

    public static final int SLEEP_END_NOTIFICATION_ID = 21;
}

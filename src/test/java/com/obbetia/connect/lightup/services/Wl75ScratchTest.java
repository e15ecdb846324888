package com.obbetia.connect.lightup.services;

import android.os.SystemClock;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class Wl75ScratchTest {
    @Test
    public void clock() {
        System.out.println("SCRATCH sys=" + System.currentTimeMillis() + " cal=" + Calendar.getInstance().getTimeInMillis() + " up=" + SystemClock.uptimeMillis() + " sc=" + SystemClock.currentThreadTimeMillis() + " real=" + java.time.Instant.now());
        ShadowLooper.idleMainLooper(3, TimeUnit.HOURS);
        System.out.println("SCRATCH sys=" + System.currentTimeMillis() + " cal=" + Calendar.getInstance().getTimeInMillis() + " up=" + SystemClock.uptimeMillis()+ " real=" + java.time.Instant.now() + " tz=" + java.util.TimeZone.getDefault().getID());
    }
}

/*
 * Launches the app through Host, then lets an exception escape a worker thread. The installed
 * default handler therefore runs on that thread. The test checks the handler's effects on the log
 * folder and on the next started activity.
 */
package com.obbetia.connect.lightup.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import com.obbetia.connect.lightup.ApplicationContext;
import com.obbetia.connect.lightup.activity.LoadingActivity;
import com.obbetia.connect.lightup.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Calendar;

/**
 * An uncaught exception in the running app: the crash handler installed at start-up writes the
 * day's log, deletes logs older than three days and reopens the app at LoadingActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlersTest {

    private static String logName(int daysAgo) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -daysAgo);
        // Log name for the day that many days back, with Calendar's 0-based month shifted by one
        // and the month and day padded to two digits.
        return String.format("crash_%d_%02d_%02d.txt", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void uncaughtExceptionLogsCleansUpAndReopensTheApp() throws Exception {
        // The logs live under the external files dir, so external storage is reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Host host = new Host(null);
        host.launch();
        assertSame(CrashHandlers.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        File logs = new File(ApplicationContext.mContext.getExternalFilesDir(null), "logs");
        logs.mkdirs();
        File old = new File(logs, logName(4));
        File recent = new File(logs, logName(2));
        // The four-day-old log must be deleted and the two-day-old one kept.
        assertTrue(old.createNewFile() && recent.createNewFile());

        // The handler ends the process with System.exit, which here would end the test run.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            Thread thread = new Thread(() -> {
                throw new IllegalStateException("boom in a worker");
            });
            thread.start();
            // join returns after the handler has run on the worker thread, so the log and the
            // relaunch checked below already exist.
            thread.join();
        } finally {
            System.setSecurityManager(null);
        }

        File today = new File(logs, logName(0));
        String log = new String(Files.readAllBytes(today.toPath()), StandardCharsets.UTF_8);
        assertTrue(log, log.contains("IllegalStateException: boom in a worker"));
        assertFalse(old.exists());
        assertTrue(recent.exists());

        Intent relaunch = shadowOf(ApplicationContext.getInstance()).peekNextStartedActivity();
        assertEquals(LoadingActivity.class.getName(), relaunch.getComponent().getClassName());
        // The relaunch carries crash=true, and the reopened app then shows AddDeviceActivity.
        assertTrue(relaunch.getBooleanExtra("crash", false));
        String s = host.step("show");
        assertTrue(s, s.contains("screen: AddDeviceActivity"));
    }
}

/*
 * Covers two early exits at startup, each checked by calling the app's own entry points once under
 * Robolectric. One makes the system's process list hold only a different pid with this package's
 * name and then runs the application's onCreate. The other creates AddDeviceActivity from an
 * intent marked as a bring-to-front.
 */
package com.obbetia.connect.lightup;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.obbetia.connect.lightup.activity.AddDeviceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

/**
 * Starts that end early: a process the system does not list, and a screen launched only to bring
 * its task to the front.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void aProcessMissingFromTheSystemsListStartsWithoutTheSharedSetup() {
        ApplicationContext app = (ApplicationContext) RuntimeEnvironment.getApplication();
        ActivityManager.RunningAppProcessInfo other = new ActivityManager.RunningAppProcessInfo();
        // One more than this process's pid, so no entry in the list matches the running process.
        other.pid = android.os.Process.myPid() + 1;
        other.processName = app.getPackageName();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(other));
        // No assertion follows: the test passes if onCreate returns without throwing.
        app.onCreate();
    }

    @Test
    public void aDrawerScreenBroughtToTheFrontClosesAtOnce() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddDeviceActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        ActivityController<AddDeviceActivity> controller = Robolectric.buildActivity(AddDeviceActivity.class, intent).create();
        // The screen must already be finishing when create returns.
        assertTrue(controller.get().isFinishing());
        controller.destroy();
    }
}

/*
 * Checks SleepReminderService with real DbManager storage and Robolectric's alarm, notification
 * and activity managers. Alarms are saved for the MAC the service reminds for. An update intent
 * makes the service schedule the reminder, and a notify intent makes it post one. The intents go
 * straight to onStartCommand on one created service, so any state it keeps between calls is shared
 * within a test.
 */
package com.obbetia.connect.lightup.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.obbetia.connect.lightup.activity.wl75.ReminderActivity;
import com.obbetia.connect.lightup.model.AlarmInfo;
import com.obbetia.connect.lightup.utils.DbManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.Collections;

/**
 * The bedtime reminder's rules: it is set before the soonest enabled alarm whose reminder is still
 * ahead, and it reminds at most once a day. Alarm times are placed relative to the real clock,
 * which the app reads.
 */
@RunWith(RobolectricTestRunner.class)
public class SleepReminderServiceTest {
    private static final String MAC = "00:16:A4:00:75:02";

    private Application app;
    private SleepReminderService service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Clearing the cached DbManager makes each test open its storage again.
        DbManager.manager = null;
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        ReminderActivity.setEnableReminder(true);
        // A lead of "1" puts the reminder one hour before the ring, as the first test's expected
        // trigger shows.
        ReminderActivity.setReminderTimeHour("1");
        SleepReminderService.setRemindAddress(MAC);
        service = Robolectric.buildService(SleepReminderService.class).create().get();
    }

    private static Calendar minutesFromNow(int minutes) {
        Calendar calendar = Calendar.getInstance();
        // Zeroed seconds and milliseconds make these whole-minute times, matching alarms stored as
        // hour and minute.
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.MINUTE, minutes);
        return calendar;
    }

    private static void saveAlarm(int id, Calendar ring, boolean enable) {
        AlarmInfo alarm = new AlarmInfo();
        alarm.setMac(MAC);
        alarm.setAlarmId(id);
        alarm.setHour(ring.get(Calendar.HOUR_OF_DAY));
        alarm.setMin(ring.get(Calendar.MINUTE));
        // One weekday bit per alarm, with Sunday in bit 0: a Wednesday ring (DAY_OF_WEEK 4) gives
        // 1 << 3 = 0x08.
        alarm.setDays(1 << (ring.get(Calendar.DAY_OF_WEEK) - 1));
        alarm.setEnable(enable);
        DbManager.getInstance().updateAlarmById(alarm);
    }

    private void start(Intent intent) {
        service.onStartCommand(intent, 0, 1);
    }

    private Notification reminder() {
        // 21 is the id the service posts the reminder under.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(21);
    }

    @Test
    public void reminderIsSetAnHourBeforeTheSoonestAlarmStillAhead() {
        Calendar soonest = minutesFromNow(3 * 60);
        // Rings first, but its reminder an hour before has passed: it counts from next week.
        saveAlarm(1, minutesFromNow(30), true);
        saveAlarm(2, soonest, true);
        // Disabled, so it is passed over even though it rings before alarm 2.
        saveAlarm(3, minutesFromNow(2 * 60), false);
        saveAlarm(4, minutesFromNow(5 * 60), true);

        start(SleepReminderService.createUpdateService(app));

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // Alarm 1 is pushed a week on and alarm 3 is off, so alarm 2 at +3 h is the soonest and
        // its reminder lands at +2 h.
        assertEquals(soonest.getTimeInMillis() - 60 * 60 * 1000L, alarm.getTriggerAtMs());
    }

    @Test
    public void rescheduledReminderCarriesItsOwnTime() {
        saveAlarm(1, minutesFromNow(4 * 60), true);
        start(SleepReminderService.createUpdateService(app));
        saveAlarm(2, minutesFromNow(3 * 60), true);
        // The second update moves the reminder from +3 h to +2 h, ahead of the newly added alarm.
        start(SleepReminderService.createUpdateService(app));

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
        Intent fires = shadowOf(alarm.operation).getSavedIntent();
        // The scheduled intent's extra must equal its own trigger time, not the time set by the
        // first update.
        assertEquals(alarm.getTriggerAtMs(), fires.getLongExtra(SleepReminderService.EXTRA_ALARM_LAST_TIME, 0));
    }

    @Test
    public void reminderComesAtMostOnceADayUntilTheAlarmsChange() {
        saveAlarm(1, minutesFromNow(3 * 60), true);
        // In the background (another app in front) the reminder is a notification.
        ActivityManager.RunningTaskInfo launcher = new ActivityManager.RunningTaskInfo();
        launcher.topActivity = new ComponentName("com.android.launcher", "com.android.launcher.Launcher");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(launcher));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Today at 21:00, used as the time of each notify intent.
        Calendar evening = minutesFromNow(0);
        evening.set(Calendar.HOUR_OF_DAY, 21);
        evening.set(Calendar.MINUTE, 0);

        start(SleepReminderService.createNotfyService(app, evening.getTimeInMillis(), MAC));
        assertNotNull(reminder());
        assertEquals("SLEEP", reminder().getChannelId());
        assertNotNull(manager.getNotificationChannel("SLEEP"));

        manager.cancelAll();
        // Half an hour later on the same day it has already reminded, so nothing is posted after
        // cancelAll cleared the first notification.
        start(SleepReminderService.createNotfyService(app, evening.getTimeInMillis() + 30 * 60 * 1000L, MAC));
        assertNull(reminder());

        evening.add(Calendar.DAY_OF_MONTH, 1);
        // A day later the once-a-day limit no longer holds back the reminder.
        start(SleepReminderService.createNotfyService(app, evening.getTimeInMillis(), MAC));
        assertNotNull(reminder());

        // An alarm changed: the same day may remind again.
        manager.cancelAll();
        start(SleepReminderService.createUpdateService(app));
        start(SleepReminderService.createNotfyService(app, evening.getTimeInMillis(), MAC));
        assertNotNull(reminder());
    }
}

/*
 * Schedules a daily bedtime reminder a set number of minutes before the earliest enabled alarm of
 * a stored device address, and shows it when the alarm fires. The static factories build intents
 * that carry an action code; startWork resets or uses stored state for that code, then
 * createSleepReminder sets a single exact alarm whose PendingIntent starts this service again with
 * DO_NOTIFICATION. The last notify time and address live in preferences through SpUtil, while the
 * AlarmManager and PendingIntent are static so a later instance can cancel them. A notification
 * appears when the app is in the background, otherwise a dialog over the current activity.
 */
package com.obbetia.connect.lightup.services;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.obbetia.connect.lightup.ApplicationContext;
import com.obbetia.connect.lightup.R;
import com.obbetia.connect.lightup.activity.LoadingActivity;
import com.obbetia.connect.lightup.activity.wl75.ReminderActivity;
import com.obbetia.connect.lightup.model.AlarmInfo;
import com.obbetia.connect.lightup.utils.ActivityStackManager;
import com.obbetia.connect.lightup.utils.CactusUtils;
import com.obbetia.connect.lightup.utils.DbManager;
import com.obbetia.connect.lightup.utils.SpUtil;
import com.obbetia.connect.lightup.utils.TimeUtils;
import com.obbetia.connect.lightup.views.LightDialog;
import com.inuker.bluetooth.library.utils.log.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class SleepReminderService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private static final String TAG = SleepReminderService.class.getSimpleName();
    public static final String SP_LAST_NOFITY_TIME = "reminder_last_nofity_time";
    public static final String SP_LAST_REMINDER_ADDRESS = "reminder_last_address";
    public static final int DO_INIT_SERVICE = 0;
    public static final int DO_NOTIFICATION = 1;
    public static final int DO_UPDATE_REMINDER = 2;

    public static final String EXTRA_ALARM_LAST_TIME = "lastTime";
    public static final String EXTRA_ALARM_LAST_ADDRESS = "lastAddress";
    public static final String EXTRA_INT_ACTION = "action";

    /**
     * Sentinel meaning no reminder has been shown yet, so the next DO_NOTIFICATION always shows
     * one.
     */
    public static final long INIT_NOTIFY_TIME = -1l;

    public static void setLastNotifyTime(long lastNotifyTime) {
        SpUtil.put(ApplicationContext.mContext, SP_LAST_NOFITY_TIME, lastNotifyTime);
    }

    public static long getLastNotifyTime() {
        // Returns INIT_NOTIFY_TIME when the key is absent; the cast assumes the stored value is a
        // Long.
        return (long) SpUtil.get(ApplicationContext.mContext, SP_LAST_NOFITY_TIME, INIT_NOTIFY_TIME);
    }

    public static void setRemindAddress(String address) {
        SpUtil.put(ApplicationContext.mContext, SP_LAST_REMINDER_ADDRESS, address);
    }

    public static String getRemindAddress() {
        // Empty by default, which makes createSleepReminder fail until some address is stored.
        return (String) SpUtil.get(ApplicationContext.mContext, SP_LAST_REMINDER_ADDRESS, "");
    }

    /**
     * Builds the intent the alarm wraps; time is the reminder moment, which DO_NOTIFICATION later
     * compares by day with the stored notify time.
     */
    public static Intent createNotfyService(Context context, long time, String address) {
        Intent intent = new Intent(context, SleepReminderService.class);
        intent.putExtra(EXTRA_ALARM_LAST_TIME, time);
        intent.putExtra(EXTRA_ALARM_LAST_ADDRESS, address);
        intent.putExtra(EXTRA_INT_ACTION, DO_NOTIFICATION);
        return intent;
    }

    public static Intent createInitService(Context context) {
        Intent intent = new Intent(context, SleepReminderService.class);
        intent.putExtra(EXTRA_INT_ACTION, DO_INIT_SERVICE);
        return intent;
    }

    public static Intent createUpdateService(Context context) {
        Intent intent = new Intent(context, SleepReminderService.class);
        intent.putExtra(EXTRA_INT_ACTION, DO_UPDATE_REMINDER);
        return intent;
    }

    /**
     * Both are static: mAlarmManager is set in onCreate, and mSender stays null until the first
     * successful schedule, which is why every cancel checks it.
     */
    private static AlarmManager mAlarmManager;
    public static PendingIntent mSender;

    /**
     * manual to stop the service
     *
     */
    public static boolean sShouldStopService;

    /**
     * Sets the flag and resets the stored notify time and address to their defaults; startWork
     * calls it when scheduling fails, and onDestroy calls it too.
     */
    public static void stopService() {
        LogUtils.d(TAG, "stopService");
        sShouldStopService = true;
        setLastNotifyTime(-1l);
        setRemindAddress("");
    }

    /**
     * Override of Context.stopService: marking isManualStop makes this instance's onDestroy skip
     * CactusUtils.stopKeepAlive.
     */
    @Override
    public boolean stopService(Intent name) {
        LogUtils.d(TAG, "stopService: over");
        stopService();
        isManualStop = true;
        return super.stopService(name);
    }

    /**
     * Set after the first handled action, so later DO_INIT_SERVICE intents to the same instance do
     * nothing.
     */
    private boolean initService;
    private LightDialog globalDialog = null;

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.d(TAG, "onCreate");
        Context mContext = ApplicationContext.mContext;
        mAlarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startWork(intent, flags, startId);
        // With START_STICKY the system may restart the service with a null intent, which startWork
        // ignores.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        stopService();
        if (!isManualStop) {
            CactusUtils.stopKeepAlive(this);
        }
        super.onDestroy();
    }

    public void startWork(Intent intent, int flags, int startId) {
        if (intent == null) {
            return;
        }
        // A missing action extra defaults to 0, which is DO_INIT_SERVICE.
        int doWork = intent.getIntExtra(SleepReminderService.EXTRA_INT_ACTION, 0);
        LogUtils.d(TAG, "startWork, doWork = " + doWork);
        switch (doWork) {
            case DO_INIT_SERVICE:
                if (initService) {
                    return;
                }
                // Resetting lets the first reminder after init show even if one was already shown
                // today.
                setLastNotifyTime(-1l);
                break;
            case DO_UPDATE_REMINDER:
                // Settings changed: the day limit is reset and the pending alarm is cancelled
                // before createSleepReminder computes a new one.
                setLastNotifyTime(-1l);
                if (mSender != null) {
                    mAlarmManager.cancel(mSender);
                }
                break;
            case DO_NOTIFICATION:
                // This is the remindMillis that createSleepReminder put into the intent.
                long lastTime = intent.getLongExtra(SleepReminderService.EXTRA_ALARM_LAST_TIME, -1l);
                long lastNotify = getLastNotifyTime();
                // Remind at most once per day
                if (lastNotify == -1l || !TimeUtils.isSameDay(lastNotify, lastTime)) {
                    // Example: stored Monday 22:30 and a new Tuesday 22:30 are different days, so
                    // Tuesday is stored and shown; a second firing on Monday would be skipped.
                    setLastNotifyTime(lastTime);
                    if (ApplicationContext.isApplicationBroughtToBackground(ApplicationContext.mContext)) {
                        //show notification when the APP is not running in the foreground
                        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "SLEEP");
                        Intent resultIntent = null;
                        // Reopens whichever activity is on top of the stack, or LoadingActivity
                        // when the stack is empty.
                        if (ActivityStackManager.getInstance().currentActivity() != null) {
                            resultIntent = new Intent(this, ActivityStackManager.getInstance().currentActivity().getClass());
                        } else {
                            resultIntent = new Intent(this, LoadingActivity.class);
                        }
                        resultIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

                        PendingIntent resultPendingIntent;
                        // Below Android S the PendingIntent is also one-shot; both branches use
                        // request code 0.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_IMMUTABLE);
                        } else {
                            resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
                        }
                        builder.setContentIntent(resultPendingIntent);
                        builder.setSmallIcon(R.drawable.ic_launcher);
                        builder.setContentText(getString(R.string.time_to_go_to_bed));
                        builder.setContentTitle(getString(R.string.reminder));
                        builder.setAutoCancel(true);
                        builder.setDefaults(Notification.DEFAULT_ALL);
                        // The fixed id 21 makes a new reminder replace an earlier unread one.
                        notificationManager.notify(21, builder.build());
                        LogUtils.d(TAG, "startWork, notify");
                    } else {
                        //show a dialog when the APP is running in the foreground
                        if (!(globalDialog != null && globalDialog.isShowing()) && ActivityStackManager.getInstance().currentActivity() != null) {
                            // Reached only when no reminder dialog is already showing and an
                            // activity is available to host it; otherwise nothing is shown.
                            LogUtils.d(TAG, "startWork, show globalDialog");
                            globalDialog = new LightDialog(ActivityStackManager.getInstance().currentActivity(), R.style.goto_bed_dialog);
                            globalDialog.setTitle(getString(R.string.reminder));
                            globalDialog.setCancelable(false);
                            globalDialog.setCanceledOnTouchOutside(false);
                            globalDialog.setMessage(getString(R.string.time_to_go_to_bed));
                            globalDialog.setPostiveListener(getString(R.string.ok), null);
                            globalDialog.show();
                        }
                    }
                }
                // The alarm that just fired is cancelled before the next one is scheduled below.
                if (mSender != null) {
                    mAlarmManager.cancel(mSender);
                }
                break;
            default:
                // Unknown codes return before initService is set and without rescheduling.
                return;
        }
        initService = true;
        // Every handled code ends here, so each call re-arms the next reminder; a failure clears
        // the stored address and notify time.
        if (!createSleepReminder()) {
            LogUtils.d(TAG, "startWork: createSleepReminder is failure!");
            stopService();
        }
    }

    /**
     * Returns true only when exact alarms are allowed (checked on API 31+), the reminder is
     * enabled, an address is stored and that device has an enabled alarm.
     */
    private boolean createSleepReminder() {
        boolean isEnableReminder = ReminderActivity.isEnableReminder();
        LogUtils.d(TAG, "createSleepReminder, isEnableReminder = " + isEnableReminder);
        if (Build.VERSION.SDK_INT >= 31) {
            boolean exactAlarmPermissionGranted = mAlarmManager.canScheduleExactAlarms();
            if (!exactAlarmPermissionGranted) {
                LogUtils.e(TAG, "createSleepReminder, not permission to set exact alarm");
                return false;
            }
        }
        if (isEnableReminder) {
            String mac = getRemindAddress();
            LogUtils.d(TAG, "createSleepReminder, mac = " + mac);
            if (TextUtils.isEmpty(mac)) {
                return false;
            }
            // The same reminder length is passed so the alarm order matches the time computed
            // below.
            AlarmInfo lastAlarmInfo = getLastAlarm(mac, ReminderActivity.getReminderTimeMin());
            if (lastAlarmInfo != null) {
                int reminderTimeMin = ReminderActivity.getReminderTimeMin();
                long alarmMillis = TimeUtils.getTimeMillis(lastAlarmInfo, reminderTimeMin);
                // Example: alarm at 07:00 with reminderTimeMin 480 gives 480*60*1000 = 28,800,000
                // ms earlier, so the reminder fires at 23:00 the evening before.
                long remindMillis = alarmMillis - (reminderTimeMin * 60 * 1000);
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                LogUtils.d(TAG, "createSleepReminder, alarm time：" + format.format(new Date(alarmMillis)));
                LogUtils.d(TAG, "createSleepReminder go to bed alarm：" + format.format(new Date(remindMillis)));
                if (Build.VERSION.SDK_INT >= 31) {
                    // FLAG_UPDATE_CURRENT with request code 0 replaces the extras of any existing
                    // service PendingIntent, so only one reminder stays pending.
                    mSender = PendingIntent.getService(this, 0, SleepReminderService.createNotfyService(this, remindMillis, mac), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                } else {
                    mSender = PendingIntent.getService(this, 0, SleepReminderService.createNotfyService(this, remindMillis, mac), PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
                }
                if (Build.VERSION.SDK_INT >= 23) {
                    // Unlike setExact, this variant may fire while the device is idle in Doze.
                    mAlarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, remindMillis, mSender);
                } else {
                    mAlarmManager.setExact(AlarmManager.RTC_WAKEUP, remindMillis, mSender);
                }
                // The address of the chosen alarm is stored and read again when the next reminder
                // is scheduled.
                setRemindAddress(lastAlarmInfo.getMac());
                LogUtils.d(TAG, "createSleepReminder, setRemindAddress");
                return true;
            }
        }
        return false;
    }

    private boolean isManualStop = false;

    /*
     * Returns the enabled alarm of the device that rings first.
     */
    public static AlarmInfo getLastAlarm(String mac, int reminderTimeLength) {
        // The list comes from the database and is sorted in place.
        List<AlarmInfo> alarmInfos = DbManager.getInstance().queryEnabledAlarmsByMac(mac);
        if (alarmInfos != null && alarmInfos.size() > 0) {
            // The anonymous comparator below reads this local.
            final int minuteFinal = reminderTimeLength;
            Collections.sort(alarmInfos, new Comparator<AlarmInfo>() {
                @Override
                public int compare(AlarmInfo o1, AlarmInfo o2) {
                    // Ascending by the time TimeUtils computes for each alarm, so the smallest
                    // time sorts first.
                    long result = TimeUtils.getTimeMillis(o1, minuteFinal) - TimeUtils.getTimeMillis(o2, minuteFinal);
                    return (int) result;
                }
            });
            return alarmInfos.get(0);
        }
        // Returned when the query gives null or an empty list, which makes createSleepReminder
        // fail.
        return null;
    }
}

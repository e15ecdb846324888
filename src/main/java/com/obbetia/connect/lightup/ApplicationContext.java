/*
 * Sets up the app once per process start, but only the setup that matters in the process whose
 * name equals the package name: Bluetooth context, logging, crash handler, notification channels,
 * a process lifecycle observer and a boot log. It keeps itself and its application context in
 * static fields for code that has no context of its own. Static helpers read the connected device
 * from BluetoothStatusManager and open the main, setting or radio screen that matches that device,
 * or nothing when none matches. Two more helpers build the single-line device and app summaries
 * that the boot log writes.
 */
package com.obbetia.connect.lightup;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDex;

import com.obbetia.connect.lightup.activity.tl100.TL100MainActivity;
import com.obbetia.connect.lightup.activity.tl100.TL100NewMainActivity;
import com.obbetia.connect.lightup.activity.wl75.WL75MainActivity;
import com.obbetia.connect.lightup.activity.wl75.WL75RadioActivity;
import com.obbetia.connect.lightup.activity.wl75.WL75SettingActivity;
import com.obbetia.connect.lightup.activity.wl90.RadioActivity;
import com.obbetia.connect.lightup.activity.wl90.SettingActivity;
import com.obbetia.connect.lightup.activity.wl90.WL90MainActivity;
import com.obbetia.connect.lightup.bluetooth.BluetoothUtils;
import com.obbetia.connect.lightup.devices.IExtraInfo;
import com.obbetia.connect.lightup.devices.tl100.TL100Device;
import com.obbetia.connect.lightup.devices.tl100.TL100NewDevice;
import com.obbetia.connect.lightup.devices.wl75.WL75Devices;
import com.obbetia.connect.lightup.devices.wl90.WL90Device;
import com.obbetia.connect.lightup.media.MusicController;
import com.obbetia.connect.lightup.model.DeviceInfo;
import com.obbetia.connect.lightup.utils.CactusUtils;
import com.obbetia.connect.lightup.utils.CrashHandlers;
import com.obbetia.connect.lightup.utils.IntentUtils;
import com.obbetia.connect.lightup.utils.LocationUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ArrayUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.LanguageUtils;
import com.blankj.utilcode.util.RomUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.inuker.bluetooth.library.BluetoothContext;
import com.inuker.bluetooth.library.utils.log.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApplicationContext extends Application {
    public static final String TAG = "ApplicationContext";
    /**
     * Assigned in onCreate, so getInstance returns null until the application object has been
     * created.
     */
    private static ApplicationContext instance;
    /**
     * Holds the application context, not an activity, so keeping it in a static field does not
     * hold any screen alive; it is null before onCreate.
     */
    public static Context mContext;

    public static ApplicationContext getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before the rest of onCreate so that classes kept in secondary dex files can be
        // loaded by the steps that follow.
        MultiDex.install(this);
        instance = this;
        mContext = getApplicationContext();
        // The name of this process is found by matching its pid against the list of running app
        // processes, since a secondary process shares this Application class but must skip init.
        int pid = android.os.Process.myPid();
        String processAppName = null;
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                processAppName = process.processName;
            }
        }
        // If app process is main process. A pid missing from the list leaves the name null, which
        // names no process, so the setup does not run.
        if (getPackageName().equals(processAppName)) {
            init();
        }
        // Runs in every process, so a log line appears even where init was skipped.
        LogUtils.i(TAG, "onCreate : application init finish. threadName = " + Thread.currentThread().getName());
    }

    /**
     * Protected so a subclass can change the main-process setup; it runs once per main process
     * start, at the end of onCreate.
     */
    protected void init() {
        BluetoothContext.set(mContext);
        LogUtils.init(this, "<lightup>");
        CrashHandlers crashHandler = CrashHandlers.getInstance();
        crashHandler.init(this);
        createNotificationChannels();
        handleActivityLifecycle();
        writeBootLogs();
    }

    /**
     * The music notification and the bedtime reminder post to these channels; from Android 8 on a
     * notification whose channel does not exist is not shown.
     */
    private void createNotificationChannels() {
        // Notification channels exist only from API 26; on older systems this step does nothing
        // and notifications need no channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Low importance lets the ongoing music notification show without a sound.
            manager.createNotificationChannel(new NotificationChannel(Constants.MUSIC_CHANNEL_ID, getString(R.string.music), NotificationManager.IMPORTANCE_LOW));
            // Default importance, unlike the music channel, lets the sleep notifications make a
            // sound.
            manager.createNotificationChannel(new NotificationChannel(Constants.SLEEP_CHANNEL_ID, getString(R.string.sleep), NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    /**
     * Logs the device summary with three extra entries (Bluetooth on, location service on, fine
     * location permission) and then the app version, once for each main-process start.
     */
    private void writeBootLogs() {
        LogUtils.i(TAG, "writeBootLogs: app reboot record");
        Map<String, Object> deviceExtraInfoMap = new HashMap<>();
        deviceExtraInfoMap.put("BLUETOOTH_ENABLED", String.valueOf(BluetoothUtils.bluetoothIsEnable()));
        deviceExtraInfoMap.put("LOCATION_ENABLED", String.valueOf(LocationUtils.isLocationServiceEnable(this)));
        // Stored as the integer from checkSelfPermission rather than a string, so the log shows 0
        // when granted and -1 when denied.
        deviceExtraInfoMap.put("LOCATION_PERMISSION", ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION));
        LogUtils.d(getDeviceInfo(deviceExtraInfoMap));
        LogUtils.d(getAppInfo());
    }

    /**
     * Joins "KEY = value" pairs with ", ", e.g. "ROOT = false, IS_DEBUG = true, MODEL = ...", then
     * appends each extra entry in the same form. A null or empty map adds nothing. Extras follow
     * the map's own iteration order, which for a HashMap is not the order of insertion.
     */
    public static String getDeviceInfo(Map<String, Object> deviceExtraInfoMap) {
        StringBuilder sb = new StringBuilder();
        sb.append("ROOT").append(" = ").append(DeviceUtils.isDeviceRooted());
        sb.append(", ").append("IS_DEBUG").append(" = ").append(AppUtils.isAppDebug());
        sb.append(", ").append("MODEL").append(" = ").append(DeviceUtils.getModel());
        sb.append(", ").append("MANUFACTURER").append(" = ").append(DeviceUtils.getManufacturer());
        sb.append(", ").append("CPU_ABI").append(" = ").append(ArrayUtils.toString(DeviceUtils.getABIs()));
        sb.append(", ").append("ANDROID_VERSION").append(" = ").append(DeviceUtils.getSDKVersionName());
        sb.append(", ").append("SDK_INT").append(" = ").append(DeviceUtils.getSDKVersionCode());
        sb.append(", ").append("DEFAULT_LANGUAGE").append(" = ").append(LanguageUtils.getAppContextLanguage());
        sb.append(", ").append("DEVICE_WIDTH").append(" = ").append(ScreenUtils.getScreenWidth());
        sb.append(", ").append("DEVICE_HEIGHT").append(" = ").append(ScreenUtils.getScreenHeight());
        sb.append(", ").append("ROM_INFO").append(" = ").append(RomUtils.getRomInfo().toString());
        if (deviceExtraInfoMap != null && deviceExtraInfoMap.size() > 0) {
            for (Map.Entry<String, Object> entryKv : deviceExtraInfoMap.entrySet()) {
                sb.append(String.format(", %s = ", entryKv.getKey()));
                // A null value is appended as a null String, which StringBuilder writes as the
                // text "null".
                sb.append(entryKv.getValue() == null ? null : entryKv.getValue().toString());
            }
        }
        return sb.toString();
    }

    /**
     * Returns e.g. "APP_VERSION_CODE = 12, APP_VERSION_NAME = 1.2" for version code 12 and name
     * 1.2.
     */
    public static String getAppInfo() {
        StringBuilder sb = new StringBuilder();
        sb.append("APP_VERSION_CODE");
        sb.append(" = ").append(AppUtils.getAppVersionCode());
        sb.append(", ").append("APP_VERSION_NAME");
        sb.append(" = ").append(AppUtils.getAppVersionName());
        return sb.toString();
    }

    /**
     * ProcessLifecycleOwner reports start and stop for the app as a whole, not for each activity,
     * so these callbacks mark the whole app entering foreground or background.
     */
    private void handleActivityLifecycle() {
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new LifecycleObserver() {
            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            void onForeground() {
                LogUtils.i("handleActivityLifecycle: app is on foreground");
                // Once a screen is visible again, the keep-alive started on the way to the
                // background is no longer needed.
                CactusUtils.stopKeepAlive(ApplicationContext.getInstance());
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
            void onBackground() {
                LogUtils.i("handleActivityLifecycle: app is on background");
                // The check happens only at the moment the app goes to the background; music
                // started later while in the background does not start the keep-alive from here.
                if (MusicController.getController().isPlay()) {
                    LogUtils.i(TAG, "handleActivityLifecycle: onBackground: music is play");
                    CactusUtils.startKeepAlive(ApplicationContext.getInstance());
                }
            }
        });
    }

    /**
     * Chooses the main screen by the runtime type of the connected device's extra info, checked in
     * this order. With no connected device, no extra info, or a type not listed, it launches
     * nothing.
     */
    public static void showMain(Context context) {
        DeviceInfo deviceInfo = BluetoothStatusManager.getInstance().getConnectDevice();
        if (deviceInfo != null && deviceInfo.getExtra() != null) {
            IExtraInfo extraInfo = deviceInfo.getExtra();
            if (extraInfo instanceof WL75Devices) {
                IntentUtils.launcher(context, WL75MainActivity.class);
            } else if (extraInfo instanceof WL90Device) {
                IntentUtils.launcher(context, WL90MainActivity.class);
            } else if (extraInfo instanceof TL100Device) {
                IntentUtils.launcher(context, TL100MainActivity.class);
            } else if (extraInfo instanceof TL100NewDevice) {
                IntentUtils.launcher(context, TL100NewMainActivity.class);
            }
        }
    }

    /**
     * Same choice as the one-argument form, with the bundle handed on to the launched screen.
     */
    public static void showMain(Context context, Bundle bundle) {
        DeviceInfo deviceInfo = BluetoothStatusManager.getInstance().getConnectDevice();
        if (deviceInfo != null && deviceInfo.getExtra() != null) {
            IExtraInfo extraInfo = deviceInfo.getExtra();
            if (extraInfo instanceof WL75Devices) {
                IntentUtils.launcher(context, WL75MainActivity.class, bundle);
            } else if (extraInfo instanceof WL90Device) {
                IntentUtils.launcher(context, WL90MainActivity.class, bundle);
            } else if (extraInfo instanceof TL100Device) {
                IntentUtils.launcher(context, TL100MainActivity.class, bundle);
            } else if (extraInfo instanceof TL100NewDevice) {
                IntentUtils.launcher(context, TL100NewMainActivity.class, bundle);
            }
        }
    }

    /**
     * Matches the device by name prefix, ignoring case, rather than by type; only the WL75 and
     * WL90 prefixes have a settings screen here, so any other device opens nothing.
     */
    public static void showSetting(Context context) {
        DeviceInfo deviceInfo = BluetoothStatusManager.getInstance().getConnectDevice();
        if (deviceInfo != null && deviceInfo.getExtra() != null) {
            String namePrefix = deviceInfo.getExtra().getNamePrefix();
            if ("WL75".equalsIgnoreCase(namePrefix)) {
                IntentUtils.launcher(context, WL75SettingActivity.class);
            } else if ("WL90".equalsIgnoreCase(namePrefix)) {
                IntentUtils.launcher(context, SettingActivity.class);
            }
        }
    }

    /**
     * Same prefix match as showSetting, for the radio screens, which also exist only for WL75 and
     * WL90.
     */
    public static void showRadio(Context context) {
        DeviceInfo deviceInfo = BluetoothStatusManager.getInstance().getConnectDevice();
        if (deviceInfo != null && deviceInfo.getExtra() != null) {
            String namePrefix = deviceInfo.getExtra().getNamePrefix();
            if ("WL75".equalsIgnoreCase(namePrefix)) {
                IntentUtils.launcher(context, WL75RadioActivity.class);
            } else if ("WL90".equalsIgnoreCase(namePrefix)) {
                IntentUtils.launcher(context, RadioActivity.class);
            }
        }
    }

    /**
     * Asks for at most one task, the one in front, and returns true only when its top activity
     * belongs to another package; an empty list gives false.
     */
    public static boolean isApplicationBroughtToBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ActivityManager.RunningTaskInfo topActivity = tasks.get(0);
            if (!topActivity.topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }
}

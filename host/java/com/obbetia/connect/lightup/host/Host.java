/*
 * Drives the app under Robolectric the way the Android system and a person at the phone would. The
 * constructor prepares the shadowed system (clock, Bluetooth, the alarms settings page, content
 * providers) and clears singletons a previous Host left in the JVM. launch() starts
 * LoadingActivity, and each step() parses one action in act(). settle() then repeatedly idles the
 * main looper and runs system(), which takes the activities and services the app started or
 * stopped from the shadow application and applies them to the stack and the services map. show()
 * turns the top activity, the windows above it, toasts, requests, notifications and services into
 * text, plus a PNG. The expected call order is constructor, launch(), then step() any number of
 * times; step() and show() both advance the shared step counter and empty the shared log.
 */
package com.obbetia.connect.lightup.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ContentProvider;
import android.content.pm.ActivityInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.IBinder;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.drawerlayout.widget.DrawerLayout;

import com.obbetia.connect.lightup.activity.LoadingActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import rx.android.schedulers.AndroidSchedulers;
import rx.plugins.RxJavaHooks;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The app's host: it plays the part of Android around the app under Robolectric. It starts the app
 * at LoadingActivity, keeps the activity stack and the services that the app starts, answers
 * permission and Bluetooth requests, and carries out a person's actions. After each step it tells
 * what the screen shows (activity, windows above it, the visible texts with their view ids, toasts,
 * notifications) and can write a PNG of it. It asserts nothing and holds no app logic.
 *
 * Actions: tap TEXT-OR-ID | type ID TEXT | touch ID FX FY | back | allow | deny | wait SECONDS
 * | bluetooth on|off | lamp NAME ACTION [NUMBERS] | home | open | show. TEXT#N takes the Nth view showing TEXT.
 * Lines starting with # are skipped.
 */
public class Host {
    /**
     * Activity controllers in start order, the last one being the foreground screen; start()
     * pushes or clears entries and system() removes finished ones.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Request code of each activity that was started for a result, keyed by identity, so that when
     * it finishes system() can hand its result to the activity below.
     */
    private final Map<Activity, Integer> requestCodes = new IdentityHashMap<>();
    /**
     * One controller per service class name, so a repeated start reaches the same instance through
     * onStartCommand instead of creating another.
     */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * Permission requests already answered, keyed by identity because the shadow keeps returning
     * the last request; answer() and show() check it so an answered request is not offered again.
     */
    private final Map<Object, Boolean> answered = new IdentityHashMap<>();
    private Application app;
    private File shots;
    /**
     * Counts show() calls; it numbers each output header and each PNG file name.
     */
    private int step;
    /**
     * Messages gathered during a step (errors, implicit intents); show() puts them under its
     * header and starts a new buffer.
     */
    private StringBuilder log = new StringBuilder();
    /**
     * How many of the shadow's shown toasts have already been printed, so each toast is printed
     * once.
     */
    private int toastCount;
    /**
     * Rising start id handed to onStartCommand, counted across all services.
     */
    private int serviceStartId;
    /**
     * The pending Bluetooth-enable or exact-alarm intent that "allow" or "deny" answers; only one
     * is kept, and a later one replaces it.
     */
    private Intent systemRequest;
    private Activity systemRequester;
    private int systemRequestCode;

    /**
     * @param shots the folder for a PNG of each step, or null for none
     */
    public Host(File shots) {
        this.shots = shots;
        app = RuntimeEnvironment.getApplication();
        // Alarms the app sets are scheduled onto the looper, so they go off by themselves as
        // "wait" moves the clock on.
        ShadowAlarmManager.setAutoSchedule(true);
        // The phone's clock starts at the time of day the app reads (the JVM's), so alarms set for
        // a wall-clock time (RTC) go off when "wait" brings the clock there.
        ShadowSystemClock.advanceBy(Duration.ofMillis(Math.max(0, System.currentTimeMillis() - SystemClock.elapsedRealtime())));
        // The settings page where a person allows the app's exact alarms ("Alarms & reminders").
        ResolveInfo alarmsPage = new ResolveInfo();
        alarmsPage.activityInfo = new ActivityInfo();
        alarmsPage.activityInfo.packageName = "com.android.settings";
        alarmsPage.activityInfo.name = "com.android.settings.AlarmsAndReminders";
        // The page can be resolved only for an intent with this action and the data "package:"
        // plus the app's package name, so the app finds somewhere to send the person; starting it
        // becomes a pending system request in system().
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM,
                Uri.parse("package:" + app.getPackageName())), alarmsPage);
        // Bluetooth starts on; the "bluetooth" action and an allowed enable request change it
        // later.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The package manager reports Bluetooth LE as present.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        // Rx timers keep the app's clock (the main looper's), not the real one.
        RxJavaHooks.setOnComputationScheduler(scheduler -> AndroidSchedulers.mainThread());
        // Runs first, so singletons are cleared before the providers are created and before
        // HostWorld is set up.
        newProcess();
        startProviders(app);
        HostWorld.setUp(app);
    }

    /**
     * As Android does when the app's process starts: each content provider the app declares is
     * created (Robolectric creates none of them).
     */
    @SuppressWarnings("unchecked")
    private static void startProviders(Application app) {
        try {
            // GET_PROVIDERS fills the providers array, which may be null when the manifest
            // declares none; the loop then gets an empty array.
            ProviderInfo[] providers = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
            for (ProviderInfo provider : providers == null ? new ProviderInfo[0] : providers) {
                // Each provider's class is loaded by its manifest name and attached to its
                // authority, so queries on that authority reach it.
                Robolectric.setupContentProvider((Class<ContentProvider>) Class.forName(provider.name), provider.authority);
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            // A provider class that cannot be loaded makes the constructor fail, so no Host exists
            // with a provider missing.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Each Host is a new process of the app: the singletons that an earlier one left in this JVM
     * are dropped, as the system would drop them with the process.
     */
    private static void newProcess() {
        // Each row names a class and one of its static fields, which is set to null; a class or
        // field that is not found makes the constructor fail through the catch below.
        String[][] singletons = {
                {"com.obbetia.connect.lightup.ClientManager", "mClient"},
                {"com.obbetia.connect.lightup.BluetoothStatusManager", "mInstance"},
                {"com.obbetia.connect.lightup.utils.DbManager", "manager"},
                {"com.obbetia.connect.lightup.utils.DbManager", "dbUtils"},
                {"com.obbetia.connect.lightup.utils.ActivityStackManager", "managerInstance"},
                {"com.inuker.bluetooth.library.receiver.BluetoothReceiver", "sInstance"},
                {"com.inuker.bluetooth.library.search.BluetoothSearchManager", "sSearch"}};
        try {
            for (String[] singleton : singletons) {
                Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
                field.setAccessible(true);
                // The receiver is null because the fields are static.
                field.set(null, null);
            }
            // The system's Bluetooth adapter of this process, as the class would take it when loaded.
            Field adapter = Class.forName("com.obbetia.connect.lightup.bluetooth.BluetoothUtils").getDeclaredField("mAdapter");
            adapter.setAccessible(true);
            // The field gets the current default adapter, the one whose shadow the constructor
            // turns on and the "bluetooth" action switches.
            adapter.set(null, BluetoothAdapter.getDefaultAdapter());
            Field observers = Class.forName("com.obbetia.connect.lightup.devices.ObservableCenter").getDeclaredField("observers");
            observers.setAccessible(true);
            ((List<?>) observers.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Starts the app as the launcher does and returns what the screen shows.
     */
    public String launch() throws Exception {
        // NEW_TASK matches the launcher's start; the null request code means no result goes back.
        start(new Intent(app, LoadingActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK), null);
        // settle() runs before show() so what LoadingActivity posts or starts is already on the
        // screen that gets printed.
        settle();
        return show("start");
    }

    /**
     * Carries out one action line and returns what the screen shows then.
     */
    public String step(String line) throws Exception {
        try {
            // A failing action is written to the log as a "!!" line instead of ending the run;
            // settle() and show() still run, so the printed screen reflects whatever the action
            // changed before it failed.
            act(line.trim());
        } catch (Exception e) {
            log.append("!! ").append(line).append(": ").append(e).append('\n');
        }
        settle();
        return show(line.trim());
    }

    /**
     * The activity on top of the stack, or null when the app has left.
     */
    public Activity top() {
        // Null once every activity has been removed; callers that reach a window (back, find) then
        // throw, and step() logs that.
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    // ---- actions ----

    private void act(String line) throws Exception {
        // Limit 2 keeps the rest whole: "tap Save changes" gives the action "tap" and the key
        // "Save changes".
        String[] words = line.split("\\s+", 2);
        String rest = words.length > 1 ? words[1] : "";
        switch (words[0]) {
            case "tap":
                tap(find(rest));
                break;
            case "type": {
                // The first word finds the view, the rest is the text: "type name Living room"
                // finds "name" and types "Living room"; with no second part the text is empty.
                String[] parts = rest.split("\\s+", 2);
                type(find(parts[0]), parts.length > 1 ? parts[1] : "");
                break;
            }
            case "touch": {
                // FX and FY are fractions of the view's size; a missing number throws, and step()
                // logs it.
                String[] parts = rest.split("\\s+");
                touch(find(parts[0]), Float.parseFloat(parts[1]), Float.parseFloat(parts[2]));
                break;
            }
            case "back":
                back();
                break;
            case "allow":
            case "deny":
                // Both words share one handler, which gets true only for "allow".
                answer(words[0].equals("allow"));
                break;
            case "wait":
                // Seconds may be fractional: "wait 1.5" gives 1500 ms; waitFor then runs 15 slices
                // of 100 ms, and 1550 ms would run 16, since slices round up.
                waitFor((long) (Double.parseDouble(rest) * 1000));
                break;
            case "bluetooth":
                // Any word other than "on" turns Bluetooth off.
                bluetooth(rest.equals("on"));
                break;
            case "lamp":
                // The whole rest of the line goes to HostWorld, which reads the lamp name, action
                // and numbers.
                HostWorld.lamp(rest);
                break;
            case "media": {
                // A headset's media key: the system hands it to the app's media-button receiver.
                int key = KeyEvent.keyCodeFromString("KEYCODE_MEDIA_" + rest.trim().toUpperCase());
                // A press is sent as a down event followed by an up event, as a real key produces.
                for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                    // setPackage limits the broadcast to the app's own receivers.
                    app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).setPackage(app.getPackageName())
                            .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, key)));
                }
                break;
            }
            case "unplug":
                // Headphones pulled out: sound would fall back to the phone's speaker.
                app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
                break;
            case "notification": {
                NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
                // The rest is the notification id; sending its content intent is the tap, and any
                // activity it starts is taken up by system() during settle().
                shadowOf(manager).getNotification(Integer.parseInt(rest.trim())).contentIntent.send();
                break;
            }
            case "home":
                // The launcher comes to the front: the app's screen stops, the app stays.
                if (!stack.isEmpty() && isResumed(top())) {
                    stack.get(stack.size() - 1).pause().stop();
                }
                ActivityManager.RunningTaskInfo launcher = new ActivityManager.RunningTaskInfo();
                launcher.topActivity = new ComponentName("com.android.launcher", "com.android.launcher.Launcher");
                // The only running task reported is the launcher's, so app code that asks
                // ActivityManager for the front task sees another app there.
                shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(launcher));
                break;
            case "open":
                // The app's icon: its screens come back to the front, or the app starts.
                shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.emptyList());
                if (stack.isEmpty()) {
                    start(new Intent(app, LoadingActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK), null);
                } else if (!isResumed(top())) {
                    // Same order as when the activity below returns in system(): restart, resume,
                    // then it becomes the top resumed activity.
                    stack.get(stack.size() - 1).restart().resume().topActivityResumed(true);
                }
                break;
            case "show":
                break;
            default:
                throw new IllegalArgumentException("unknown action");
        }
    }

    /**
     * Walks up from the found view to the first view that reacts to a tap. A row directly inside
     * an AdapterView with no listener of its own gets an item click at its position; a view with a
     * click listener, or a CompoundButton, gets performClick. For example, a TextView "Kitchen"
     * inside a ListView row layout climbs to the row, and the ListView gets an item click for that
     * row. When nothing on the way reacts, the found view itself is clicked.
     */
    private void tap(View view) {
        // Stops where the parent is not a View, such as the window's root.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getParent() instanceof AdapterView && !v.hasOnClickListeners()) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                if (!list.isEnabled()) {
                    throw new IllegalStateException("it is disabled");
                }
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
            if (v.hasOnClickListeners() || v instanceof CompoundButton) {
                if (!v.isEnabled()) {
                    // A disabled view takes no tap, as on a phone.
                    throw new IllegalStateException("it is disabled");
                }
                v.performClick();
                return;
            }
        }
        view.performClick();
    }

    /**
     * Sets the value of the control found: text fields, seek bars, time pickers and number
     * pickers, each through the listener path the app would see from a person.
     */
    private void type(View view, String text) throws Exception {
        // The text found inside a NumberPicker belongs to a child view, so the picker itself is
        // taken instead.
        if (view.getParent() instanceof NumberPicker) {
            // A wheel found by the value it shows: turn the wheel itself.
            view = (View) view.getParent();
        }
        if (!view.isEnabled()) {
            // A disabled control can't be moved or typed into, as on a phone.
            throw new IllegalStateException("it is disabled");
        }
        if (view instanceof EditText) {
            ((EditText) view).setText(text);
        } else if (view instanceof SeekBar) {
            SeekBar bar = (SeekBar) view;
            // SeekBar offers no getter for its listener, so the field is read; start and stop
            // tracking bracket the change as a drag would.
            Field field = SeekBar.class.getDeclaredField("mOnSeekBarChangeListener");
            field.setAccessible(true);
            SeekBar.OnSeekBarChangeListener listener = (SeekBar.OnSeekBarChangeListener) field.get(bar);
            if (listener != null) {
                listener.onStartTrackingTouch(bar);
            }
            // setProgressInternal with fromUser true and no animation makes onProgressChanged
            // report the change as coming from the person; text that is not a whole number throws.
            Method set = ProgressBar.class.getDeclaredMethod("setProgressInternal", int.class, boolean.class, boolean.class);
            set.setAccessible(true);
            set.invoke(bar, Integer.parseInt(text), true, false);
            if (listener != null) {
                listener.onStopTrackingTouch(bar);
            }
        } else if (view instanceof TimePicker) {
            // Expects H:MM: "7:05" sets hour 7 and minute 5; text without a colon throws.
            String[] hm = text.split(":");
            ((TimePicker) view).setHour(Integer.parseInt(hm[0]));
            ((TimePicker) view).setMinute(Integer.parseInt(hm[1]));
        } else if (view instanceof NumberPicker) {
            NumberPicker picker = (NumberPicker) view;
            // The old value is kept first, and the listener is called by hand because setValue
            // does not notify it; getValue() afterwards passes on the value the picker actually
            // kept.
            int old = picker.getValue();
            picker.setValue(Integer.parseInt(text));
            Field field = NumberPicker.class.getDeclaredField("mOnValueChangeListener");
            field.setAccessible(true);
            NumberPicker.OnValueChangeListener listener = (NumberPicker.OnValueChangeListener) field.get(picker);
            if (listener != null) {
                listener.onValueChange(picker, old, picker.getValue());
            }
        } else if (view instanceof TextView) {
            ((TextView) view).setText(text);
        } else {
            // Other views cannot take text, and step() logs this.
            throw new IllegalArgumentException("cannot type into " + view.getClass().getSimpleName());
        }
    }

    /**
     * Coordinates are relative to the view: width 200 and FX 0.25 give x 50. Down, move and up
     * share one time and point, so the touch has no movement.
     */
    private void touch(View view, float fx, float fy) {
        float x = view.getWidth() * fx;
        float y = view.getHeight() * fy;
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /**
     * The back key goes to the topmost window. When that is the activity's own screen the activity
     * dispatches it, so its back handling runs; a dialog or popup on top gets it instead.
     */
    private void back() {
        View window = topWindow();
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            KeyEvent event = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
            if (window == top().getWindow().getDecorView()) {
                top().dispatchKeyEvent(event);
            } else {
                window.dispatchKeyEvent(event);
            }
        }
    }

    /**
     * Answers the request that is waiting: turning Bluetooth on, allowing exact alarms, or the
     * newest permission request.
     */
    private void answer(boolean allow) {
        // A pending system request is answered before any permission request.
        if (systemRequest != null) {
            if (Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM.equals(systemRequest.getAction())) {
                // For exact alarms the answer sets whether the app may schedule them; for
                // Bluetooth only "allow" turns it on, and "deny" leaves it as it was.
                ShadowAlarmManager.setCanScheduleExactAlarms(allow);
            } else if (allow) {
                bluetooth(true);
            }
            // A code of -1 marks a request started without a result, so only a start for a result
            // gets onActivityResult.
            if (systemRequestCode >= 0) {
                shadowOf(systemRequester).callOnActivityResult(systemRequestCode, allow ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
            }
            // Cleared so show() stops offering it and the next answer goes to permissions.
            systemRequest = null;
            return;
        }
        Activity activity = top();
        // Only the latest request can be answered; an earlier request replaced by it gets no
        // answer.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Answering twice, or with nothing asked, only logs a "??" line.
        if (request == null || answered.containsKey(request)) {
            log.append("?? no request is waiting\n");
            return;
        }
        answered.put(request, true);
        // Every permission in the request gets the same answer.
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        if (allow) {
            // The grant or denial is recorded before the callback, so permission checks inside
            // onRequestPermissionsResult see the new state.
            shadowOf(app).grantPermissions(request.requestedPermissions);
        } else {
            shadowOf(app).denyPermissions(request.requestedPermissions);
        }
        // The system's answer ends the request, so that the activity may ask again.
        ReflectionHelpers.setField(activity, "mHasCurrentPermissionsRequest", false);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /**
     * The adapter changes first, then the state broadcast goes out with the opposite state as the
     * previous one, as the system sends it.
     */
    private void bluetooth(boolean on) {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(on);
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, on ? BluetoothAdapter.STATE_ON : BluetoothAdapter.STATE_OFF)
                .putExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, on ? BluetoothAdapter.STATE_OFF : BluetoothAdapter.STATE_ON));
    }

    /**
     * Lets time pass on the app's clock in small steps, giving the lamps' threads real time too.
     */
    private void waitFor(long millis) throws InterruptedException {
        // Each 100 ms slice idles the main looper, gives other threads 5 ms of real time, and lets
        // system() handle what the slice started or finished.
        for (long done = 0; done < millis; done += 100) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
            system();
            if (top() != null) {
                // A frame each step, as the screen would draw: sliding drawers and scrollers move on.
                top().getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
            }
        }
    }

    // ---- the system's part ----

    /**
     * Runs what is posted to the main thread now, and what the app asked of the system, until
     * nothing more happens.
     */
    private void settle() throws InterruptedException {
        // Always 40 rounds, with no early stop; a round in which nothing changed sleeps 10 ms so
        // background threads can post work, which makes at most 400 ms of real sleep per settle.
        for (int round = 0; round < 40; round++) {
            ShadowLooper.idleMainLooper();
            boolean changed = system();
            Thread.sleep(changed ? 0 : 10);
        }
    }

    /**
     * Carries out what the app asked of the system since the last call, and reports whether
     * anything happened.
     */
    private boolean system() {
        boolean changed = false;
        Intent intent;
        // Each call takes the intent out of the shadow's queue, so each start is handled once.
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            changed = true;
            Activity from = stack.isEmpty() ? null : top();
            Integer requestCode = null;
            if (from != null) {
                // The for-result record is consumed only when it holds this very intent object, so
                // a plain start is not taken for a start for a result.
                ShadowActivity.IntentForResult forResult = shadowOf(from).peekNextStartedActivityForResult();
                if (forResult != null && forResult.intent == intent) {
                    shadowOf(from).getNextStartedActivityForResult();
                    requestCode = forResult.requestCode;
                }
            }
            // Enabling Bluetooth and allowing exact alarms become the pending system request
            // instead of a screen.
            if (BluetoothAdapter.ACTION_REQUEST_ENABLE.equals(intent.getAction())
                    || Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM.equals(intent.getAction())) {
                systemRequest = intent;
                systemRequester = from;
                systemRequestCode = requestCode == null ? -1 : requestCode;
            } else if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                // Permission requests open nothing here; the shadow keeps them for answer() and
                // show().
                continue;
            } else if (intent.getComponent() == null) {
                log.append("-- the system would open: ").append(intent);
                if (Intent.ACTION_CHOOSER.equals(intent.getAction())) {
                    Intent target = intent.getParcelableExtra(Intent.EXTRA_INTENT);
                    log.append(" for ").append(target.getAction()).append(' ').append(target.getDataString());
                }
                log.append('\n');
            } else {
                // An explicit intent becomes a screen of the app.
                start(intent, requestCode);
            }
        }
        // Starts are handled before stops, so a start and a stop queued in the same round end with
        // the service destroyed.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            changed = true;
            startService(intent);
        }
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            changed = true;
            stopService(intent.getComponent().getClassName());
        }
        // A copy is iterated because stopService removes entries from the map.
        for (Map.Entry<String, ServiceController<? extends Service>> entry : new ArrayList<>(services.entrySet())) {
            // A service that called stopSelf is destroyed and dropped.
            if (shadowOf(entry.getValue().get()).isStoppedBySelf()) {
                changed = true;
                stopService(entry.getKey());
            }
        }
        // Runs from the top down, so removing index i leaves the indices still to be visited
        // unchanged.
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            Activity activity = controller.get();
            if (activity.isFinishing() || activity.isDestroyed()) {
                changed = true;
                // Taken before the removal, while the size still includes this activity.
                boolean wasTop = i == stack.size() - 1;
                stack.remove(i);
                // Only the top one is paused and stopped first, since start() already stopped the
                // ones below; an activity already destroyed gets no further lifecycle calls.
                if (!activity.isDestroyed()) {
                    if (wasTop) {
                        controller.pause().stop();
                    }
                    controller.destroy();
                }
                closeWindows(activity);
                // The request code is removed in any case, but a result is delivered only when the
                // finished activity was on top and one remains below it.
                Integer code = requestCodes.remove(activity);
                if (wasTop && !stack.isEmpty()) {
                    Activity below = top();
                    if (code != null) {
                        // The result arrives before the activity below resumes, as on Android: if
                        // A started B for code 7 and B finished with RESULT_OK, A gets
                        // onActivityResult(7, RESULT_OK, data) and then resumes.
                        shadowOf(below).callOnActivityResult(code, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
                    }
                    stack.get(stack.size() - 1).restart().resume().topActivityResumed(true);
                }
            }
        }
        return changed;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void start(Intent intent, Integer requestCode) {
        try {
            // Both lookups happen before any change to the stack, so a start that fails leaves the
            // stack as it was.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityInfo info = app.getPackageManager().getActivityInfo(intent.getComponent(), 0);
            int flags = intent.getFlags();
            int existing = -1;
            for (int i = 0; i < stack.size(); i++) {
                if (stack.get(i).get().getClass() == type && !stack.get(i).get().isFinishing()) {
                    existing = i;
                }
            }
            boolean clearTask = (flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0;
            boolean reuse = existing >= 0 && ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0
                    || info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK
                    || info.launchMode == ActivityInfo.LAUNCH_SINGLE_INSTANCE
                    || (existing == stack.size() - 1 && ((flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0
                    || info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP)));
            if (clearTask) {
                for (ActivityController<? extends Activity> controller : new ArrayList<>(stack)) {
                    finishAndDestroy(controller);
                }
                stack.clear();
            } else if (reuse && info.launchMode == ActivityInfo.LAUNCH_MULTIPLE
                    && (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) == 0) {
                // A standard activity brought up by clear-top is itself destroyed and made anew.
                while (stack.size() > existing) {
                    finishAndDestroy(stack.remove(stack.size() - 1));
                }
            } else if (reuse) {
                while (stack.size() - 1 > existing) {
                    finishAndDestroy(stack.remove(stack.size() - 1));
                }
                ActivityController<? extends Activity> controller = stack.get(existing);
                // An activity that is stopped under others is restarted after onNewIntent; the
                // resumed top one is only paused around onNewIntent, as Android does for
                // single-top.
                if (controller.get().isChangingConfigurations() || !isResumed(controller.get())) {
                    controller.newIntent(intent).restart().resume().topActivityResumed(true);
                } else {
                    controller.pause().newIntent(intent).resume();
                }
                return;
            }
            if (!stack.isEmpty()) {
                ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
                // The screen below is paused and stopped before the new one is built; if it is
                // already stopped it is left alone.
                if (isResumed(below.get())) {
                    below.pause().stop();
                }
            }
            // The intent passed here is the one the new activity reads through getIntent().
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            stack.add(controller);
            if (requestCode != null) {
                requestCodes.put(controller.get(), requestCode);
            }
            // setup() takes the activity through create, start, resume and into a visible state.
            controller.setup();
        } catch (ClassNotFoundException | PackageManager.NameNotFoundException e) {
            // A class that is not found, or an activity missing from the manifest, is only logged.
            log.append("!! cannot start ").append(intent).append(": ").append(e).append('\n');
        }
    }

    /**
     * Activity.isResumed is hidden, so it is called by reflection; any reflection failure counts
     * as not resumed.
     */
    private boolean isResumed(Activity activity) {
        try {
            Method method = Activity.class.getDeclaredMethod("isResumed");
            method.setAccessible(true);
            return (boolean) method.invoke(activity);
        } catch (ReflectiveOperationException e) {
            return false;
        }
    }

    /**
     * Pause only when resumed, then stop and destroy; an activity already destroyed only has its
     * windows closed.
     */
    private void finishAndDestroy(ActivityController<? extends Activity> controller) {
        Activity activity = controller.get();
        if (!activity.isDestroyed()) {
            if (isResumed(activity)) {
                controller.pause();
            }
            controller.stop().destroy();
        }
        closeWindows(activity);
    }

    /**
     * As Android does when an activity is destroyed: the windows it left open (a dialog not
     * dismissed) close with it.
     */
    private void closeWindows(Activity activity) {
        try {
            // mToken is the token the activity's windows carry; WindowManagerGlobal.closeAll
            // removes every window added with it, and a null token means nothing to close.
            Field field = Activity.class.getDeclaredField("mToken");
            field.setAccessible(true);
            IBinder token = (IBinder) field.get(activity);
            if (token != null) {
                Class<?> global = Class.forName("android.view.WindowManagerGlobal");
                global.getMethod("closeAll", IBinder.class, String.class, String.class)
                        .invoke(global.getMethod("getInstance").invoke(null), token, null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        String name = intent.getComponent().getClassName();
        try {
            ServiceController<? extends Service> controller = services.get(name);
            if (controller == null) {
                controller = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                services.put(name, controller);
            }
            controller.get().onStartCommand(intent, 0, ++serviceStartId);
        } catch (ClassNotFoundException e) {
            log.append("!! cannot start service ").append(name).append('\n');
        }
    }

    private void stopService(String name) {
        ServiceController<? extends Service> controller = services.remove(name);
        if (controller != null) {
            controller.destroy();
        }
    }

    // ---- looking at the screen ----

    /**
     * Every window the app has open, oldest first: activities, dialogs, popups.
     */
    @SuppressWarnings("unchecked")
    private List<View> windows() {
        // WindowManagerGlobal keeps the root view of each added window in mViews, in the order
        // they were added; the list is copied so the reordering below leaves the global list
        // alone.
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            List<View> all = new ArrayList<>((List<View>) views.get(instance));
            // Hidden windows are dropped, so dismissed dialogs do not count.
            all.removeIf(v -> !v.isShown());
            // A dialog shown while its activity is created is added before the activity's own
            // window yet shows above it: each activity's window goes below its first dialog.
            for (int i = 0; i < all.size(); i++) {
                // Reorder example: dialog D and then activity window A, both with token T, become
                // A then D.
                IBinder token = ((WindowManager.LayoutParams) all.get(i).getLayoutParams()).token;
                // TYPE_BASE_APPLICATION marks an activity's main window; only those are moved, and
                // only when a window sharing their token comes earlier.
                if (((WindowManager.LayoutParams) all.get(i).getLayoutParams()).type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION && token != null) {
                    for (int j = 0; j < i; j++) {
                        if (((WindowManager.LayoutParams) all.get(j).getLayoutParams()).token == token) {
                            all.add(j, all.remove(i));
                            break;
                        }
                    }
                }
            }
            return all;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The last window when the activity's screen has anything above it, otherwise the activity's
     * screen itself: with windows A then a dialog, the dialog is returned. If the screen is not
     * among the shown windows, the screen is returned.
     */
    private View topWindow() {
        View decor = top().getWindow().getDecorView();
        List<View> all = windows();
        int at = all.indexOf(decor);
        return at >= 0 && at < all.size() - 1 ? all.get(all.size() - 1) : decor;
    }

    /**
     * "Save#2" asks for the second view matching "Save". The topmost window is searched first,
     * then the activity's own screen, so views behind a popup can still be found; no match throws.
     */
    private View find(String key) {
        key = key.trim();
        int nth = 1;
        if (key.matches(".*#\\d+")) {
            nth = Integer.parseInt(key.substring(key.lastIndexOf('#') + 1));
            key = key.substring(0, key.lastIndexOf('#'));
        }
        View window = topWindow();
        // The one-element array is a counter shared across the recursion: a depth-first search in
        // child order counts matches down, and the match that brings it to zero is returned.
        View found = find(window, key, new int[]{nth});
        if (found == null && window != top().getWindow().getDecorView()) {
            found = find(top().getWindow().getDecorView(), key, new int[]{nth});
        }
        if (found == null) {
            throw new IllegalArgumentException("no view shows '" + key + "'");
        }
        return found;
    }

    private View find(View view, String key, int[] nth) {
        // An invisible view hides its whole subtree from the search.
        if (!visible(view)) {
            return null;
        }
        // Matches the id's entry name or the trimmed text, ignoring case, and counts only matches
        // toward the #N.
        if ((key.equalsIgnoreCase(idName(view))
                || (view instanceof TextView && key.equalsIgnoreCase(((TextView) view).getText().toString().trim())))
                && --nth[0] == 0) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), key, nth);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * A closed drawer is laid out off the screen but not hidden; it counts as not visible.
     */
    private boolean visible(View view) {
        // Only the view's own visibility is checked; hidden parents are handled because the search
        // and the dump never descend into them.
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        // A non-zero gravity marks a drawer child of the DrawerLayout; the content child has
        // gravity 0 and is judged by its visibility alone.
        if (view.getParent() instanceof DrawerLayout && view.getLayoutParams() instanceof DrawerLayout.LayoutParams
                && ((DrawerLayout.LayoutParams) view.getLayoutParams()).gravity != 0) {
            return ((DrawerLayout) view.getParent()).isDrawerVisible(view);
        }
        return true;
    }

    private String idName(View view) {
        // Only ids in the app's own resource package (top byte 0x7f) get a name; views without an
        // id, framework ids and generated ids give an empty name.
        if (view.getId() == View.NO_ID || (view.getId() >>> 24) != 0x7f) {
            return "";
        }
        try {
            // An id without a resource entry gives an empty name instead of an error.
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }

    /**
     * Builds the text of one step under a header with the step number and action, placing the
     * step's log lines right below the header, and hands the log over to the caller.
     */
    private String show(String action) throws Exception {
        step++;
        StringBuilder out = log;
        log = new StringBuilder();
        out.insert(0, "\n== " + step + ": " + action + "\n");
        // With no activity left, only this line follows the header, and no PNG is drawn.
        if (stack.isEmpty()) {
            return out.append("screen: (none: the app has left)\n").toString();
        }
        Activity activity = top();
        out.append("screen: ").append(activity.getClass().getSimpleName()).append('\n');
        dump(activity.getWindow().getDecorView(), out, "  ");
        View decor = activity.getWindow().getDecorView();
        List<View> all = windows();
        // If the activity's screen is not among the shown windows, indexOf gives -1, i starts at
        // 0, and no window above is printed.
        for (int i = all.indexOf(decor) + 1; i > 0 && i < all.size(); i++) {
            out.append("window above: ").append(all.get(i).getClass().getSimpleName()).append('\n');
            dump(all.get(i), out, "  ");
        }
        List<android.widget.Toast> toasts = shadowOf(app).getShownToasts();
        // Only toasts shown since the last call are printed; the text is read from the toast's
        // shadow field.
        for (int i = toastCount; i < toasts.size(); i++) {
            Field text = ShadowToast.class.getDeclaredField("text");
            text.setAccessible(true);
            out.append("toast: \"").append(text.get(Shadow.extract(toasts.get(i)))).append("\"\n");
        }
        toastCount = toasts.size();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // A permission request keeps being printed until answer() marks it as answered.
        if (request != null && !answered.containsKey(request)) {
            out.append("permission request: " + String.join(", ", request.requestedPermissions) + " (allow / deny)").append('\n');
        }
        if (systemRequest != null) {
            out.append(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM.equals(systemRequest.getAction())
                    ? "system asks: allow alarms and reminders? (allow / deny)" : "system asks: turn Bluetooth on? (allow / deny)").append('\n');
        }
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            // Every posted notification is printed at each step, not only new ones.
            out.append("notification: ").append(notification.extras.getCharSequence(Notification.EXTRA_TITLE))
                    .append(" / ").append(notification.extras.getCharSequence(Notification.EXTRA_TEXT)).append('\n');
        }
        if (!services.isEmpty()) {
            out.append("services: " + services.keySet()).append('\n');
        }
        // Drawn even when no PNG is written, as a phone draws its screen: tests see what a run sees.
        String png = png(activity, all, decor);
        // The PNG is always drawn, but its path is printed only when a shots folder was given.
        if (shots != null) {
            out.append(png).append('\n');
        }
        return out.toString();
    }

    /**
     * Prints one indented line per view that carries meaning: the id name (or "-"), the quoted
     * text, and a state such as [on], [busy], [40/100], [7:05], [selected] or [disabled].
     * Invisible views and their children are skipped.
     */
    private void dump(View view, StringBuilder out, String indent) {
        if (!visible(view)) {
            return;
        }
        String id = idName(view);
        String text = null;
        if (view instanceof TextView) {
            text = ((TextView) view).getText().toString().replace('\n', ' ').trim();
        }
        String state = "";
        if (view instanceof CompoundButton) {
            state = ((CompoundButton) view).isChecked() ? " [on]" : " [off]";
        } else if (view instanceof ProgressBar && !(view instanceof SeekBar) && ((ProgressBar) view).isIndeterminate()) {
            state = " [busy]";
        } else if (view instanceof ProgressBar) {
            state = " [" + ((ProgressBar) view).getProgress() + "/" + ((ProgressBar) view).getMax() + "]";
        } else if (view instanceof TimePicker) {
            // Minutes are padded to two digits, so 7 and 5 print as [7:05].
            state = " [" + ((TimePicker) view).getHour() + ":" + String.format("%02d", ((TimePicker) view).getMinute()) + "]";
        } else if (view instanceof NumberPicker) {
            state = " [" + ((NumberPicker) view).getValue() + "]";
        }
        if (view.isSelected()) {
            state += " [selected]";
        }
        if (!view.isEnabled()) {
            state += " [disabled]";
        }
        // A line is printed for a view with text, for an id-named view that is clickable, has a
        // state or is a TextView, or for a busy spinner even with no id; other views only pass
        // through to their children.
        if ((text != null && !text.isEmpty()) || (!id.isEmpty() && (view.hasOnClickListeners() || !state.isEmpty() || view instanceof TextView))
                || state.startsWith(" [busy]")) {
            out.append(indent).append(id.isEmpty() ? "-" : id);
            if (text != null) {
                out.append(": \"").append(text).append('"');
            }
            out.append(state).append('\n');
        }
        if (view instanceof WebView) {
            // Nothing draws a web page here: the address it loaded stands for it.
            out.append(indent).append("web page: ").append(((WebView) view).getUrl()).append('\n');
        }
        // The children of time and number pickers are skipped because the picker's own state
        // already shows the value.
        if (view instanceof ViewGroup && !(view instanceof TimePicker) && !(view instanceof NumberPicker)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Items of lists and other AdapterViews are indented two more spaces than the
                // list.
                dump(group.getChildAt(i), out, view instanceof AdapterView ? indent + "  " : indent);
            }
        }
    }

    /**
     * Draws the activity's screen on white, then each window above it, with semi-transparent black
     * (alpha 0x66) dimming what lies below and the window centered. For example, a 1080x1920
     * screen with an 800x600 dialog draws the dialog at offset (140, 660). A screen of zero size
     * gives a note instead of a picture.
     */
    private String png(Activity activity, List<View> windows, View decor) throws Exception {
        int width = decor.getWidth();
        int height = decor.getHeight();
        if (width <= 0 || height <= 0) {
            return "png: (nothing drawn)";
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        decor.draw(canvas);
        for (int i = windows.indexOf(decor) + 1; i > 0 && i < windows.size(); i++) {
            View window = windows.get(i);
            // A window not yet laid out has no width and is skipped.
            if (window.getWidth() <= 0) {
                continue;
            }
            canvas.drawColor(0x66000000);
            canvas.save();
            canvas.translate((width - window.getWidth()) / 2f, (height - window.getHeight()) / 2f);
            window.draw(canvas);
            canvas.restore();
        }
        // Without a folder the drawing is kept only in memory and an empty string is returned.
        if (shots == null) {
            return "";
        }
        // Named from the step number and the top activity, for example "03-MainActivity.png"; from
        // step 100 on, the number has three digits.
        File file = new File(shots, String.format("%02d-%s.png", step, activity.getClass().getSimpleName()));
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        return "png: " + file.getPath();
    }
}

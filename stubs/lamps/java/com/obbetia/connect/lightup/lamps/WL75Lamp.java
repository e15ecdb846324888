// Test scope: a plain stand-in for a WL75 lamp (not the device rebuilt), as the app speaks to it
// over BLE with WL75 frames, the service of devices/wl75/WL75Devices and its version read.
package com.obbetia.connect.lightup.lamps;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.obbetia.connect.lightup.devices.OrderResolver;
import com.obbetia.connect.lightup.devices.OrderWrapper;
import com.obbetia.connect.lightup.devices.wl75.WL75Devices;
import com.obbetia.connect.lightup.devices.wl75.WL75Resolver;
import com.obbetia.connect.lightup.devices.wl75.WL75Wrapper;


/**
 * The WL75's handler: each request code's reply, read from and written to the lamp's state. Codes
 * follow devices/wl75/WL75Bytes (a request n is answered by F0 + n, 1n by E0 + n); reply layouts
 * are the ones the app's screens parse. Both directions use the app's WL75 framing.
 */
public class WL75Lamp extends Lamp {
    public static final int[] ALARM_IDS = {1, 2};
    // The stations on air that a seek stops at.
    private static final int[] STATIONS = {889, 915, 946, 981, 1003, 1035, 1058};

    private final OrderWrapper replyWrapper = new WL75Wrapper();
    private final BleLink link = new BleLink(this, WL75Devices.serviceUUID, WL75Devices.characteristicUUID,
            WL75Devices.notifyUUID, WL75Devices.versionServiceUUID, WL75Devices.versionCharacteristicUUID);
    // The running timers of the light, mood light, radio and sleep program, on the app's clock;
    // each part is its own token.
    private final Handler timers = new Handler(Looper.getMainLooper());

    public WL75Lamp(String name, String mac) {
        super(name, mac, "WL75");
        // Read from the Device Information service as ASCII.
        set("version", "V1.36");
        // F0 byte 1: 0x75 when the lamp lets the app control it.
        set("permission", 0x75);
        // Settings, as F1 carries them; feedback 0 means on.
        set("display", 1);
        set("date", 0);
        set("time", 0);
        set("feedback", 0);
        for (int id : ALARM_IDS) {
            String a = "alarm" + id + ".";
            set(a + "enable", 0);
            set(a + "min", 0);
            set(a + "hour", 7);
            set(a + "days", 0);
            set(a + "tone", 1);
            set(a + "volume", 5);
            // 1-based index into the snooze lengths (5, 10, 15, 20 min).
            set(a + "snooze", 1);
            set(a + "wakeUp", 0);
            set(a + "sunrise", 30);
            set(a + "light", 100);
        }
        // Light and mood light: on/off, brightness 1..100, auto-off timer on/off and minutes.
        set("light.on", 0);
        set("light.brightness", 50);
        set("light.timer", 0);
        set("light.time", 0);
        set("mood.on", 0);
        set("mood.brightness", 50);
        set("mood.timer", 0);
        set("mood.time", 0);
        set("mood.red", 255);
        set("mood.green", 120);
        set("mood.blue", 0);
        set("mood.scene", 1);
        // Radio: on/off, preset 1..10 in use, frequency in 100 kHz (875 is 87.5 MHz), volume 1..10,
        // sleep timer on/off and minutes; seeking stops at the stations on air.
        set("radio.on", 0);
        set("radio.channel", 1);
        for (int i = 1; i <= 10; i++) {
            set("radio.preset" + i, 875 + (i - 1) * 20);
        }
        set("radio.frequency", get("radio.preset1"));
        set("radio.volume", 5);
        set("radio.timer", 0);
        set("radio.time", 0);
        // Sleep program: on/off, minutes, light (0 none, 1..3), brightness 10..100, sound (0 none),
        // volume 1..10, fade-out.
        set("sleep.on", 0);
        set("sleep.timer", 30);
        set("sleep.light", 1);
        set("sleep.brightness", 50);
        set("sleep.tone", 1);
        set("sleep.volume", 5);
        set("sleep.fade", 1);
    }

    @Override
    public LampLink link() {
        return link;
    }

    @Override
    protected OrderResolver newRequestResolver() {
        return new WL75Resolver();
    }

    @Override
    protected OrderWrapper replyWrapper() {
        return replyWrapper;
    }

    @Override
    protected byte[] answer(byte[] request) {
        switch (request[0]) {
            // ---- home (WL75MainActivity) ----
            case 0x00:
                return new byte[]{(byte) 0xF0, (byte) get("permission")};
            case 0x01:
                return new byte[]{(byte) 0xF1, (byte) get("display"), (byte) get("date"), (byte) get("time"),
                        (byte) get("feedback")};
            case 0x03:
                return clock(request);
            case 0x04:
                return alarm(u(request, 1));
            // ---- settings (WL75SettingActivity) ----
            case 0x02:
                return setting(request);
            // ---- alarms (WL75AlarmsActivity, WL75AlarmDetailsActivity) ----
            case 0x05:
                return updateAlarm(request);
            // ---- radio (WL75RadioActivity) ----
            case 0x06:
                return radio();
            case 0x07:
                return presets(0xF7, 1);
            case 0x08:
                return presets(0xF8, 6);
            case 0x09:
                return radioSwitch(u(request, 1));
            case 0x0A:
                return recall(u(request, 1));
            case 0x0B:
                return seek(u(request, 1));
            case 0x0C:
                return tune(u(request, 1));
            case 0x0D:
                set("radio.volume", u(request, 1));
                return null;
            case 0x0E:
                return timerSwitch("radio", u(request, 1), 10, 1);
            case 0x0F:
                return timerLength("radio", u(request, 1), 1);
            case 0x10:
                return savePreset();
            // ---- light (WL75LightActivity) ----
            case 0x11:
                return new byte[]{(byte) 0xE1, (byte) get("light.on"), (byte) get("light.brightness"),
                        (byte) get("light.timer"), (byte) get("light.time")};
            case 0x12:
                set("light.on", u(request, 1));
                return new byte[]{(byte) 0xE2, 1};
            case 0x13:
                set("light.brightness", u(request, 1));
                return null;
            case 0x14:
                return timerSwitch("light", u(request, 1), 60, 2);
            case 0x15:
                return timerLength("light", u(request, 1), 2);
            // ---- mood light (WL75MoonLightActivity) ----
            case 0x16:
                return new byte[]{(byte) 0xE6, (byte) get("mood.on"), (byte) get("mood.brightness"),
                        (byte) get("mood.timer"), (byte) get("mood.time"), (byte) get("mood.red"),
                        (byte) get("mood.green"), (byte) get("mood.blue"), (byte) get("mood.scene")};
            case 0x17:
                // Switching clears the timer, as the screen expects.
                set("mood.on", u(request, 1));
                timerSwitch("mood", 0, 0, 3);
                return new byte[]{(byte) 0xE7, 1};
            case 0x18:
                set("mood.brightness", u(request, 1));
                return null;
            case 0x19:
                return timerSwitch("mood", u(request, 1), 120, 3);
            case 0x1A:
                return timerLength("mood", u(request, 1), 3);
            case 0x1B:
                // A colour of its own leaves the scene (scene 0 is plain colour).
                set("mood.red", u(request, 1));
                set("mood.green", u(request, 2));
                set("mood.blue", u(request, 3));
                set("mood.scene", 0);
                return null;
            case 0x1C:
                set("mood.scene", u(request, 1));
                return null;
            // ---- sleep program (SleepActivity, SetSleepLightActivity, SetSleepToneActivity) ----
            case 0x1D:
                return new byte[]{(byte) 0xED, (byte) get("sleep.on"), (byte) get("sleep.timer"),
                        (byte) get("sleep.light"), (byte) get("sleep.brightness"), (byte) get("sleep.tone"),
                        (byte) get("sleep.volume"), (byte) get("sleep.fade")};
            case 0x1E:
                return sleepSwitch(u(request, 1));
            case 0x1F:
                return sleepPart(request);
            default:
                return super.answer(request);
        }
    }

    /**
     * [03 s m h day month year] sets the lamp's clock; the reply echoes it.
     */
    protected byte[] clock(byte[] request) {
        return storeAndEcho(0xF3, request, "clock.second", "clock.minute", "clock.hour", "clock.day", "clock.month", "clock.year");
    }

    /**
     * [04 id] -> [F4 id min hour enable<<7|days tone volume snooze wakeUp sunrise light].
     */
    protected byte[] alarm(int id) {
        String a = "alarm" + id + ".";
        return new byte[]{(byte) 0xF4, (byte) id, (byte) get(a + "min"), (byte) get(a + "hour"),
                (byte) (get(a + "enable") << 7 | get(a + "days")), (byte) get(a + "tone"), (byte) get(a + "volume"),
                (byte) get(a + "snooze"), (byte) get(a + "wakeUp"), (byte) get(a + "sunrise"), (byte) get(a + "light")};
    }

    // ---- settings ----

    /**
     * [02 display date time feedback] -> [F2 01].
     */
    protected byte[] setting(byte[] request) {
        set("display", u(request, 1));
        set("date", u(request, 2));
        set("time", u(request, 3));
        set("feedback", u(request, 4));
        return new byte[]{(byte) 0xF2, 1};
    }

    // ---- alarms ----

    /**
     * [05 id min hour enable<<7|days tone volume snooze wakeUp sunrise light] stores the alarm and
     * answers with it as F5; an unknown id or an impossible time is refused with [F5 00].
     */
    protected byte[] updateAlarm(byte[] request) {
        int id = u(request, 1);
        if ((id != 1 && id != 2) || u(request, 2) > 59 || u(request, 3) > 23) {
            return new byte[]{(byte) 0xF5, 0};
        }
        String a = "alarm" + id + ".";
        set(a + "min", u(request, 2));
        set(a + "hour", u(request, 3));
        set(a + "enable", u(request, 4) >> 7);
        set(a + "days", u(request, 4) & 0x7F);
        set(a + "tone", u(request, 5));
        set(a + "volume", u(request, 6));
        set(a + "snooze", u(request, 7));
        set(a + "wakeUp", u(request, 8));
        set(a + "sunrise", u(request, 9));
        set(a + "light", u(request, 10));
        byte[] reply = alarm(id);
        reply[0] = (byte) 0xF5;
        return reply;
    }

    // ---- radio ----

    /**
     * [06] -> [F6 on preset frequency(2) volume timer time].
     */
    protected byte[] radio() {
        int frequency = get("radio.frequency");
        return new byte[]{(byte) 0xF6, (byte) get("radio.on"), (byte) get("radio.channel"), (byte) (frequency >> 8),
                (byte) frequency, (byte) get("radio.volume"), (byte) get("radio.timer"), (byte) get("radio.time")};
    }

    /**
     * Five presets from the first, each as a big-endian pair.
     */
    protected byte[] presets(int code, int first) {
        byte[] reply = new byte[11];
        reply[0] = (byte) code;
        for (int i = 0; i < 5; i++) {
            int frequency = get("radio.preset" + (first + i));
            reply[1 + i * 2] = (byte) (frequency >> 8);
            reply[2 + i * 2] = (byte) frequency;
        }
        return reply;
    }

    /**
     * Switching the radio on or off clears its sleep timer.
     */
    protected byte[] radioSwitch(int on) {
        set("radio.on", on);
        timerSwitch("radio", 0, 0, 1);
        return new byte[]{(byte) 0xF9, 1};
    }

    /**
     * [0A n] tunes to preset n (1..10).
     */
    protected byte[] recall(int preset) {
        if (preset < 1 || preset > 10) {
            return new byte[]{(byte) 0xFA, 0};
        }
        set("radio.channel", preset);
        set("radio.frequency", get("radio.preset" + preset));
        return new byte[]{(byte) 0xFA, (byte) preset};
    }

    /**
     * [0B 01] seeks up to the next station on air, [0B 00] down, wrapping round the band.
     */
    protected byte[] seek(int up) {
        set("radio.frequency", seek(STATIONS, get("radio.frequency"), up == 1));
        return tuned(0xFB, up);
    }

    /**
     * [0C 01] tunes 100 kHz up, [0C 00] down, within 87.5..108 MHz.
     */
    protected byte[] tune(int up) {
        int frequency = get("radio.frequency") + (up == 1 ? 1 : -1);
        set("radio.frequency", frequency > 1080 ? 875 : frequency < 875 ? 1080 : frequency);
        return tuned(0xFC, up);
    }

    private byte[] tuned(int code, int direction) {
        int frequency = get("radio.frequency");
        return new byte[]{(byte) code, (byte) direction, (byte) (frequency >> 8), (byte) frequency};
    }

    /**
     * [10] keeps the frequency playing as the preset in use.
     */
    protected byte[] savePreset() {
        set("radio.preset" + get("radio.channel"), get("radio.frequency"));
        return new byte[]{(byte) 0xE0, 1};
    }

    // ---- sleep program ----

    /**
     * [1E 01] starts the program, which ends after its minutes; [1E 00] stops it.
     */
    protected byte[] sleepSwitch(int on) {
        set("sleep.on", on);
        schedule("sleep", on == 1 ? get("sleep.timer") : 0, 4);
        return new byte[]{(byte) 0xEE, 1};
    }

    /**
     * [1F 01 minutes light brightness] or [1F 02 sound volume fade]; a running program keeps to
     * its new length.
     */
    protected byte[] sleepPart(byte[] request) {
        if (u(request, 1) == 1) {
            set("sleep.timer", u(request, 2));
            set("sleep.light", u(request, 3));
            set("sleep.brightness", u(request, 4));
            if (get("sleep.on") == 1) {
                schedule("sleep", get("sleep.timer"), 4);
            }
        } else if (u(request, 1) == 2) {
            set("sleep.tone", u(request, 2));
            set("sleep.volume", u(request, 3));
            set("sleep.fade", u(request, 4));
        }
        return null;
    }

    // ---- timers: each part's own ends it, on the app's clock ----

    /**
     * Timer on starts it at its first length (the one the screen shows on switching); off stops it.
     */
    protected byte[] timerSwitch(String part, int on, int minutes, int state) {
        set(part + ".timer", on);
        set(part + ".time", on == 1 ? minutes : 0);
        schedule(part, on == 1 ? minutes : 0, state);
        return null;
    }

    protected byte[] timerLength(String part, int minutes, int state) {
        set(part + ".time", minutes);
        if (get(part + ".timer") == 1) {
            schedule(part, minutes, state);
        }
        return null;
    }

    /**
     * After the minutes the part switches off and the lamp says so with [B0 state] (1 radio,
     * 2 light, 3 mood light, 4 sleep program); 0 minutes cancels.
     */
    private void schedule(final String part, int minutes, final int state) {
        timers.removeCallbacksAndMessages(part);
        if (minutes <= 0) {
            return;
        }
        timers.postAtTime(() -> {
            set(part + ".on", 0);
            if (!part.equals("sleep")) {
                set(part + ".timer", 0);
                set(part + ".time", 0);
            }
            send((byte) 0xB0, (byte) state);
        }, part, SystemClock.uptimeMillis() + minutes * 60_000L);
    }
}

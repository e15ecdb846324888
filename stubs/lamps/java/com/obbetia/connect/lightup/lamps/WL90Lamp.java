// Test scope: a plain stand-in for a WL90 lamp (not the device rebuilt), as the app speaks to it
// over classic SPP with WL90 frames. Also stands in for the TL100, which speaks the same way.
package com.obbetia.connect.lightup.lamps;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.obbetia.connect.lightup.devices.OrderResolver;
import com.obbetia.connect.lightup.devices.OrderWrapper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;

/**
 * The WL90's handler: each request code's reply, read from and written to the lamp's state.
 * Codes follow devices/wl90/WL90Bytes; reply layouts are the ones the app's screens parse.
 */
public class WL90Lamp extends Lamp {
    /**
     * Alarm ids as the WL90 numbers its three alarms.
     */
    public static final int[] ALARM_IDS = {1, 7, 3};

    private final OrderWrapper replyWrapper = new WL90Frames.ReplyWrapper();
    private LampLink link;

    public WL90Lamp(String name, String mac) {
        this(name, mac, "WL90");
    }

    public WL90Lamp(String name, String mac, String model) {
        super(name, mac, model);
        // F0 byte 1: 2 when the lamp lets the app control it.
        set("permission", 2);
        // Settings, as E2 carries them; feedback and fade 0 mean on.
        set("display", 1);
        set("date", 0);
        set("time", 0);
        set("feedback", 0);
        set("fade", 0);
        // Radio: on/off, ten presets in 100 kHz (875 is 87.5 MHz, as the radio screen shows it),
        // volume, sleep timer.
        set("radio.on", 0);
        for (int i = 1; i <= 10; i++) {
            set("radio.preset" + i, 875 + (i - 1) * 20);
        }
        set("radio.volume", 5);
        set("radio.timer", 0);
        set("radio.time", 30);
        for (int id : ALARM_IDS) {
            String a = "alarm" + id + ".";
            set(a + "enable", 0);
            set(a + "min", 0);
            set(a + "hour", 7);
            set(a + "days", 0);
            set(a + "tone", 1);
            set(a + "volume", 5);
            // Snooze is an index into the screens' list (0: 5 minutes).
            set(a + "snooze", 0);
            set(a + "sunriseEnable", 0);
            set(a + "sunrise", 30);
            set(a + "light", 100);
        }
    }

    @Override
    public LampLink link() {
        if (link == null) {
            link = newLink();
        }
        return link;
    }

    protected LampLink newLink() {
        return new ClassicLink(this);
    }

    @Override
    protected OrderResolver newRequestResolver() {
        return new WL90Frames.RequestResolver();
    }

    @Override
    protected OrderWrapper replyWrapper() {
        return replyWrapper;
    }

    @Override
    protected byte[] answer(byte[] request) {
        switch (request[0]) {
            case 0x00:
                return new byte[]{(byte) 0xF0, (byte) get("permission")};
            case 0x01:
                return clock(request);
            case 0x03:
                return alarm(request);
            case 0x04:
                return radioPresets();
            case 0x12:
                return settings();
            // ---- light and moon light (section of the TL100 job, codes 30-38) ----
            case 0x30:
            case 0x31:
            case 0x32:
            case 0x33:
            case 0x34:
            case 0x35:
            case 0x36:
            case 0x37:
            case 0x38:
                return light(request);
            // ---- end of light and moon light ----
            // ---- radio (section of the WL90 radio job, codes 07-0E) ----
            case 0x07:
            case 0x08:
            case 0x09:
            case 0x0A:
            case 0x0B:
            case 0x0C:
            case 0x0D:
            case 0x0E:
                return radio(request);
            // ---- end of radio ----
            // ---- settings (section of the WL90 settings job, code 02) ----
            case 0x02:
                return updateSettings(request);
            // ---- end of settings ----
            // ---- music (section of the WL90 music job, codes 0F-17, 24) ----
            case 0x0F:
            case 0x10:
            case 0x14:
            case 0x15:
            case 0x16:
            case 0x17:
            case 0x24:
                return music(request);
            // ---- end of music ----
            default:
                return super.answer(request);
        }
    }

    /**
     * [12] -> [E2 display date time feedback fade].
     */
    protected byte[] settings() {
        return new byte[]{(byte) 0xE2, (byte) get("display"), (byte) get("date"), (byte) get("time"),
                (byte) get("feedback"), (byte) get("fade")};
    }

    /**
     * [01 s m h weekday day month year] sets the lamp's clock; the reply echoes it.
     */
    protected byte[] clock(byte[] request) {
        return storeAndEcho(0xF1, request, "clock.second", "clock.minute", "clock.hour", "clock.weekday", "clock.day", "clock.month", "clock.year");
    }

    /**
     * [03 80|id] asks for an alarm: [F3 80|id enable min hour days tone volume snooze
     * sunriseEnable sunrise light]. [03 id enable min hour ...] sets one: [F3 id].
     */
    protected byte[] alarm(byte[] request) {
        int id = u(request, 1) & 0x7F;
        String a = "alarm" + id + ".";
        String[] fields = {"enable", "min", "hour", "days", "tone", "volume", "snooze", "sunriseEnable", "sunrise", "light"};
        if ((u(request, 1) & 0x80) == 0) {
            for (int i = 0; i < fields.length; i++) {
                set(a + fields[i], u(request, i + 2));
            }
            return new byte[]{(byte) 0xF3, (byte) id};
        }
        byte[] reply = new byte[fields.length + 2];
        reply[0] = (byte) 0xF3;
        reply[1] = (byte) (0x80 | id);
        for (int i = 0; i < fields.length; i++) {
            reply[i + 2] = (byte) get(a + fields[i]);
        }
        return reply;
    }

    /**
     * [04 01] -> [F4 01 on, ten presets as big-endian pairs, volume, timer, time].
     */
    protected byte[] radioPresets() {
        byte[] reply = new byte[26];
        reply[0] = (byte) 0xF4;
        reply[1] = 0x01;
        reply[2] = (byte) get("radio.on");
        for (int i = 0; i < 10; i++) {
            int frequency = get("radio.preset" + (i + 1));
            reply[3 + i * 2] = (byte) (frequency >> 8);
            reply[4 + i * 2] = (byte) frequency;
        }
        reply[23] = (byte) get("radio.volume");
        reply[24] = (byte) get("radio.timer");
        reply[25] = (byte) get("radio.time");
        return reply;
    }

    // ---- light and moon light (section of the TL100 job; the WL90's light screens send the same
    // codes): type 1 is the light ("light." keys), type 2 the moon light ("moon." keys) ----

    {
        set("light.on", 0);
        set("light.brightness", 40);
        set("light.timer", 0);
        set("light.time", 30);
        set("moon.on", 0);
        set("moon.brightness", 100);
        set("moon.timer", 0);
        set("moon.time", 30);
        set("moon.red", 157);
        set("moon.green", 9);
        set("moon.blue", 129);
        set("moon.scene", 0);
        // The length a timer starts at when switched on, as the screens show it (minutes).
        set("light.start", "WL90".equals(model) ? 10 : 120);
        set("moon.start", 120);
    }

    private final Handler timers = new Handler(Looper.getMainLooper());

    /**
     * [30 type] -> [D0 type on brightness timer time] (the moon light adds red green blue scene);
     * [31 type brightness], [32 r g b], [33 type minutes], [34 scene], [35 type] off,
     * [36 type] timer off, [37 type] on, [38 type] timer on at its start length: no reply.
     */
    protected byte[] light(byte[] request) {
        int code = u(request, 0);
        int type = code == 0x32 || code == 0x34 ? 2 : u(request, 1);
        String l = type == 2 ? "moon." : "light.";
        switch (code) {
            case 0x30:
                byte[] reply = new byte[type == 2 ? 10 : 6];
                reply[0] = (byte) 0xD0;
                reply[1] = (byte) type;
                reply[2] = (byte) get(l + "on");
                reply[3] = (byte) get(l + "brightness");
                reply[4] = (byte) get(l + "timer");
                reply[5] = (byte) get(l + "time");
                if (type == 2) {
                    reply[6] = (byte) get("moon.red");
                    reply[7] = (byte) get("moon.green");
                    reply[8] = (byte) get("moon.blue");
                    reply[9] = (byte) get("moon.scene");
                }
                return reply;
            case 0x31:
                set(l + "brightness", u(request, 2));
                break;
            case 0x32:
                set("moon.red", u(request, 1));
                set("moon.green", u(request, 2));
                set("moon.blue", u(request, 3));
                set("moon.scene", 0);
                break;
            case 0x33:
                set(l + "time", u(request, 2));
                break;
            case 0x34:
                set("moon.scene", u(request, 1));
                break;
            case 0x35:
                set(l + "on", 0);
                set(l + "timer", 0);
                break;
            case 0x36:
                set(l + "timer", 0);
                break;
            case 0x37:
                set(l + "on", 1);
                if (type == 2) {
                    // Switched on again, the moon light starts in scene 2, as its screen shows.
                    set("moon.scene", 2);
                }
                break;
            case 0x38:
                set(l + "timer", 1);
                set(l + "time", get(l + "start"));
                break;
        }
        armTimer(type);
        return null;
    }

    /**
     * While a light is on with its timer on, its timer runs for its length in minutes on the
     * app's clock; each change starts it again.
     */
    private void armTimer(final int type) {
        final String l = type == 2 ? "moon." : "light.";
        timers.removeCallbacksAndMessages(l);
        if (get(l + "on") == 1 && get(l + "timer") == 1) {
            timers.postAtTime(() -> endTimer(type), l, SystemClock.uptimeMillis() + get(l + "time") * 60_000L);
        }
    }

    /**
     * The timer of the light (type 1) or moon light (type 2) ends: the light goes off and the
     * lamp says so, EB for the light, EC for the moon light.
     */
    public void endTimer(int type) {
        String l = type == 2 ? "moon." : "light.";
        timers.removeCallbacksAndMessages(l);
        set(l + "on", 0);
        set(l + "timer", 0);
        send(type == 2 ? (byte) 0xEC : (byte) 0xEB);
    }

    // ---- end of light and moon light ----

    // ---- radio (section of the WL90 radio job): frequencies in 100 kHz (1017 is 101.7 MHz);
    // "radio.channel" is the preset chosen last, 1..10 ----

    /**
     * The FM band the tuner covers and the stations a seek stops at.
     */
    public static final int BAND_LOW = 875;
    public static final int BAND_HIGH = 1080;
    public static final int[] STATIONS = {881, 915, 958, 1017, 1056};

    {
        set("radio.channel", 1);
        set("radio.frequency", 875);
    }

    /**
     * [07] -> [F7 on channel frequency(2) volume timer time]; [08 on] -> [F8 on];
     * [09 n] -> [F9 n] tunes to preset n; [0A type direction] -> [FA type direction frequency(2)],
     * type 0 steps 100 kHz and type 1 seeks the next station, direction 1 up and 0 down;
     * [0E] -> [FE channel] keeps the frequency as the chosen preset; [0B volume], [0C timer on],
     * [0D minutes]: no reply.
     */
    protected byte[] radio(byte[] request) {
        switch (u(request, 0)) {
            case 0x07:
                return new byte[]{(byte) 0xF7, (byte) get("radio.on"), (byte) get("radio.channel"),
                        (byte) (get("radio.frequency") >> 8), (byte) get("radio.frequency"),
                        (byte) get("radio.volume"), (byte) get("radio.timer"), (byte) get("radio.time")};
            case 0x08:
                // Switching on or off clears the sleep timer, as the radio screen does.
                set("radio.on", u(request, 1) == 1 ? 1 : 0);
                set("radio.timer", 0);
                set("radio.time", 0);
                armRadioTimer();
                return new byte[]{(byte) 0xF8, (byte) get("radio.on")};
            case 0x09: {
                int channel = u(request, 1);
                if (channel >= 1 && channel <= 10) {
                    set("radio.channel", channel);
                    set("radio.frequency", get("radio.preset" + channel));
                }
                return new byte[]{(byte) 0xF9, (byte) channel};
            }
            case 0x0A: {
                int frequency = get("radio.frequency");
                boolean up = u(request, 2) == 1;
                if (u(request, 1) == 0) {
                    frequency = up ? (frequency >= BAND_HIGH ? BAND_LOW : frequency + 1)
                            : (frequency <= BAND_LOW ? BAND_HIGH : frequency - 1);
                } else {
                    frequency = seek(STATIONS, frequency, up);
                }
                set("radio.frequency", frequency);
                return new byte[]{(byte) 0xFA, request[1], request[2], (byte) (frequency >> 8), (byte) frequency};
            }
            case 0x0E:
                set("radio.preset" + get("radio.channel"), get("radio.frequency"));
                return new byte[]{(byte) 0xFE, (byte) get("radio.channel")};
            case 0x0B:
                set("radio.volume", u(request, 1));
                break;
            case 0x0C:
                // Switched on, the sleep timer starts at 10 minutes, as the radio screen shows it.
                set("radio.timer", u(request, 1) == 1 ? 1 : 0);
                set("radio.time", get("radio.timer") == 1 ? 10 : 0);
                break;
            case 0x0D:
                set("radio.time", u(request, 1));
                break;
        }
        armRadioTimer();
        return null;
    }

    /**
     * While the radio plays with its sleep timer on, the timer runs for its length in minutes on
     * the app's clock; each change starts it again.
     */
    private void armRadioTimer() {
        timers.removeCallbacksAndMessages("radio.");
        if (get("radio.on") == 1 && get("radio.timer") == 1) {
            timers.postAtTime(this::endRadioTimer, "radio.", SystemClock.uptimeMillis() + get("radio.time") * 60_000L);
        }
    }

    /**
     * The radio's sleep timer ends: the radio goes off and the lamp says so with ED.
     */
    public void endRadioTimer() {
        timers.removeCallbacksAndMessages("radio.");
        set("radio.on", 0);
        set("radio.timer", 0);
        send((byte) 0xED);
    }

    // ---- end of radio ----

    // ---- settings (section of the WL90 settings job) ----

    /**
     * [02 display date time feedback fade] (feedback and fade 0 mean on) -> [F2] with the same
     * bytes.
     */
    protected byte[] updateSettings(byte[] request) {
        return storeAndEcho(0xF2, request, "display", "date", "time", "feedback", "fade");
    }

    // ---- end of settings ----

    // ---- music (section of the WL90 music job): in Bluetooth-speaker mode ("music.speaker" 1)
    // the lamp's A2DP sink is linked to the phone; volume 0..10, the sleep timer on or off and its
    // length in minutes ----

    {
        set("music.speaker", 0);
        set("music.volume", 5);
        set("music.timer", 0);
        set("music.time", 30);
    }

    /**
     * [0F] -> [FF speaker] (1 in speaker mode); [10] -> [E0 r] switches to speaker mode (r 1, or 2
     * when it was in it already) and links the lamp's A2DP sink to the phone; [17] -> [E7 volume
     * timer time]; [15 on] -> [E5 on], switched on the timer starts at 60 minutes, as the music
     * screen shows it; [14 volume], [16 minutes]: no reply; [24] leaves speaker mode and the sink
     * drops: no reply.
     */
    protected byte[] music(byte[] request) {
        byte[] reply = null;
        switch (u(request, 0)) {
            case 0x0F:
                reply = new byte[]{(byte) 0xFF, (byte) get("music.speaker")};
                break;
            case 0x10:
                reply = new byte[]{(byte) 0xE0, (byte) (get("music.speaker") == 1 ? 2 : 1)};
                set("music.speaker", 1);
                a2dpSink(true);
                break;
            case 0x17:
                reply = new byte[]{(byte) 0xE7, (byte) get("music.volume"), (byte) get("music.timer"),
                        (byte) get("music.time")};
                break;
            case 0x14:
                set("music.volume", u(request, 1));
                break;
            case 0x15:
                set("music.timer", u(request, 1) == 1 ? 1 : 0);
                if (get("music.timer") == 1) {
                    set("music.time", 60);
                }
                reply = new byte[]{(byte) 0xE5, (byte) get("music.timer")};
                break;
            case 0x16:
                set("music.time", u(request, 1));
                break;
            case 0x24:
                set("music.speaker", 0);
                a2dpSink(false);
                break;
        }
        armMusicTimer();
        return reply;
    }

    /**
     * The lamp's A2DP sink links to the phone or drops: the phone's A2DP profile (which Robolectric
     * does not run; put up here when a sink first links) holds it in that state, and the system's
     * connection-state broadcast tells it.
     */
    private void a2dpSink(boolean linked) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        ShadowBluetoothAdapter phone = shadowOf(adapter);
        if (!phone.hasActiveProfileProxy(BluetoothProfile.A2DP)) {
            if (!linked) {
                return;
            }
            phone.setProfileProxy(BluetoothProfile.A2DP, Shadow.newInstanceOf(BluetoothA2dp.class));
        }
        final BluetoothProfile[] a2dp = new BluetoothProfile[1];
        adapter.getProfileProxy(RuntimeEnvironment.getApplication(), new BluetoothProfile.ServiceListener() {
            @Override
            public void onServiceConnected(int profile, BluetoothProfile proxy) {
                a2dp[0] = proxy;
            }

            @Override
            public void onServiceDisconnected(int profile) {
            }
        }, BluetoothProfile.A2DP);
        BluetoothDevice device = adapter.getRemoteDevice(mac);
        int previous = a2dp[0].getConnectionState(device);
        int state = linked ? BluetoothProfile.STATE_CONNECTED : BluetoothProfile.STATE_DISCONNECTED;
        if (linked) {
            shadowOf((BluetoothA2dp) a2dp[0]).addDevice(device, state);
        } else {
            shadowOf((BluetoothA2dp) a2dp[0]).removeDevice(device);
        }
        if (previous != state) {
            Lamps.broadcast(new Intent(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)
                    .putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                    .putExtra(BluetoothProfile.EXTRA_PREVIOUS_STATE, previous)
                    .putExtra(BluetoothProfile.EXTRA_STATE, state));
        }
    }

    /**
     * In speaker mode with the sleep timer on, the timer runs for its length in minutes on the
     * app's clock; each change starts it again.
     */
    private void armMusicTimer() {
        timers.removeCallbacksAndMessages("music.");
        if (get("music.speaker") == 1 && get("music.timer") == 1) {
            timers.postAtTime(this::endMusicTimer, "music.", SystemClock.uptimeMillis() + get("music.time") * 60_000L);
        }
    }

    /**
     * The music's sleep timer ends: the timer goes off and the lamp says so with EE.
     */
    public void endMusicTimer() {
        timers.removeCallbacksAndMessages("music.");
        set("music.timer", 0);
        send((byte) 0xEE);
    }

    // ---- end of music ----
}

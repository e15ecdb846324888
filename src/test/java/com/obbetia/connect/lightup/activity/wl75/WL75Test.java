/*
 * Runs WL75 tasks through Host steps against a lamp whose settings the tests seed and read back,
 * then checks both the screens' text and the hex requests the lamp logged. setUp grants the
 * Bluetooth permissions and makes a new Host and lamp. home saves the lamp only when the database
 * lacks it and launches into the WL75 home screen. A test that restarts the app builds a new Host
 * and calls home again, so data stored in the first run, such as alarms, is read back.
 */
package com.obbetia.connect.lightup.activity.wl75;

import static com.obbetia.connect.lightup.AppTestSupport.assertShows;
import static com.obbetia.connect.lightup.AppTestSupport.drawer;
import static com.obbetia.connect.lightup.AppTestSupport.grantBluetoothPermissions;
import static com.obbetia.connect.lightup.AppTestSupport.launchHome;
import static com.obbetia.connect.lightup.AppTestSupport.saved;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obbetia.connect.lightup.BluetoothStatusManager;
import com.obbetia.connect.lightup.host.Host;
import com.obbetia.connect.lightup.lamps.Lamps;
import com.obbetia.connect.lightup.lamps.WL75Lamp;
import com.obbetia.connect.lightup.utils.DbManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The WL75 jobs from the app's start, through the real screens and the stand-in lamp: pairing and
 * the home screen's sync, a refused handshake, the firmware version rule, light and mood light,
 * alarms, radio, the sleep program, settings and the bedtime reminder. Apart from the pairing,
 * each starts with the lamp saved, so the app connects it at once.
 */
// Native graphics, so the colour picker reads real pixels from its colour ring.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WL75Test {
    /**
     * Replaced mid-test to simulate a restart of the app.
     */
    private Host host;
    /**
     * Replaced by tests that need a different firmware version or a lamp that stays silent.
     */
    private WL75Lamp lamp;

    @Before
    public void setUp() {
        host = new Host(null);
        lamp = Lamps.wl75();
        // Granted up front, so launches show no Bluetooth permission requests.
        grantBluetoothPermissions();
    }

    /**
     * Runs the actions in order and returns only the last one's output, or null when none are
     * given.
     */
    private String steps(String... actions) throws Exception {
        String s = null;
        for (String action : actions) {
            s = host.step(action);
        }
        return s;
    }

    /**
     * Starts the app with the lamp saved; the app connects it and opens its home screen.
     */
    private String home() throws Exception {
        save();
        return launchHome(host, "WL75MainActivity");
    }

    private void save() {
        // Skipped when a row for this mac exists, so a second home() after a restart keeps what
        // the first run stored.
        if (DbManager.getInstance().queryDeviceByDeviceMac(lamp.mac) == null) {
            saved(lamp, "Bedroom", 2);
        }
    }

    /**
     * Lets the app's clock run on in one go (as "wait" does in small steps), then shows the screen.
     */
    private String pass(int seconds) throws Exception {
        // Moves the main looper's clock forward by the whole span at once, which lets the lamp's
        // timers and the app's timeouts fire.
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
        return host.step("show");
    }

    @Test
    public void pairedLampIsSyncedAndItsNextAlarmShown() throws Exception {
        lamp.set("alarm2.enable", 1);
        lamp.set("alarm2.hour", 18);
        lamp.set("alarm2.min", 30);
        lamp.set("alarm2.days", 0x02);
        lamp.set("date", 1);

        host.launch();
        steps("tap tvAddWL", "allow", "wait 17", "tap WL75", "wait 1", "type etName Bedroom");
        String s = steps("tap btnConfirm", "wait 1");
        // Alarm 2 is set on the lamp for 18:30 with days 0x02, and the screen shows it as Mon
        // 06:30 PM.
        assertShows(s, "screen: WL75MainActivity", "tvRecent: \"Mon\t06:30\tPM\"");
        // Permission, settings, the time push (clock sync 0), then alarms 1 and 2.
        List<String> got = lamp.receivedHex();
        assertEquals(Arrays.asList("0075", "01"), got.subList(0, 2));
        // The time push is 7 bytes, 14 hex characters, starting with command 03.
        assertTrue(got.get(2), got.get(2).startsWith("03") && got.get(2).length() == 14);
        assertEquals(Arrays.asList("0401", "0402"), got.subList(3, 5));
        assertEquals(1, DbManager.getInstance().querySetting(lamp.mac).getDate());
        assertEquals(18, DbManager.getInstance().queryAlarmByMac(lamp.mac, 2).getHour());
        assertTrue(BluetoothStatusManager.getInstance().isSyncHome());
    }

    @Test
    public void refusedHandshakeSaysSoAndDisconnects() throws Exception {
        // With the lamp's permission value set to 0x74, the app sends only the permission request
        // and then drops the link.
        lamp.set("permission", 0x74);
        save();
        host.launch();
        String s = host.step("wait 1");
        assertShows(s, "screen: AddDeviceActivity");
        assertTrue(ShadowToast.showedToast("This device cannot be controlled by the app"));
        assertEquals(Arrays.asList("0075"), lamp.receivedHex());
        assertFalse(lamp.isConnected());
    }

    /**
     * Firmware above 1.35 takes each step of a drag; up to 1.35 only the value at release.
     */
    @Test
    public void firmwareAbove135GetsEveryBrightnessStep() throws Exception {
        home();
        host.step("tap rltLight");
        host.step("tap ibLightEnable");
        lamp.clearReceived();
        host.step("type barLight 30");
        // 0x1E is 30: the value is sent once while dragging and once more at release.
        assertEquals(Arrays.asList("131E", "131E"), lamp.receivedHex());

        host = new Host(null);
        lamp = Lamps.wl75();
        lamp.set("version", "V1.35");
        // The light is already on, so the test goes straight to the slider without tapping
        // ibLightEnable.
        lamp.set("light.on", 1);
        home();
        host.step("tap rltLight");
        lamp.clearReceived();
        host.step("type barLight 30");
        // At V1.35 the same drag sends 0x1E only once, at release.
        assertEquals(Arrays.asList("131E"), lamp.receivedHex());
    }

    @Test
    public void lightAndMoodLightReadBackAndTheLightsTimerEndIsShown() throws Exception {
        home();
        steps("tap rltLight", "tap ibLightEnable", "type barLight 70", "tap lltTimer", "type barTime 1");
        assertEquals(1, lamp.get("light.on"));
        assertEquals(70, lamp.get("light.brightness"));
        assertEquals(1, lamp.get("light.time"));
        host.step("back");
        assertShows(host.step("tap rltLight"), "tvBrightness: \"70%\"", "tvTimeLength: \"00:01 h\"", "ivTimerEnable [selected]");
        // The lamp's timer ends: [B0 02], and the reopened screen asks again and shows it off.
        assertShows(pass(61), "tvBrightness: \"0%\"", "barLight [0/100] [disabled]");
        assertEquals(0, lamp.get("light.on"));

        host.step("back");
        host.step("tap rltMoodLight");
        assertShows(host.step("touch pickerView 0.5 0.5"), "tvScene: \"Relax\"");
        lamp.clearReceived();
        assertShows(host.step("touch pickerView 0.97 0.5"), "tvScene: \"Colour\"");
        // The last request sent is the colour picked at the ring's right edge.
        String colour = lamp.receivedHex().get(lamp.receivedHex().size() - 1);
        // The request is 1B followed by red, green and blue as two hex digits each, matching what
        // the lamp stored.
        assertEquals(String.format("1B%02X%02X%02X", lamp.get("mood.red"), lamp.get("mood.green"), lamp.get("mood.blue")), colour);
        assertEquals(0, lamp.get("mood.scene"));
        steps("tap lltScene", "tap Ocean", "wait 2");
        assertEquals(3, lamp.get("mood.scene"));
        host.step("back");
        assertShows(host.step("tap rltMoodLight"), "tvScene: \"Ocean\"", "tvBrightness: \"50%\"");
    }

    @Test
    public void alarmEditedOnItsScreensReachesTheLampAndListsAfterARestart() throws Exception {
        home();
        String s = host.step("tap rltAlarm");
        assertShows(s, "screen: WL75AlarmsActivity", "tvAlarmTime: \"07:00\"");
        steps("tap 07:00", "tap lltAlarmTime", "type 07 18", "type 00 05", "tap OK");
        steps("tap lltSetDay", "tap Monday", "tap Wednesday", "back");
        s = steps("tap lltSetTone", "tap Tone 3", "back");
        assertShows(s, "tvAlarmTime: \"18:05", "tvSetDay: \"Mon Wed\"", "tvSetTone: \"Tone 3\"", "tvTimeLength: \"0:00 h\"");
        // [05 id min hour enable<<7|days tone volume snooze wakeUp sunrise light]
        assertEquals("050105128A030501001E64", lamp.receivedHex().get(lamp.receivedHex().size() - 1));

        // A restart: a new Host, with the same lamp put back in range at -55 dBm, so the alarm
        // must come back from the lamp or the stored data.
        host = new Host(null);
        Lamps.add(lamp, -55);
        home();
        s = host.step("tap rltAlarm");
        assertShows(s, "tvAlarmTime: \"18:05\"", "tvAlarmDay: \"Mon Wed\"");
    }

    @Test
    public void toggleThatTimedOutIsSentAgainOnRetry() throws Exception {
        final boolean[] silent = {false};
        // Same name and mac, but it gives no answer to command 0x05 (alarm) while silent is set,
        // so the app's request times out.
        lamp = new WL75Lamp(lamp.name, lamp.mac) {
            @Override
            protected byte[] answer(byte[] request) {
                return silent[0] && request[0] == 0x05 ? null : super.answer(request);
            }
        };
        Lamps.add(lamp, -55);
        home();
        host.step("tap rltAlarm");
        silent[0] = true;
        // The tap's output and the output after 45 s are joined, so the timeout message may appear
        // in either.
        assertShows(steps("tap ibEnable") + pass(45), "The lamp did not answer in time");
        silent[0] = false;
        lamp.clearReceived();
        assertShows(steps("tap Retry", "wait 1"), "ibEnable [selected]");
        // Alarm 1 at 07:00, 0x80 = enabled with no days, otherwise the defaults; it is sent
        // exactly once on retry.
        assertEquals(Arrays.asList("0501000780010501001E64"), lamp.receivedHex());
        assertTrue(DbManager.getInstance().queryAlarmByMac(lamp.mac, 1).isEnable());
    }

    @Test
    public void radioPresetSavedOnTheLampIsRecalled() throws Exception {
        home();
        assertShows(drawer(host, "Radio"), "screen: WL75RadioActivity", "tvChannel: \"87.5 MHz\"");
        steps("tap ivRadioEnable", "tap 4", "touch ivTuneUp 0.5 0.5", "touch ivTuneUp 0.5 0.5");
        assertShows(host.step("tap tvSavePreset"), "tvChannel: \"93.7 MHz\"", "toast: \"Saved\"");
        assertEquals(937, lamp.get("radio.preset4"));
        assertShows(host.step("tap ivSeekUp"), "tvChannel: \"94.6 MHz\"");
        assertShows(host.step("tap 4"), "tvChannel: \"93.7 MHz\"");
        host.step("back");
        assertShows(drawer(host, "Radio"), "tvChannel: \"93.7 MHz\"", "-: \"4\" [selected]");
        // Frequencies are kept in tenths of a MHz, so preset 4's 93.7 MHz is 937.
        assertEquals("875,895,915,937,955,975,995,1015,1035,1055", DbManager.getInstance().queryRadiosByDeviceMac(lamp.mac).getFrequencies());
    }

    @Test
    public void sleepProgramPartsReadBackAndItsEndIsShown() throws Exception {
        home();
        assertShows(host.step("tap rltSleep"), "screen: SleepActivity", "tvLightValue: \"No light\" [selected]");
        steps("tap ivSleepEnable", "tap lltSetLight", "tap Reading light", "tap lltSetTone", "tap Rain", "type barTime 0");
        assertEquals(3, lamp.get("sleep.light"));
        assertEquals(2, lamp.get("sleep.tone"));
        // Slider 0 still gives a 1-minute timer, shown below as 00:01 h.
        assertEquals(1, lamp.get("sleep.timer"));
        // The light it already has: nothing goes to the lamp.
        lamp.clearReceived();
        steps("tap lltSetLight", "tap Reading light");
        assertEquals(Arrays.asList(), lamp.receivedHex());
        host.step("back");
        assertShows(host.step("tap rltSleep"), "ivSleepEnable [selected]", "tvLightValue: \"Reading light\"", "tvToneValue: \"Rain\"", "tvTimeLength: \"00:01 h\"");
        // The program ends on the lamp: [B0 04], and the screen asks again.
        assertShows(pass(61), "tvLightValue: \"No light\" [selected]", "ivFadeOut [disabled]");
        assertEquals(0, lamp.get("sleep.on"));
    }

    @Test
    public void settingsReachTheLampAndTheBedtimeReminderComes() throws Exception {
        // Alarm 1 rings 8 hours and 2 minutes from now, so the reminder is due within 2 minutes.
        Calendar ring = Calendar.getInstance();
        // 482 minutes ahead; the reminder, due 8 hours before the alarm, falls 2 minutes from now.
        ring.add(Calendar.MINUTE, 8 * 60 + 2);
        lamp.set("alarm1.enable", 1);
        lamp.set("alarm1.hour", ring.get(Calendar.HOUR_OF_DAY));
        lamp.set("alarm1.min", ring.get(Calendar.MINUTE));
        home();
        // The lamp's key tone is on (feedback 0), and the screen shows it on.
        assertShows(drawer(host, "Settings"), "tvDisplayCount: \"Low\"", "tvReminder: \"Off\"", "ivFeedback [selected]");
        host.step("tap lltDisplay");
        // One tap moves the display setting to 2, which the screen shows as Off.
        assertEquals(2, lamp.get("display"));
        host.step("tap lltsleep");
        // The first tap only asks the system for the alarm permission; the second tap turns the
        // reminder on.
        assertShows(host.step("tap lltSendNotice"), "system asks: allow alarms and reminders?");
        host.step("allow");
        assertShows(host.step("tap lltSendNotice"), "ivSendNotice [selected]");
        assertShows(host.step("back"), "tvReminder: \"On\"", "tvDisplayCount: \"Off\"");
        String s = host.step("back");
        // The reminder must not show before the clock runs.
        assertFalse(s, s.contains("It is time to go to bed"));
        // 125 s is just past the 2 minutes to the reminder.
        assertShows(pass(125), "window above", "tvMessage: \"It is time to go to bed\"");
    }
}

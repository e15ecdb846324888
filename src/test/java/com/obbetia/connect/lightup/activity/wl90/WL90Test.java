package com.obbetia.connect.lightup.activity.wl90;

import static com.obbetia.connect.lightup.AppTestSupport.assertShows;
import static com.obbetia.connect.lightup.AppTestSupport.drawer;
import static com.obbetia.connect.lightup.AppTestSupport.grantBluetoothPermissions;
import static com.obbetia.connect.lightup.AppTestSupport.launchHome;
import static com.obbetia.connect.lightup.AppTestSupport.newProcess;
import static com.obbetia.connect.lightup.AppTestSupport.saved;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obbetia.connect.lightup.BluetoothStatusManager;
import com.obbetia.connect.lightup.host.Host;
import com.obbetia.connect.lightup.lamps.Lamps;
import com.obbetia.connect.lightup.lamps.WL90Lamp;
import com.obbetia.connect.lightup.utils.DbManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The WL90 jobs from the app's start, through the real screens and the stand-in lamp: the home
 * screen's start-up chain and a refused handshake, light, moon light, alarms, radio, settings.
 * Each starts with the lamp saved by an earlier run, so the app connects it at once.
 */
// Native graphics, so the colour picker reads real pixels from its colour ring.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WL90Test {
    private Host host;
    private WL90Lamp lamp;

    @Before
    public void setUp() throws Exception {
        host = newProcess();
        lamp = Lamps.wl90();
        saved(lamp, "Bedroom", 1);
        grantBluetoothPermissions();
    }

    /**
     * Starts the app, which connects the saved lamp and opens its home screen.
     */
    private String home() throws Exception {
        return launchHome(host, "WL90MainActivity");
    }

    @Test
    public void homeChainStoresWhatTheLampHoldsAndShowsTheNextAlarm() throws Exception {
        lamp.set("alarm7.enable", 1);
        lamp.set("alarm7.hour", 18);
        lamp.set("alarm7.min", 30);
        lamp.set("alarm7.days", 0x02);
        lamp.set("date", 1);
        lamp.set("display", 2);
        lamp.set("radio.preset2", 1017);

        String s = home();
        // Permission, settings, the time push (clock sync 0), radio, then alarms 1, 2 (id 7), 3.
        List<String> got = lamp.receivedHex();
        assertEquals(Arrays.asList("0002", "12"), got.subList(0, 2));
        assertTrue(got.get(2), got.get(2).startsWith("01") && got.get(2).length() == 16);
        assertEquals(Arrays.asList("0401", "0381", "0387", "0383"), got.subList(3, 7));
        assertEquals(2, DbManager.getInstance().querySetting(lamp.mac).getDisplay());
        assertEquals("875,1017,915,935,955,975,995,1015,1035,1055", DbManager.getInstance().queryRadiosByDeviceMac(lamp.mac).getFrequencies());
        assertEquals(18, DbManager.getInstance().queryAlarmByMac(lamp.mac, 7).getHour());
        // The only enabled alarm, on the 12-hour clock the lamp's setting asks for.
        assertShows(s, "tvRecent: \"Mon\t06:30\tPM\"");
    }

    @Test
    public void refusedHandshakeSaysSoAndDisconnects() throws Exception {
        lamp.set("permission", 1);
        host.launch();
        String s = host.step("wait 1");
        // The home screen closes; the link loss that follows brings its own message.
        assertShows(s, "screen: AddDeviceActivity");
        assertTrue(ShadowToast.showedToast("This device cannot be controlled by the app"));
        assertEquals(Arrays.asList("0002"), lamp.receivedHex());
        assertFalse(lamp.isConnected());
        assertFalse(BluetoothStatusManager.getInstance().isAliveDevice());
    }

    @Test
    public void lightBrightnessAndTimerReadBackAndTheTimersEndIsShown() throws Exception {
        home();
        assertShows(host.step("tap rltLight"), "screen: WL90LightActivity", "tvBrightness: \"0%\"");
        host.step("tap ibLightEnable");
        host.step("type barLight 65");
        host.step("tap lltTimer");
        host.step("type barTime 25");
        assertEquals(1, lamp.get("light.on"));
        assertEquals(65, lamp.get("light.brightness"));
        assertEquals(25, lamp.get("light.time"));

        host.step("back");
        assertShows(host.step("tap rltLight"), "tvBrightness: \"65%\"", "tvTimeLength: \"00:25 h\"", "ivTimerEnable [selected]");

        // The sunset timer ends on the lamp: EB, and the screen asks again and shows the light off.
        lamp.clearReceived();
        ShadowLooper.idleMainLooper(25, TimeUnit.MINUTES);
        assertShows(host.step("show"), "tvBrightness: \"0%\"", "barLight [0/100] [disabled]");
        assertEquals(Arrays.asList("3001"), lamp.receivedHex());
    }

    @Test
    public void moonLightColourFromThePickerIsSentAndReadBack() throws Exception {
        home();
        assertShows(host.step("tap rltMoodLight"), "screen: WL90MoonLightActivity");
        assertShows(host.step("touch pickerView 0.5 0.5"), "tvScene: \"Sunset\"");
        lamp.clearReceived();
        assertShows(host.step("touch pickerView 0.97 0.5"), "tvScene: \"Colour\" [disabled]");
        // [32 r g b] for the colour under the picker's button, and the lamp leaves its scene.
        String colour = lamp.receivedHex().get(lamp.receivedHex().size() - 1);
        assertEquals(String.format("32%02X%02X%02X", lamp.get("moon.red"), lamp.get("moon.green"), lamp.get("moon.blue")), colour);
        assertFalse(colour, colour.equals("32000000"));
        assertEquals(0, lamp.get("moon.scene"));

        host.step("back");
        lamp.clearReceived();
        assertShows(host.step("tap rltMoodLight"), "tvScene: \"Colour\" [disabled]", "tvBrightness: \"100%\"");
        assertEquals(Arrays.asList("3002"), lamp.receivedHex());
    }

    @Test
    public void alarmEditedOnItsScreensReachesTheLampAndListsAfterARestart() throws Exception {
        home();
        String s = host.step("tap rltAlarm");
        assertShows(s, "screen: AlarmsActivity", "tvAlarmTime: \"07:00\"");
        lamp.clearReceived();
        // The first row's switch: [03 01 01 ...] and, on F3, the row shows on.
        assertShows(host.step("tap ibEnable"), "ibEnable [selected]");
        assertEquals("030101000700010500001E64", lamp.receivedHex().get(0));
        assertEquals(1, lamp.get("alarm1.enable"));

        host.step("tap 07:00");
        host.step("tap lltAlarmTime");
        // The picker's hour and minute wheels, found by the values they show.
        host.step("type 07 6");
        host.step("type 00 45");
        assertShows(host.step("tap OK"), "tvAlarmTime: \"06:45");
        host.step("tap lltSetDay");
        host.step("tap Monday");
        host.step("tap Friday");
        assertShows(host.step("back"), "tvSetDay: \"Mon Fri\"");
        assertEquals(6, lamp.get("alarm1.hour"));
        assertEquals(45, lamp.get("alarm1.min"));
        assertEquals(0x22, lamp.get("alarm1.days"));
        assertEquals("030101" + "2D06" + "22", lamp.receivedHex().get(lamp.receivedHex().size() - 1).substring(0, 12));

        // The app leaves and starts again: the list is what the home screen read from the lamp.
        host.step("back");
        host.step("back");
        host.step("back");
        host.step("back");
        assertShows(host.step("back"), "the app has left");
        host = newProcess();
        Lamps.add(lamp, -48);
        home();
        assertShows(host.step("tap rltAlarm"), "tvAlarmTime: \"06:45\"", "tvAlarmDay: \"Mon Fri\"");
    }

    @Test
    public void radioPresetSavedAndRecalledAndTheSleepTimerTurnsItOff() throws Exception {
        home();
        assertShows(drawer(host, "Radio"), "screen: RadioActivity", "tvChannel: \"87.5 MHz\"");
        assertShows(host.step("tap ivRadioEnable"), "ivRadioEnable [selected]");
        host.step("tap 3");
        assertShows(host.step("tap ivSeekUp"), "tvChannel: \"95.8 MHz\"", "tvSavePreset: \"Save preset\"");
        assertShows(host.step("tap tvSavePreset"), "toast: \"Saved\"");
        assertEquals(958, lamp.get("radio.preset3"));
        assertEquals("875,895,958", DbManager.getInstance().queryRadiosByDeviceMac(lamp.mac).getFrequencies().substring(0, 11));

        assertShows(host.step("tap 1"), "tvChannel: \"87.5 MHz\"");
        assertShows(host.step("tap 3"), "tvChannel: \"95.8 MHz\"");
        assertEquals(958, lamp.get("radio.frequency"));
        host.step("type barVolume 7");
        assertEquals(7, lamp.get("radio.volume"));

        // Opened again, the screen shows what the lamp holds.
        host.step("back");
        assertShows(drawer(host, "Radio"), "tvChannel: \"95.8 MHz\"", "tvVolume: \"70%\"");

        // The sleep timer starts at 10 minutes; when it ends (ED) the screen shows the radio off.
        assertShows(host.step("tap lltSleepTimer"), "tvTimeLength: \"00:10 h\"");
        ShadowLooper.idleMainLooper(10, TimeUnit.MINUTES);
        String s = host.step("show");
        assertFalse(s, s.contains("ivRadioEnable [selected]"));
        assertShows(s, "tvVolume: \"0%\"");
        assertEquals(0, lamp.get("radio.on"));
    }

    @Test
    public void settingChangesReachTheLampAndClockSyncPushesThePhonesTime() throws Exception {
        home();
        lamp.clearReceived();
        assertShows(drawer(host, "Settings"), "screen: SettingActivity", "tvDate: \"24 h\"", "ivFeedback [selected]", "tvVersion: \"V");
        assertShows(host.step("tap lltDate"), "tvDate: \"12 h\"");
        assertShows(host.step("tap lltTime"), "tvTime: \"Lamp time\"");
        String s = host.step("tap lltFeedback");
        assertFalse(s, s.contains("ivFeedback [selected]"));
        // Display, 12/24 h, clock source, then key sound and fade, where 1 means off.
        assertEquals(Arrays.asList("020101000000", "020101010000", "020101010100"), lamp.receivedHex());
        assertEquals(1, DbManager.getInstance().querySetting(lamp.mac).getDate());

        // Back to the phone's time: the setting, then the time push.
        lamp.clearReceived();
        assertShows(host.step("tap lltTime"), "tvTime: \"Phone time\"");
        assertEquals("020101000100", lamp.receivedHex().get(0));
        assertTrue(lamp.receivedHex().get(1).startsWith("01"));

        // Opened again from the database, the screen shows the same.
        host.step("back");
        assertShows(drawer(host, "Settings"), "tvDate: \"12 h\"", "tvTime: \"Phone time\"");
    }
}

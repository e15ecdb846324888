package com.obbetia.connect.lightup.activity.tl100;

import static com.obbetia.connect.lightup.AppTestSupport.assertShows;
import static com.obbetia.connect.lightup.AppTestSupport.grantBluetoothPermissions;
import static com.obbetia.connect.lightup.AppTestSupport.launchHome;
import static com.obbetia.connect.lightup.AppTestSupport.newProcess;
import static com.obbetia.connect.lightup.AppTestSupport.saved;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.obbetia.connect.lightup.host.Host;
import com.obbetia.connect.lightup.lamps.Lamps;
import com.obbetia.connect.lightup.lamps.TL100NewLamp;
import com.obbetia.connect.lightup.lamps.WL90Lamp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * The TL100 jobs from the app's start, through the real screens and the stand-in lamps: the home
 * screens and their drawer, light and moon light, the timers' end and the TL100 new shutting down.
 * Native graphics, as the colour picker reads the colour from its ring image.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TL100Test {
    private Host host;

    @Before
    public void setUp() throws Exception {
        host = newProcess();
    }

    @Test
    public void classicLampAddedThenHomeDrawerAndLightKeepTheLampsState() throws Exception {
        WL90Lamp lamp = Lamps.tl100();
        host.launch();
        host.step("tap tvAddTL");
        host.step("allow");
        host.step("wait 2");
        host.step("tap TL100");
        host.step("wait 1");
        host.step("type etName Desk");
        assertShows(host.step("tap btnConfirm"), "screen: TL100MainActivity");
        assertEquals("the home screen sends nothing", Arrays.asList(), lamp.receivedHex());

        // The drawer offers what the TL100's menu lists, less the page that shows.
        host.step("tap btnSlidMenu");
        String s = host.step("wait 1");
        assertShows(s, "tvName: \"Devices\"", "tvName: \"More\"");
        assertFalse(s, s.contains("\"Home\"") || s.contains("\"Radio\"") || s.contains("\"Music\""));
        host.step("tap btnClose");

        assertShows(host.step("tap rltLight"), "screen: TL100LightActivity", "tvBrightness: \"0%\"");
        host.step("tap ibLightEnable");
        host.step("type barLight 70");
        host.step("tap lltTimer");
        host.step("type barTime 45");
        // A slider sends while it moves and once more when let go.
        assertEquals(Arrays.asList("3001", "3701", "310146", "310146", "3801", "33012D", "33012D"), lamp.receivedHex());
        assertEquals(1, lamp.get("light.on"));
        assertEquals(70, lamp.get("light.brightness"));
        assertEquals(45, lamp.get("light.time"));

        // Opened again, the screen shows what the lamp holds.
        host.step("back");
        assertShows(host.step("tap rltLight"), "tvBrightness: \"70%\"", "tvTimeLength: \"00:45 h\"", "barTime [45/120]");

        // The timer ends on the lamp's clock: EB, the screen asks again and shows the light off.
        lamp.clearReceived();
        ShadowLooper.idleMainLooper(45, TimeUnit.MINUTES);
        assertShows(host.step("show"), "tvBrightness: \"0%\"", "barLight [0/100] [disabled]");
        assertEquals(Arrays.asList("3001"), lamp.receivedHex());
        assertEquals(0, lamp.get("light.on"));
    }

    @Test
    public void newLampMoonLightThenItsShutdownReturnsToTheSavedDevices() throws Exception {
        TL100NewLamp lamp = Lamps.tl100New();
        saved(lamp, "Bed", 2);
        grantBluetoothPermissions();
        launchHome(host, "TL100NewMainActivity");

        assertShows(host.step("tap rltMoodLight"), "screen: TL100NewMoonLightActivity", "tvScene: \"Colour\" [disabled]");
        host.step("touch pickerView 0.5 0.5");
        host.step("type barLight 60");
        host.step("tap lltTimer");
        host.step("touch pickerView 0.97 0.5");
        // The ring's red at its right: sent while the finger moves and once more when let go.
        assertEquals(Arrays.asList("3002", "3702", "31023C", "31023C", "3802", "32FF0100", "32FF0100"), lamp.receivedHex());
        assertEquals(255, lamp.get("moon.red"));
        host.step("tap lltScene");
        assertShows(host.step("tap Ocean"), "tvScene: \"Ocean\"", "tvBrightness: \"60%\"");
        assertEquals(Arrays.asList("3403", "3002"), lamp.receivedHex().subList(7, 9));
        assertEquals(3, lamp.get("moon.scene"));
        assertEquals(120, lamp.get("moon.time"));

        // The moon light's timer ends: EC, and the screen shows it off.
        lamp.endTimer(2);
        assertShows(host.step("wait 1"), "tvBrightness: \"0%\"", "ivTimerEnable [disabled]");

        // The lamp shuts down: E8 takes the app back to the saved devices, with a message.
        lamp.shutDown();
        assertShows(host.step("wait 2"), "screen: AddDeviceActivity", "toast: \"Bluetooth disconnected\"", "tvName: \"Bed\"");
        assertFalse(lamp.isConnected());
    }
}

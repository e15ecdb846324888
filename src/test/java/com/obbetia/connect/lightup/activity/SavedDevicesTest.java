package com.obbetia.connect.lightup.activity;

import static com.obbetia.connect.lightup.AppTestSupport.assertShows;
import static com.obbetia.connect.lightup.AppTestSupport.grantBluetoothPermissions;
import static com.obbetia.connect.lightup.AppTestSupport.launchHome;
import static com.obbetia.connect.lightup.AppTestSupport.newProcess;
import static com.obbetia.connect.lightup.AppTestSupport.saved;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.obbetia.connect.lightup.R;
import com.obbetia.connect.lightup.host.Host;
import com.obbetia.connect.lightup.lamps.Lamps;
import com.obbetia.connect.lightup.model.DeviceInfo;
import com.obbetia.connect.lightup.utils.DbManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The saved-device jobs from the app's start, through the real screens and the stand-in lamps:
 * find, pair and name a lamp; connect a saved one; rename, the name check, delete; link loss.
 */
@RunWith(RobolectricTestRunner.class)
public class SavedDevicesTest {
    private Host host;

    @Before
    public void setUp() throws Exception {
        host = newProcess();
    }

    @Test
    public void findPairAndNameANewLampThenItIsListedAfterARestart() throws Exception {
        host.launch();
        assertShows(host.step("tap tvAddWL"), "screen: DevicesActivity", "permission request: android.permission.BLUETOOTH_SCAN");
        host.step("allow");
        assertShows(host.step("wait 2"), "tvName: \"WL90\"");

        // Turning the phone re-creates the screen from its saved state: the prefixes stay. Only
        // they are listed, strongest signal first: WL90 (-48 dBm) above WL75 (-55 dBm, BLE).
        host.top().recreate();
        String s = host.step("wait 17");
        assertTrue(s, s.indexOf("tvName: \"WL90\"") > 0 && s.indexOf("tvName: \"WL75\"") > s.indexOf("tvName: \"WL90\""));
        assertFalse(s, s.contains("\"TL100\""));

        host.step("tap WL90");
        assertShows(host.step("wait 1"), "screen: RenameActivity", "tvFoundTitle: \"Found WL90\"", "etName: \"WL90\"");
        assertTrue(Lamps.wl90().isConnected());
        host.step("type etName Bedroom");
        assertShows(host.step("tap btnConfirm"), "screen: WL90MainActivity");
        DeviceInfo stored = DbManager.getInstance().queryDeviceByDeviceMac(Lamps.WL90_MAC);
        assertEquals("Bedroom", stored.getName());
        assertEquals("WL90-5A01", stored.getOldName());

        // Back on the saved-device screen, back twice leaves the app and drops the link.
        host.step("tap btnSlidMenu");
        host.step("wait 1");
        assertShows(host.step("tap Devices"), "screen: AddDeviceActivity", "tvName: \"Bedroom\"");
        assertShows(host.step("back"), "toast: \"Press back again to exit\"");
        assertShows(host.step("back"), "the app has left");
        assertFalse(Lamps.wl90().isConnected());

        // The next start reads the lamp back from the database and, as the only one, connects it.
        host = newProcess();
        launchHome(host, "WL90MainActivity");
        assertTrue(Lamps.wl90().isConnected());
    }

    @Test
    public void savedLampConnectsAfterBluetoothAndPermissionsThenLinkLossReturnsToTheList() throws Exception {
        saved(Lamps.wl90(), "Bedroom", 1);
        host.step("bluetooth off");
        // The only saved lamp is connected at once: first Bluetooth must be turned on.
        String s = host.launch();
        assertShows(s, "tvName: \"Bedroom\"", "permission request: android.permission.BLUETOOTH_CONNECT");
        assertShows(host.step("allow"), "system asks: turn Bluetooth on?");
        assertShows(host.step("allow"), "permission request: android.permission.BLUETOOTH_SCAN");
        host.step("allow");
        assertShows(host.step("wait 1"), "screen: WL90MainActivity");
        assertTrue(Lamps.wl90().isConnected());

        // The WL90's drawer offers all but the page it is on, each shown enabled; tapping the
        // connected row on the saved-device screen just opens its home screen again.
        host.step("tap btnSlidMenu");
        s = host.step("wait 1");
        assertShows(s, "tvName: \"Music\" [selected]", "tvName: \"Radio\" [selected]", "tvName: \"Devices\" [selected]",
                "tvName: \"Settings\" [selected]", "tvName: \"More\" [selected]");
        assertFalse(s, s.contains("\"Home\""));
        host.step("tap Devices");
        assertShows(host.step("tap Bedroom"), "screen: WL90MainActivity");
        assertTrue(Lamps.wl90().isConnected());

        // Bluetooth off, then the lamp dropping the link: each leads back to the list with a message.
        assertShows(host.step("bluetooth off"), "screen: AddDeviceActivity", "toast: \"Bluetooth disconnected\"");
        host.step("bluetooth on");
        host.step("tap Bedroom");
        assertShows(host.step("wait 1"), "screen: WL90MainActivity");
        assertShows(host.step("lamp WL90-5A01 dropLink"), "screen: AddDeviceActivity", "toast: \"Bluetooth disconnected\"");
    }

    @Test
    public void renameRefusesAnEmptyNameAndDeleteDropsTheConnectedLamp() throws Exception {
        saved(Lamps.wl90(), "Bedroom", 1);
        saved(Lamps.wl75(), "Kitchen", 2);
        grantBluetoothPermissions();
        assertShows(host.launch(), "tvName: \"Bedroom\"", "tvName: \"Kitchen\"");

        assertShows(host.step("tap ivEdit"), "screen: RenameActivity", "tvFoundTitle: \"Rename Bedroom\"", "etName: \"Bedroom\"");
        EditText etName = host.top().findViewById(R.id.etName);
        assertEquals("the cursor stands after the name", etName.length(), etName.getSelectionStart());
        host.step("type etName ");
        assertShows(host.step("tap btnConfirm"), "screen: AddDeviceActivity", "tvName: \"Bedroom\"");
        host.step("tap ivEdit");
        host.step("type etName Lounge");
        assertShows(host.step("tap btnConfirm"), "tvName: \"Lounge\"");
        assertEquals("Lounge", DbManager.getInstance().queryDeviceByDeviceMac(Lamps.WL90_MAC).getName());

        // The first row's delete: the lamp is gone from the list and the database.
        String s = host.step("tap ivDelete");
        assertFalse(s, s.contains("Lounge"));
        assertNull(DbManager.getInstance().queryDeviceByDeviceMac(Lamps.WL90_MAC));

        // Deleting the connected lamp also disconnects it; the empty list keeps the add buttons.
        host.step("tap Kitchen");
        assertShows(host.step("wait 1"), "screen: WL75MainActivity");
        host.step("tap btnSlidMenu");
        host.step("wait 1");
        host.step("tap Devices");
        s = host.step("tap ivDelete");
        assertShows(s, "toast: \"Bluetooth disconnected\"", "tvTitle: \"Add a device\"", "tvAddWL", "tvAddTL");
        assertFalse(s, s.contains("Kitchen"));
        assertFalse(Lamps.wl75().isConnected());
        assertNull(DbManager.getInstance().queryDeviceByDeviceMac(Lamps.WL75_MAC));
    }
}

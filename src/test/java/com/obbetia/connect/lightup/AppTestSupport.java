package com.obbetia.connect.lightup;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.inuker.bluetooth.library.BluetoothContext;
import com.obbetia.connect.lightup.activity.AddDeviceActivity;
import com.obbetia.connect.lightup.activity.base.BaseActivity;
import com.obbetia.connect.lightup.host.Host;
import com.obbetia.connect.lightup.lamps.Lamp;
import com.obbetia.connect.lightup.model.DeviceInfo;
import com.obbetia.connect.lightup.utils.DbManager;

import org.robolectric.RuntimeEnvironment;

/**
 * Steps the job tests share: a new start of the app, a lamp saved and the permissions granted by an
 * earlier run, the home screen reached, a drawer page opened, and what a screen shows.
 */
public final class AppTestSupport {
    private AppTestSupport() {
    }

    /**
     * A new process of the app (the Host drops most singletons; these it does not), with the
     * database file of the run before.
     */
    public static Host newProcess() {
        BluetoothContext.set(RuntimeEnvironment.getApplication());
        BaseActivity.activityCount = 0;
        AddDeviceActivity.lockReconnect();
        return new Host(null);
    }

    /**
     * A lamp saved by an earlier run of the app.
     */
    public static void saved(Lamp lamp, String name, int type) {
        DeviceInfo info = new DeviceInfo();
        info.setMac(lamp.mac);
        info.setName(name);
        info.setOldName(lamp.name);
        info.setType(type);
        DbManager.getInstance().saveDevice(info);
    }

    /**
     * The Bluetooth permissions, granted on an earlier run.
     */
    public static void grantBluetoothPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
    }

    /**
     * Starts the app, which connects the only saved lamp and opens its home screen.
     */
    public static String launchHome(Host host, String homeScreen) throws Exception {
        host.launch();
        String s = host.step("wait 1");
        assertShows(s, "screen: " + homeScreen);
        return s;
    }

    /**
     * Opens a drawer item; the drawer stays open behind a page opened from it.
     */
    public static String drawer(Host host, String item) throws Exception {
        if (!host.step("show").contains("tvName: \"" + item + "\"")) {
            host.step("tap btnSlidMenu");
            host.step("wait 1");
        }
        return host.step("tap " + item);
    }

    public static void assertShows(String screen, String... texts) {
        for (String text : texts) {
            assertTrue(text + " in\n" + screen, screen.contains(text));
        }
    }
}

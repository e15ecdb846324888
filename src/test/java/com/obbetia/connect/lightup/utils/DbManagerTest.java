/*
 * Runs DbManager against Robolectric's SQLite. It clears DbManager's cached instance to imitate an
 * app restart, so each read after a restart comes from the stored database rather than from
 * objects held in memory.
 */
package com.obbetia.connect.lightup.utils;

import com.obbetia.connect.lightup.ApplicationContext;
import com.obbetia.connect.lightup.model.AlarmInfo;
import com.obbetia.connect.lightup.model.DeviceInfo;
import com.obbetia.connect.lightup.model.SettingInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * DbManager on xUtils' DbUtils (the replacement under stubs/) and Robolectric's real SQLite.
 * The plain Application stands in for ApplicationContext until the whole app compiles.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DbManagerTest {

    private static final String MAC = "C0:FF:EE:00:12:34";

    @Before
    public void setUp() {
        // Points the app's static context at the test Application before any DbManager is created.
        ApplicationContext.mContext = RuntimeEnvironment.getApplication();
        // Nulling the cached instance makes the next getInstance build a new DbManager.
        DbManager.manager = null;
    }

    /**
     * A new DbManager opens the same file again, as after the app restarts.
     */
    private DbManager restart() {
        DbManager.manager = null;
        return DbManager.getInstance();
    }

    private DeviceInfo pairedDevice(String mac) {
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setMac(mac);
        deviceInfo.setName("WL90");
        deviceInfo.setOldName("WL90");
        deviceInfo.setRssi(-50);
        deviceInfo.setType(1);
        return deviceInfo;
    }

    @Test
    public void pairedDeviceReadsBackRenamedAndIsClearedWithItsData() {
        DeviceInfo deviceInfo = pairedDevice(MAC);
        DbManager.getInstance().saveDevice(deviceInfo);
        // A second device that must survive clearing the first.
        DbManager.getInstance().saveDevice(pairedDevice("C0:FF:EE:00:56:78"));
        // A nonzero id shows that saveDevice wrote the generated row id back into the object.
        assertNotEquals(0, deviceInfo.getId());
        SettingInfo settingInfo = new SettingInfo();
        settingInfo.setMac(MAC);
        DbManager.getInstance().saveAndUpdateSetting(settingInfo);
        AlarmInfo alarmInfo = new AlarmInfo();
        alarmInfo.setMac(MAC);
        alarmInfo.setAlarmId(1);
        alarmInfo.setEnable(true);
        DbManager.getInstance().updateAlarmById(alarmInfo);

        // Read through a new DbManager, so the values come from the database.
        DeviceInfo stored = restart().queryDeviceByDeviceMac(MAC);
        assertEquals(deviceInfo.getId(), stored.getId());
        assertEquals("WL90", stored.getName());
        assertEquals(1, stored.getType());

        DbManager.getInstance().updateDeviceName("Bedroom", MAC);
        assertEquals("Bedroom", restart().queryDeviceByDeviceMac(MAC).getName());
        // The single enabled alarm saved for this MAC is found.
        assertEquals(1, DbManager.getInstance().queryEnabledAlarmsByMac(MAC).size());

        // Removes the device, its setting and its alarms, and leaves the other device untouched.
        DbManager.getInstance().clearAllInfoByMac(MAC);
        assertNull(DbManager.getInstance().queryDeviceByDeviceMac(MAC));
        assertNull(DbManager.getInstance().querySetting(MAC));
        assertTrue(DbManager.getInstance().queryAlarmsByDeviceMac(MAC).isEmpty());
        assertEquals(1, DbManager.getInstance().getDevices().size());
    }

    @Test
    public void pairingAgainKeepsOneRecordPerMac() {
        DeviceInfo first = pairedDevice(MAC);
        DbManager.getInstance().saveDevice(first);
        // PairActivity reuses the stored id when the MAC is already saved.
        DeviceInfo again = pairedDevice(MAC);
        again.setType(2);
        // Reusing the stored id makes saveDevice overwrite that row instead of adding one, so the
        // type changes from 1 to 2 and the device count stays at one.
        again.setId(restart().queryDeviceByDeviceMac(MAC).getId());
        DbManager.getInstance().saveDevice(again);

        assertEquals(1, DbManager.getInstance().getDevices().size());
        assertEquals(2, DbManager.getInstance().queryDeviceByDeviceMac(MAC).getType());
    }
}

/*
 * Checks which device class ObbetiaDeviceFactory.getExtraInfoByName picks from a name and a MAC,
 * or that it returns null.
 */
package com.obbetia.connect.lightup.devices;

import com.obbetia.connect.lightup.devices.tl100.TL100Device;
import com.obbetia.connect.lightup.devices.tl100.TL100NewDevice;
import com.obbetia.connect.lightup.devices.wl75.WL75Devices;
import com.obbetia.connect.lightup.devices.wl90.WL90Device;

import org.junit.Test;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The model a scanned or saved name stands for: by prefix, and for TL100 by whether the name ends
 * in the last four hex digits of the MAC.
 */
public class ObbetiaDeviceFactoryTest {
    /**
     * Its last four hex digits, A4B5, are what a TL100 name's suffix is compared with.
     */
    private static final String MAC = "00:11:22:33:A4:B5";

    @Test
    public void modelIsChosenByPrefixAndTl100ByMacSuffix() {
        assertTrue(ObbetiaDeviceFactory.getExtraInfoByName("WL90", MAC) instanceof WL90Device);
        assertTrue(ObbetiaDeviceFactory.getExtraInfoByName("WL75-01", MAC) instanceof WL75Devices);
        assertTrue(ObbetiaDeviceFactory.getExtraInfoByName("TL100", MAC) instanceof TL100Device);
        // A4B6 misses the MAC by one digit, so the plain TL100 class is chosen.
        assertTrue(ObbetiaDeviceFactory.getExtraInfoByName("TL100-A4B6", MAC) instanceof TL100Device);
        assertTrue(ObbetiaDeviceFactory.getExtraInfoByName("TL100-A4B5", MAC) instanceof TL100NewDevice);
        // Lowercase a4b5 after an underscore still matches, so the suffix check ignores case and
        // the separator.
        assertTrue(ObbetiaDeviceFactory.getExtraInfoByName("TL100_a4b5", MAC) instanceof TL100NewDevice);
    }

    @Test
    public void unknownOrEmptyNameHasNoModel() {
        assertNull(ObbetiaDeviceFactory.getExtraInfoByName("WL80", MAC));
        // Unlike the TL100 suffix, the prefix must match case: lowercase wl90 has no model.
        assertNull(ObbetiaDeviceFactory.getExtraInfoByName("wl90", MAC));
        assertNull(ObbetiaDeviceFactory.getExtraInfoByName("", MAC));
        // A null name gives null rather than an exception.
        assertNull(ObbetiaDeviceFactory.getExtraInfoByName(null, MAC));
    }
}

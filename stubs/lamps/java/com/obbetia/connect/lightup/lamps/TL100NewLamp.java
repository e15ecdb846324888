// Test scope: a plain stand-in for a TL100 new lamp (not the device rebuilt): the WL90's frames and
// codes over BLE, with the service and characteristics of devices/tl100/TL100NewDevice.
package com.obbetia.connect.lightup.lamps;

import com.obbetia.connect.lightup.devices.tl100.TL100NewDevice;

/**
 * Answers as the WL90 handler does; only the link differs. Its advertised name ends in the last
 * four hex digits of its MAC, which is how the app tells it from the classic TL100.
 */
public class TL100NewLamp extends WL90Lamp {

    public TL100NewLamp(String name, String mac) {
        super(name, mac, "TL100 new");
    }

    @Override
    protected LampLink newLink() {
        return new BleLink(this, TL100NewDevice.serviceUUID, TL100NewDevice.characteristicUUID,
                TL100NewDevice.notifyUUID, null, null);
    }

    /**
     * The lamp is being switched off: it tells the app with E8 (WL90Bytes.TL100_DEVICE_SHUTDOWN).
     */
    public void shutDown() {
        send((byte) 0xE8);
    }
}

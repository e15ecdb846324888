package com.obbetia.connect.lightup.lamps;

import com.obbetia.connect.lightup.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LampsScratchTest {
    @Test
    public void run() throws Exception {
        Host host = new Host(null);
        host.launch();
        Lamps.tl100().setInRange(false);
        for (String s : new String[]{"tap tvAddTL", "allow", "wait 17", "tap TL100", "wait 1", "type etName Desk", "tap btnConfirm", "wait 1"}) {
            System.out.print(host.step(s));
        }
        System.out.println("TL100new notifying " + ((BleLink) Lamps.tl100New().link()).isNotifying() + " connected " + Lamps.tl100New().isConnected());
        Lamps.tl100New().send((byte) 0xE8);
        System.out.print(host.step("wait 2"));
    }
}

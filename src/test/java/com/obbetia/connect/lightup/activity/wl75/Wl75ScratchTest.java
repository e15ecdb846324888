package com.obbetia.connect.lightup.activity.wl75;

import com.obbetia.connect.lightup.host.Host;
import com.obbetia.connect.lightup.lamps.Lamps;
import com.obbetia.connect.lightup.lamps.WL75Lamp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Wl75ScratchTest {
    static boolean silent;

    private String pair(Host host) throws Exception {
        host.launch();
        for (String s : new String[]{"tap tvAddWL", "allow", "wait 17", "tap WL75", "wait 1", "type etName Bedroom", "tap btnConfirm"}) {
            host.step(s);
        }
        return host.step("wait 1");
    }

    @Test
    public void slips() throws Exception {
        long t0 = System.currentTimeMillis();
        Host host = new Host(null);
        WL75Lamp quiet = new WL75Lamp("WL75-5A02", Lamps.WL75_MAC) {
            @Override
            protected byte[] answer(byte[] request) {
                return silent && request[0] == 0x05 ? null : super.answer(request);
            }
        };
        Lamps.add(quiet, -55);
        System.out.println("SCRATCH " + pair(host));
        System.out.println("SCRATCH pair took " + (System.currentTimeMillis() - t0));
        host.step("tap rltSleep");
        host.step("tap ivSleepEnable");
        quiet.clearReceived();
        host.step("tap lltSetLight");
        System.out.println("SCRATCH " + host.step("tap Sunset"));
        System.out.println("SCRATCH same light -> " + quiet.receivedHex());
        host.step("back");
        host.step("tap rltAlarm");
        silent = true;
        quiet.clearReceived();
        System.out.println("SCRATCH " + host.step("tap ibEnable"));
        System.out.println("SCRATCH " + host.step("wait 45"));
        System.out.println("SCRATCH before retry " + quiet.receivedHex());
        silent = false;
        quiet.clearReceived();
        System.out.println("SCRATCH " + host.step("tap Retry"));
        System.out.println("SCRATCH after retry " + quiet.receivedHex());
        System.out.println("SCRATCH " + host.step("wait 1"));
        System.out.println("SCRATCH total " + (System.currentTimeMillis() - t0));
    }
}

package com.obbetia.connect.lightup.activity;

import com.obbetia.connect.lightup.host.Host;
import com.obbetia.connect.lightup.bluetooth.BluetoothUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DevScratchTest {
    @Test
    public void bt() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        Host host = new Host(null);
        host.launch();
        System.out.println(host.step("bluetooth off"));
        System.out.println(host.step("tap tvAddWL"));
        System.out.println(host.step("allow"));
        android.app.Activity a = host.top();
        System.out.println("BEFORE enabled=" + BluetoothUtils.bluetoothIsEnable() + " finishing=" + a.isFinishing());
        System.out.println(host.step("allow"));
        System.out.println("AFTER enabled=" + BluetoothUtils.bluetoothIsEnable() + " finishing=" + a.isFinishing());
    }
}

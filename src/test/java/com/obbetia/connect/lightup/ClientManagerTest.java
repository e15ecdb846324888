/*
 * Drives the app's Bluetooth client directly, with no screen taps, against a classic lamp (type 1)
 * and a BLE lamp (type 2). Each test first connects through connect, which also records the lamp
 * as the app's current device. It then writes requests through a BluetoothDataReceiver bound to
 * the top screen, whose successful replies land in the shared replies list. await pumps the main
 * looper while the lamps' own threads run, and each check waits on it. startApp runs before every
 * test, so each test has its own launched Host.
 */
package com.obbetia.connect.lightup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.inuker.bluetooth.library.BluetoothContext;
import com.inuker.bluetooth.library.Constants;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.obbetia.connect.lightup.devices.BluetoothDataReceiver;
import com.obbetia.connect.lightup.devices.ObbetiaDeviceFactory;
import com.obbetia.connect.lightup.devices.ReceiveCallback;
import com.obbetia.connect.lightup.devices.wl75.WL75Bytes;
import com.obbetia.connect.lightup.devices.wl75.WL75Devices;
import com.obbetia.connect.lightup.devices.wl90.WL90Bytes;
import com.obbetia.connect.lightup.host.Host;
import com.obbetia.connect.lightup.lamps.Lamp;
import com.obbetia.connect.lightup.lamps.Lamps;
import com.obbetia.connect.lightup.model.DeviceInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/**
 * A lamp of each link kind connected, written to and answering through ClientManager's client,
 * with AddDeviceActivity on screen as the app's entry joins the replies to the model's resolver;
 * and the device let go when the lamp drops the link, then connected again.
 */
@RunWith(RobolectricTestRunner.class)
public class ClientManagerTest {
    /**
     * Every successful reply's data, in arrival order, kept across reconnects, so the second
     * session's first reply sits at index 1.
     */
    private final List<byte[]> replies = new ArrayList<>();
    /**
     * Timeouts and cancels record nothing, so a lost reply shows up as an await that never sees
     * the list grow.
     */
    private final ReceiveCallback callback = new ReceiveCallback() {
        @Override
        public void receiveTimeout(byte commandCode) {
        }

        @Override
        public void receiveSuccess(byte commandCode, byte[] returnData) {
            replies.add(returnData);
        }

        @Override
        public void receiveCancel(byte commandCode) {
        }
    };
    /**
     * Replaced in startApp before each test, and read through host.top() whenever a receiver needs
     * a screen.
     */
    private Host host;

    /**
     * Each test is a fresh start of the app: the Host begins a new process.
     */
    @Before
    public void startApp() throws Exception {
        // The Bluetooth library's context is set to the Robolectric application before the Host
        // starts the app and ClientManager is used.
        BluetoothContext.set(RuntimeEnvironment.getApplication());
        host = new Host(null);
        host.launch();
    }

    @Test
    public void classicLampAnswersAndIsReconnectedAfterDroppingTheLink() throws Exception {
        Lamp lamp = Lamps.wl90();
        DeviceInfo info = connect(lamp, 1);
        // DIALOG_STYLE_NEVER lets the write go out without any dialog on the top screen.
        BluetoothDataReceiver receiver = new BluetoothDataReceiver(host.top(), callback, BluetoothDataReceiver.DIALOG_STYLE_NEVER);
        receiver.write(WL90Bytes.requestDevicePermission(), WL90Bytes.RESPONSE_DEVICE_PERMISSION);
        await(() -> replies.size() == 1);
        // The WL90 permission reply is exactly two bytes, F0 02; the lamp logged the matching
        // request as "0002".
        assertArrayEquals(new byte[]{(byte) 0xF0, 0x02}, replies.get(0));
        assertEquals(Arrays.asList("0002"), lamp.receivedHex());

        // The lamp ends the link from its side; the app must notice this by itself, and the next
        // check waits for the status manager to say no device is alive.
        lamp.dropLink();
        await(() -> !BluetoothStatusManager.getInstance().isAliveDevice());
        assertTrue(host.step("show").contains("Bluetooth disconnected"));

        // The same receiver is reused after reconnecting, so its link to the client has to survive
        // the drop.
        connect(lamp, 1);
        receiver.write(WL90Bytes.requestDeviceSetting(), WL90Bytes.RESPONSE_DEVICE_SETTING);
        await(() -> replies.size() == 2);
        assertEquals((byte) 0xE2, replies.get(1)[0]);
        // The lamp's log spans both sessions: the permission request from before the drop, then
        // the settings request "12".
        assertEquals(Arrays.asList("0002", "12"), lamp.receivedHex());
        // The second connect stored a freshly built DeviceInfo with the same fields, and this
        // compares it with the first one by equals.
        assertEquals(info, BluetoothStatusManager.getInstance().getConnectDevice());
    }

    @Test
    public void bleLampNotifiesRepliesAndReadsItsVersion() {
        Lamp lamp = Lamps.wl75();
        connect(lamp, 2);
        // 99 is a marker meaning no response yet; onResponse overwrites it with the real code.
        int[] notify = {99};
        ClientManager.getClient().notify(lamp.mac, UUID.fromString(WL75Devices.serviceUUID), UUID.fromString(WL75Devices.notifyUUID),
                new BleNotifyResponse() {
                    @Override
                    public void onResponse(int code) {
                        notify[0] = code;
                    }

                    @Override
                    public void onNotify(UUID service, UUID character, byte[] value) {
                    }
                });
        await(() -> notify[0] != 99);
        assertEquals(Constants.REQUEST_SUCCESS, notify[0]);

        BluetoothDataReceiver receiver = new BluetoothDataReceiver(host.top(), callback, BluetoothDataReceiver.DIALOG_STYLE_NEVER);
        receiver.readVersion((byte) 0x01, BluetoothDataReceiver.DIALOG_STYLE_NEVER);
        await(() -> replies.size() == 1);
        // The version reply is plain ASCII text, here "V1.36".
        assertEquals("V1.36", new String(replies.get(0), StandardCharsets.US_ASCII));
        receiver.write(WL75Bytes.requestAlarm(2), WL75Bytes.RESPONSE_DEVICE_ALARM);
        await(() -> replies.size() == 2);
        // Only the first two bytes, F4 02 (alarm reply for alarm 2), are checked; the rest of the
        // alarm data is not.
        assertArrayEquals(new byte[]{(byte) 0xF4, 0x02}, Arrays.copyOf(replies.get(1), 2));
        assertEquals(Arrays.asList("0402"), lamp.receivedHex());

        lamp.dropLink();
        await(() -> !BluetoothStatusManager.getInstance().isAliveDevice());
        // The lamp's own view must agree that the link is gone, not only the app's.
        assertFalse(lamp.isConnected());
    }

    /**
     * Connects as AddDeviceActivity does and makes the lamp the app's connected device.
     */
    private DeviceInfo connect(Lamp lamp, int type) {
        // Starts at the 99 marker so await can tell when the connect callback has fired.
        int[] result = {99};
        // Up to 3 connect tries of 20000 ms each and 3 service discoveries of 10000 ms each.
        BleConnectOptions options = new BleConnectOptions.Builder().setConnectRetry(3).setConnectTimeout(20000)
                .setServiceDiscoverRetry(3).setServiceDiscoverTimeout(10000).build();
        ClientManager.getClient().connect(type, lamp.mac, options, (code, data) -> result[0] = code);
        await(() -> result[0] != 99);
        assertEquals(Constants.REQUEST_SUCCESS, result[0]);
        DeviceInfo info = new DeviceInfo();
        info.setMac(lamp.mac);
        info.setName(lamp.model);
        info.setOldName(lamp.name);
        // The type passed in is the one recorded, 1 for the classic WL90 and 2 for the BLE WL75.
        info.setType(type);
        info.setExtra(ObbetiaDeviceFactory.getExtraInfoByName(lamp.name, lamp.mac));
        BluetoothStatusManager.getInstance().setConnectInfo(info);
        return info;
    }

    /**
     * Runs the main thread, giving the lamps' threads real time, until the condition holds.
     */
    private static void await(BooleanSupplier condition) {
        // At most 500 rounds, each running the main looper's due tasks and then sleeping 10 ms, so
        // a condition gets about 5 s of real time.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as an unchecked failure, so await needs no throws
                // clause.
                throw new IllegalStateException(e);
            }
        }
        // Fails the test when the condition still does not hold after the last round.
        assertTrue(condition.getAsBoolean());
    }
}

// Test scope, part of the stand-in lamps (plain stand-ins for lamp devices, not the devices
// rebuilt): the lamps around the phone, one of each model, as the host and tests put them in range.
package com.obbetia.connect.lightup.lamps;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Where the lamps are: by MAC, for the device shadows, the scans and the tests. Names are ones the
 * app's ObbetiaDeviceFactory recognises.
 */
public final class Lamps {
    public static final String WL90_MAC = "00:16:A4:00:90:01";
    public static final String WL75_MAC = "00:16:A4:00:75:02";
    public static final String TL100_MAC = "00:16:A4:00:10:03";
    public static final String TL100_NEW_MAC = "00:16:A4:00:10:A4";

    private static final Map<String, Lamp> lamps = new LinkedHashMap<>();
    private static Application app;

    private Lamps() {
    }

    /**
     * Puts one lamp of each model in range, replacing any lamps from before: a WL90 and a TL100
     * (classic), a WL75 and a TL100 new (BLE, its name ending in its MAC's last four hex digits).
     */
    public static void putInRange(Application application) {
        for (Lamp lamp : lamps.values()) {
            lamp.link().close();
        }
        lamps.clear();
        app = application;
        add(new WL90Lamp("WL90-5A01", WL90_MAC), -48);
        add(new WL75Lamp("WL75-5A02", WL75_MAC), -55);
        add(new WL90Lamp("TL100-5A03", TL100_MAC, "TL100"), -60);
        add(new TL100NewLamp("TL100-10A4", TL100_NEW_MAC), -66);
    }

    /**
     * Puts a lamp in range with the given signal strength (dBm), e.g. a second lamp of a model.
     */
    public static void add(final Lamp lamp, int rssi) {
        lamp.rssi = rssi;
        lamps.put(lamp.mac, lamp);
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(lamp.mac);
        ShadowBluetoothDevice shadow = shadowOf(device);
        shadow.setName(lamp.name);
        if (lamp.link() instanceof BleLink) {
            shadow.setType(BluetoothDevice.DEVICE_TYPE_LE);
            shadow.setGattConnectionInterceptor(gatt -> ((BleLink) lamp.link()).attach(gatt));
        } else {
            shadow.setType(BluetoothDevice.DEVICE_TYPE_CLASSIC);
        }
    }

    /**
     * The lamp in range with that name, or null.
     */
    public static Lamp named(String name) {
        for (Lamp lamp : lamps.values()) {
            if (lamp.name.equalsIgnoreCase(name)) {
                return lamp;
            }
        }
        return null;
    }

    public static WL90Lamp wl90() {
        return (WL90Lamp) lamps.get(WL90_MAC);
    }

    public static WL75Lamp wl75() {
        return (WL75Lamp) lamps.get(WL75_MAC);
    }

    public static WL90Lamp tl100() {
        return (WL90Lamp) lamps.get(TL100_MAC);
    }

    public static TL100NewLamp tl100New() {
        return (TL100NewLamp) lamps.get(TL100_NEW_MAC);
    }

    public static Lamp byMac(String mac) {
        return mac == null ? null : lamps.get(mac);
    }

    public static List<Lamp> all() {
        return new ArrayList<>(lamps.values());
    }

    /**
     * Classic discovery began: each classic lamp in range answers the inquiry.
     */
    static void discoveryStarted() {
        for (final Lamp lamp : all()) {
            if (lamp.link() instanceof ClassicLink) {
                post(() -> {
                    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                    if (adapter.isDiscovering()) {
                        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                                .putExtra(BluetoothDevice.EXTRA_DEVICE, adapter.getRemoteDevice(lamp.mac))
                                .putExtra(BluetoothDevice.EXTRA_NAME, lamp.name)
                                .putExtra(BluetoothDevice.EXTRA_RSSI, (short) lamp.rssi));
                    }
                });
            }
        }
    }

    /**
     * An LE scan began: each BLE lamp in range advertises its name (flags and complete local
     * name) to it.
     */
    static void leScanStarted(final ShadowBluetoothLeScanner scanner, final ScanCallback callback) {
        for (final Lamp lamp : all()) {
            if (lamp.link() instanceof BleLink) {
                post(() -> {
                    if (scanner.getScanCallbacks().contains(callback)) {
                        byte[] name = lamp.name.getBytes(StandardCharsets.US_ASCII);
                        ByteArrayOutputStream advertising = new ByteArrayOutputStream();
                        advertising.write(new byte[]{0x02, 0x01, 0x06}, 0, 3);
                        advertising.write(name.length + 1);
                        advertising.write(0x09);
                        advertising.write(name, 0, name.length);
                        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(lamp.mac);
                        callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(device,
                                ScanRecord.parseFromBytes(advertising.toByteArray()), lamp.rssi, SystemClock.elapsedRealtimeNanos()));
                    }
                });
            }
        }
    }

    /**
     * A system broadcast, sent from the main thread as the system's are.
     */
    static void broadcast(final Intent intent) {
        post(() -> app.sendBroadcast(intent));
    }

    private static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}

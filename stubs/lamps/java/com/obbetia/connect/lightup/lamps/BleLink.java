// Test scope, part of the stand-in lamps (a plain stand-in for a lamp device): the lamp's GATT
// side, on Robolectric's BluetoothGatt shadow.
package com.obbetia.connect.lightup.lamps;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import com.obbetia.connect.lightup.devices.OrderResolver;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Serves each GATT connection the app opens to the lamp (Lamps sets attach as the device's GATT
 * connection interceptor): a service with a write and a notify characteristic, optionally the
 * Device Information service with the firmware version. The app's callback is wrapped so that
 * each characteristic write reaches the lamp; replies go back as notifications once the app has
 * switched them on, as a real peripheral does. Runs on the main thread.
 */
final class BleLink implements LampLink {
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final Lamp lamp;
    private final UUID serviceUuid;
    private final UUID writeUuid;
    private final UUID notifyUuid;
    private final UUID versionServiceUuid;
    private final UUID versionUuid;
    private final Handler main = new Handler(Looper.getMainLooper());

    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic notifyCharacteristic;
    private OrderResolver resolver;
    private boolean connected;
    private boolean notifying;

    /**
     * @param versionService null for a lamp without the version read; the version characteristic
     *                       reads the lamp's state "version" as ASCII
     */
    BleLink(Lamp lamp, String service, String write, String notify, String versionService, String version) {
        this.lamp = lamp;
        this.serviceUuid = UUID.fromString(service);
        this.writeUuid = UUID.fromString(write);
        this.notifyUuid = UUID.fromString(notify);
        this.versionServiceUuid = versionService == null ? null : UUID.fromString(versionService);
        this.versionUuid = version == null ? null : UUID.fromString(version);
    }

    /**
     * A new GATT connection to this lamp, connected at once.
     */
    void attach(BluetoothGatt newGatt) {
        ShadowBluetoothGatt shadow = Shadow.extract(newGatt);
        gatt = newGatt;
        app = shadow.getGattCallback();
        shadow.setGattCallback(new LampCallback(newGatt));
        resolver = lamp.newRequestResolver();
        connected = false;
        notifying = false;

        BluetoothGattService service = new BluetoothGattService(serviceUuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(writeUuid,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE));
        notifyCharacteristic = new BluetoothGattCharacteristic(notifyUuid, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        notifyCharacteristic.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notifyCharacteristic);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(notifyCharacteristic);
        if (versionServiceUuid != null) {
            BluetoothGattService info = new BluetoothGattService(versionServiceUuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            info.addCharacteristic(new BluetoothGattCharacteristic(versionUuid, BluetoothGattCharacteristic.PROPERTY_READ,
                    BluetoothGattCharacteristic.PERMISSION_READ) {
                // Android's BluetoothGattCharacteristic.getValue returns the value last stored on
                // the characteristic, but this one reads the lamp's "version" state at each call,
                // so a version set after attach is still read. When no version is set, it gives an
                // empty array instead of null.
                @Override
                public byte[] getValue() {
                    String version = lamp.text("version");
                    return version == null ? new byte[0] : version.getBytes(StandardCharsets.US_ASCII);
                }
            });
            shadow.addDiscoverableService(info);
        }
        connected = true;
        shadow.notifyConnection(lamp.mac);
    }

    @Override
    public void send(final byte[] frame) {
        main.post(new Runnable() {
            @Override
            @SuppressWarnings("deprecation")
            public void run() {
                if (connected && notifying) {
                    notifyCharacteristic.setValue(frame);
                    app.onCharacteristicChanged(gatt, notifyCharacteristic, Arrays.copyOf(frame, frame.length));
                }
            }
        });
    }

    @Override
    public void drop() {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (connected) {
                    connected = false;
                    notifying = false;
                    Shadow.<ShadowBluetoothGatt>extract(gatt).notifyDisconnection(lamp.mac);
                }
            }
        });
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public void close() {
        connected = false;
        notifying = false;
        gatt = null;
    }

    private void onWrite(BluetoothGattCharacteristic characteristic) {
        if (!connected || !writeUuid.equals(characteristic.getUuid()) || characteristic.getValue() == null) {
            return;
        }
        List<byte[]> requests = resolver.resolver(characteristic.getValue());
        if (requests == null) {
            return;
        }
        for (byte[] request : requests) {
            byte[] reply = lamp.handle(request);
            if (reply != null) {
                send(reply);
            }
        }
    }

    /**
     * Passes every event on to the app's callback, noting on the way what the lamp must know.
     */
    private final class LampCallback extends BluetoothGattCallback {
        private final BluetoothGatt own;

        LampCallback(BluetoothGatt own) {
            this.own = own;
        }

        private boolean current() {
            return own == gatt;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (current() && newState == BluetoothProfile.STATE_DISCONNECTED) {
                connected = false;
                notifying = false;
            }
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            app.onCharacteristicRead(g, c, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value, int status) {
            app.onCharacteristicRead(g, c, value, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            app.onCharacteristicWrite(g, c, status);
            if (current() && status == BluetoothGatt.GATT_SUCCESS) {
                onWrite(c);
            }
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            app.onCharacteristicChanged(g, c);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value) {
            app.onCharacteristicChanged(g, c, value);
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            if (current() && CLIENT_CONFIG.equals(d.getUuid()) && d.getCharacteristic() != null
                    && notifyUuid.equals(d.getCharacteristic().getUuid())) {
                notifying = Arrays.equals(d.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)
                        || Arrays.equals(d.getValue(), BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
            }
            app.onDescriptorWrite(g, d, status);
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onDescriptorRead(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            app.onDescriptorRead(g, d, status);
        }

        @Override
        public void onDescriptorRead(BluetoothGatt g, BluetoothGattDescriptor d, int status, byte[] value) {
            app.onDescriptorRead(g, d, status, value);
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            app.onMtuChanged(g, mtu, status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
            app.onReadRemoteRssi(g, rssi, status);
        }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt g, int status) {
            app.onReliableWriteCompleted(g, status);
        }

        @Override
        public void onPhyUpdate(BluetoothGatt g, int txPhy, int rxPhy, int status) {
            app.onPhyUpdate(g, txPhy, rxPhy, status);
        }

        @Override
        public void onPhyRead(BluetoothGatt g, int txPhy, int rxPhy, int status) {
            app.onPhyRead(g, txPhy, rxPhy, status);
        }

        @Override
        public void onServiceChanged(BluetoothGatt g) {
            app.onServiceChanged(g);
        }
    }
}

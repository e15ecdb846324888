// Test scope, part of the stand-in lamps: Robolectric's BluetoothDevice shadow, extended so that a
// classic lamp in range answers the app's RFCOMM connect and bonds when asked. Registered for all
// tests in src/test/resources/robolectric.properties.
package com.obbetia.connect.lightup.lamps;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.IOException;
import java.util.UUID;

/**
 * Every RFCOMM socket a lamp's device hands out is that lamp's (ClassicLink); a device no lamp
 * stands behind does not answer. Robolectric alone hands the same socket to every device, and
 * leaves the insecure and channel sockets to the framework.
 */
@Implements(BluetoothDevice.class)
public class LampDeviceShadow extends ShadowBluetoothDevice {

    @RealObject
    private BluetoothDevice device;

    @Implementation
    protected BluetoothSocket createInsecureRfcommSocketToServiceRecord(UUID uuid) throws IOException {
        return lampSocket();
    }

    /**
     * The hidden socket on a fixed channel.
     */
    @Implementation
    protected BluetoothSocket createRfcommSocket(int channel) throws IOException {
        return lampSocket();
    }

    @Implementation
    @Override
    protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) throws IOException {
        return Lamps.byMac(device.getAddress()) == null ? super.createRfcommSocketToServiceRecord(uuid) : lampSocket();
    }

    /**
     * A lamp pairs at once ("just works") and the system tells the app so.
     */
    @Implementation
    @Override
    protected boolean createBond() {
        Lamp lamp = Lamps.byMac(device.getAddress());
        if (lamp == null) {
            return super.createBond();
        }
        setBondState(BluetoothDevice.BOND_BONDED);
        Lamps.broadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.BOND_BONDING)
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED));
        return true;
    }

    private BluetoothSocket lampSocket() throws IOException {
        Lamp lamp = Lamps.byMac(device.getAddress());
        if (lamp == null || !(lamp.link() instanceof ClassicLink)) {
            throw new IOException("no device answers at " + device.getAddress());
        }
        return ((ClassicLink) lamp.link()).open();
    }
}

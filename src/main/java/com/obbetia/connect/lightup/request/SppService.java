/*
 * Wraps a BluetoothDevice and the socket opened to it. createConnect opens the socket,
 * getInputStream and write use it, and disconnect closes it and clears the field. The stream and
 * write calls need a socket, so they rely on createConnect having returned true with no disconnect
 * since.
 */
package com.obbetia.connect.lightup.request;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * One RFCOMM link to a device over the Serial Port Profile.
 */
public class SppService {

    /**
     * This is the well-known Serial Port Profile service UUID, and the device must offer it for
     * connect to succeed.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private final BluetoothDevice device;
    private BluetoothSocket socket;

    public SppService(BluetoothDevice device) {
        this.device = device;
    }

    /**
     * Blocks until the socket is connected or fails; a failed socket is closed and dropped.
     */
    public boolean createConnect() {
        try {
            socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
            socket.connect();
            return true;
        } catch (IOException e) {
            Log.d("SppService", "createConnect failed: " + e.getMessage());
            // Closing here leaves socket null, so getSocket shows that there is no link after a
            // failure.
            disconnect();
            return false;
        }
    }

    public BluetoothSocket getSocket() {
        return socket;
    }

    public InputStream getInputStream() {
        try {
            return socket.getInputStream();
        } catch (IOException e) {
            // Null also comes back when the socket cannot give its stream, so callers must check
            // for it before reading.
            return null;
        }
    }

    public void write(byte[] data) throws IOException {
        OutputStream outputStream = socket.getOutputStream();
        outputStream.write(data);
        // Flushing pushes the bytes out at once. The call blocks, and WriteThread runs it on its
        // own thread.
        outputStream.flush();
    }

    public void disconnect() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The field is cleared even when close throws, so a second disconnect does nothing.
            socket = null;
        }
    }

    public String getDeviceMac() {
        return device.getAddress();
    }
}

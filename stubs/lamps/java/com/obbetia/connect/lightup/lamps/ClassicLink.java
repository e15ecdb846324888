// Test scope, part of the stand-in lamps (a plain stand-in for a lamp device): the lamp's end of
// an RFCOMM (SPP) connection, on Robolectric's BluetoothSocket shadow.
package com.obbetia.connect.lightup.lamps;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;

import com.obbetia.connect.lightup.devices.OrderResolver;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.Arrays;

/**
 * Hands out the socket the app connects with (LampDeviceShadow asks for it) and serves it from a
 * thread of its own: what the app writes is split into requests and each reply is written back.
 * The thread lives as long as the connection, since Java's pipes fail once their writer's thread
 * has ended.
 */
final class ClassicLink implements LampLink {
    private final Lamp lamp;
    private Connection current;

    ClassicLink(Lamp lamp) {
        this.lamp = lamp;
    }

    /**
     * A new socket for the app; a connection still open is replaced.
     */
    synchronized BluetoothSocket open() throws IOException {
        if (current != null) {
            current.end();
        }
        BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
        ShadowBluetoothSocket shadow = Shadow.extract(socket);
        PipedInputStream requests = new PipedInputStream(4096);
        shadow.setOutputStream(new FlushingPipe(requests));
        current = new Connection(shadow.getInputStreamFeeder(), requests);
        current.start();
        return socket;
    }

    @Override
    public synchronized void send(byte[] frame) {
        if (current != null) {
            current.write(frame);
        }
    }

    @Override
    public synchronized boolean isConnected() {
        return current != null && !current.ended;
    }

    /**
     * The streams close and the system reports the link gone (ACL disconnected).
     */
    @Override
    public void drop() {
        synchronized (this) {
            if (!isConnected()) {
                return;
            }
            close();
        }
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(lamp.mac);
        Lamps.broadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
    }

    @Override
    public synchronized void close() {
        if (current != null) {
            current.end();
            current = null;
        }
    }

    /**
     * The app writes without flushing, which would leave the lamp's reader asleep for up to a
     * second; flushing wakes it at once.
     */
    private static final class FlushingPipe extends PipedOutputStream {
        FlushingPipe(PipedInputStream sink) throws IOException {
            super(sink);
        }

        @Override
        public void write(byte[] bytes, int offset, int length) throws IOException {
            super.write(bytes, offset, length);
            flush();
        }
    }

    private final class Connection extends Thread {
        private final PipedOutputStream replies;
        private final PipedInputStream requests;
        private volatile boolean ended;

        Connection(PipedOutputStream replies, PipedInputStream requests) {
            super("lamp " + lamp.name);
            setDaemon(true);
            this.replies = replies;
            this.requests = requests;
        }

        @Override
        public void run() {
            OrderResolver resolver = lamp.newRequestResolver();
            byte[] buffer = new byte[1024];
            try {
                int length;
                while ((length = requests.read(buffer)) != -1) {
                    for (byte[] request : resolver.resolver(Arrays.copyOf(buffer, length))) {
                        byte[] reply = lamp.handle(request);
                        if (reply != null) {
                            write(reply);
                        }
                    }
                }
            } catch (IOException e) {
                // The app closed its end, or the lamp dropped the link.
            }
            end();
        }

        synchronized void write(byte[] frame) {
            if (ended) {
                return;
            }
            try {
                replies.write(frame);
                replies.flush();
            } catch (IOException e) {
                end();
            }
        }

        void end() {
            ended = true;
            if (Thread.currentThread() != this) {
                interrupt();
            }
            try {
                replies.close();
            } catch (IOException ignored) {
            }
            try {
                requests.close();
            } catch (IOException ignored) {
            }
        }
    }
}

// Test scope: a plain stand-in for a lamp device (not the device rebuilt), the part all models
// share. A model's subclass says how it frames and what it answers.
package com.obbetia.connect.lightup.lamps;

import com.inuker.bluetooth.library.utils.ByteUtils;
import com.obbetia.connect.lightup.devices.OrderResolver;
import com.obbetia.connect.lightup.devices.OrderWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A lamp in range of the phone: its advertised name, MAC, model and the state that earlier
 * commands set. Each request payload that reaches it is recorded, then answered by answer() with
 * a reply payload built from that state. A model's handler overrides answer() and calls
 * super.answer() for the codes it does not handle.
 */
public abstract class Lamp {
    public final String name;
    public final String mac;
    public final String model;

    /**
     * What the lamp holds, by name (e.g. "alarm1.hour"); values are Integer or String.
     */
    protected final Map<String, Object> state = new ConcurrentHashMap<>();

    private final List<byte[]> received = new CopyOnWriteArrayList<>();

    /**
     * Signal strength at the phone (dBm), as scans report it.
     */
    public volatile int rssi = -60;

    protected Lamp(String name, String mac, String model) {
        this.name = name;
        this.mac = mac;
        this.model = model;
    }

    // ---- the model's part ----

    /**
     * The reply payload to one request payload, or null for none. Handlers read and change the
     * state here. The base answers nothing.
     */
    protected byte[] answer(byte[] request) {
        return null;
    }

    /**
     * Splits what arrives on one link into request payloads; one new resolver per link.
     */
    protected abstract OrderResolver newRequestResolver();

    /**
     * Frames the lamp's reply and notification payloads.
     */
    protected abstract OrderWrapper replyWrapper();

    /**
     * The link the app reaches this lamp through (classic socket or GATT).
     */
    public abstract LampLink link();

    // ---- what the links call ----

    /**
     * One request payload: recorded, then answered. Returns the framed reply, or null.
     */
    final synchronized byte[] handle(byte[] request) {
        received.add(Arrays.copyOf(request, request.length));
        byte[] reply = answer(request);
        return reply == null ? null : replyWrapper().wrap(reply);
    }

    // ---- for tests and the host ----

    /**
     * Sends a payload of the lamp's own accord (e.g. a timer that ended), framed like a reply.
     */
    public void send(byte... payload) {
        link().send(replyWrapper().wrap(payload));
    }

    /**
     * The received payloads as upper-case hex without separators, e.g. "0381".
     */
    public List<String> receivedHex() {
        List<String> hex = new ArrayList<>();
        for (byte[] payload : received) {
            hex.add(ByteUtils.byteToString(payload));
        }
        return hex;
    }

    public void clearReceived() {
        received.clear();
    }

    public int get(String key) {
        Object value = state.get(key);
        return value instanceof Integer ? (Integer) value : 0;
    }

    public String text(String key) {
        Object value = state.get(key);
        return value == null ? null : value.toString();
    }

    public void set(String key, Object value) {
        state.put(key, value);
    }

    public boolean isConnected() {
        return link().isConnected();
    }

    /**
     * Ends the link from the lamp's side, as when it is switched off.
     */
    public void dropLink() {
        link().drop();
    }

    /**
     * Reads a byte of a payload as 0..255.
     */
    protected static int u(byte[] payload, int index) {
        return index < payload.length ? payload[index] & 0xFF : 0;
    }

    /**
     * Stores the request's bytes after its code under the keys, in order, and echoes them after
     * the reply's code.
     */
    protected byte[] storeAndEcho(int code, byte[] request, String... keys) {
        byte[] reply = new byte[keys.length + 1];
        reply[0] = (byte) code;
        for (int i = 0; i < keys.length; i++) {
            set(keys[i], u(request, i + 1));
            reply[i + 1] = (byte) get(keys[i]);
        }
        return reply;
    }

    /**
     * The next station up or down from the frequency, wrapping round the band; stations ascend.
     */
    protected static int seek(int[] stations, int frequency, boolean up) {
        if (up) {
            for (int station : stations) {
                if (station > frequency) {
                    return station;
                }
            }
            return stations[0];
        }
        for (int i = stations.length - 1; i >= 0; i--) {
            if (stations[i] < frequency) {
                return stations[i];
            }
        }
        return stations[stations.length - 1];
    }

    @Override
    public String toString() {
        return model + " " + name + " " + mac;
    }
}

/*
 * Frames a payload for sending as FE EF, a length byte of payload size plus one, the payload and a
 * check byte, the same layout that WL75Resolver parses.
 */
package com.obbetia.connect.lightup.devices.wl75;

import com.obbetia.connect.lightup.devices.wl90.WL90Wrapper;

public class WL75Wrapper extends WL90Wrapper {
    public static final int FIXED_BYTE_COUNT = 4;

    @Override
    public byte[] wrap(byte[] data) {
        byte[] bytes = new byte[data.length + FIXED_BYTE_COUNT];
        bytes[0] = (byte) 0xFE;
        bytes[1] = (byte) 0xEF;
        bytes[2] = (byte) (data.length + 1);
        for (int i = 0; i < data.length; i++) {
            bytes[3 + i] = data[i];
        }
        // The check byte comes from the inherited madeCheckCode over the length byte and the
        // payload. WL75Resolver recomputes it with its own XOR and drops frames that do not match.
        bytes[bytes.length - 1] = madeCheckCode((byte) (data.length + 1), data);

        return bytes;
    }
}

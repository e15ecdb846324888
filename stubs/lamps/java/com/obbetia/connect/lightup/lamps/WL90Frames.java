// Test scope, part of the stand-in lamps (a plain stand-in for a lamp device, not the device
// rebuilt): the lamp's side of the WL90 framing, which the app has only the other half of.
package com.obbetia.connect.lightup.lamps;

import com.obbetia.connect.lightup.devices.OrderResolver;
import com.obbetia.connect.lightup.devices.OrderWrapper;
import com.obbetia.connect.lightup.devices.wl90.WL90Wrapper;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The app sends FE EF 0A len AB AA n payload check 55 0D 0A (WL90Wrapper) and reads FE EF 0C len
 * AB BB n payload check 55 0D 0A (WL90Resolver). A lamp does the opposite: it reads the first
 * form and answers in the second.
 */
final class WL90Frames {
    private WL90Frames() {
    }

    /**
     * Replies: the app's own WL90Wrapper frame with the reply header, 0C and BB. The check covers
     * only n and the payload, so it stays valid.
     */
    static final class ReplyWrapper extends OrderWrapper {
        private final WL90Wrapper wrapper = new WL90Wrapper();

        @Override
        public byte[] wrap(byte[] payload) {
            byte[] frame = wrapper.wrap(payload);
            frame[2] = 0x0C;
            frame[5] = (byte) 0xBB;
            return frame;
        }
    }

    /**
     * Requests from one stream: payloads of complete frames with a good check, in order. A frame
     * cut between chunks waits for the rest; bytes that start no good frame are skipped.
     */
    static final class RequestResolver extends OrderResolver {
        private final ByteArrayOutputStream pending = new ByteArrayOutputStream();

        @Override
        public List<byte[]> resolver(byte[] chunk) {
            pending.write(chunk, 0, chunk.length);
            byte[] bytes = pending.toByteArray();
            List<byte[]> payloads = new ArrayList<>();
            int at = 0;
            while (at < bytes.length) {
                if (!startsHeader(bytes, at)) {
                    at++;
                    continue;
                }
                if (bytes.length - at < 7) {
                    break;
                }
                int checkIndex = bytes[at + 3] & 0xFF;
                int end = at + checkIndex + 4;
                if (end > bytes.length) {
                    break;
                }
                int n = bytes[at + 6] & 0xFF;
                byte[] payload = new byte[Math.max(n - 2, 0)];
                boolean good = n >= 2 && 7 + payload.length == checkIndex
                        && bytes[end - 3] == 0x55 && bytes[end - 2] == 0x0D && bytes[end - 1] == 0x0A;
                if (good) {
                    System.arraycopy(bytes, at + 7, payload, 0, payload.length);
                    byte check = (byte) n;
                    for (byte b : payload) {
                        check ^= b;
                    }
                    good = check == bytes[at + checkIndex];
                }
                if (good) {
                    payloads.add(payload);
                    at = end;
                } else {
                    at++;
                }
            }
            pending.reset();
            pending.write(bytes, at, bytes.length - at);
            return payloads;
        }

        private static boolean startsHeader(byte[] bytes, int at) {
            int[] header = {0xFE, 0xEF, 0x0A, -1, 0xAB, 0xAA};
            for (int i = 0; i < header.length; i++) {
                if (at + i >= bytes.length) {
                    return true;
                }
                if (header[i] >= 0 && (bytes[at + i] & 0xFF) != header[i]) {
                    return false;
                }
            }
            return true;
        }
    }
}

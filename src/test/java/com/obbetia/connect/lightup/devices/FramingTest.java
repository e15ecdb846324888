/*
 * Builds frames with the wrappers and feeds hand-assembled byte streams to the resolvers,
 * comparing both with literal arrays. Each resolver call returns the payloads of the whole, valid
 * frames found in what it has been given. A resolver is reused where bytes held from one call must
 * complete a frame in the next, and made fresh where earlier input must not carry over.
 */
package com.obbetia.connect.lightup.devices;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obbetia.connect.lightup.devices.wl75.WL75Resolver;
import com.obbetia.connect.lightup.devices.wl75.WL75Wrapper;
import com.obbetia.connect.lightup.devices.wl90.WL90Bytes;
import com.obbetia.connect.lightup.devices.wl90.WL90Resolver;
import com.obbetia.connect.lightup.devices.wl90.WL90Wrapper;
import com.obbetia.connect.lightup.manager.AppBytes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The frames the app sends and the ones it accepts: WL90 requests FE EF 0A len AB AA n payload
 * check 55 0D 0A and replies FE EF 0C len AB BB ...; WL75 FE EF len payload check both ways. The
 * check is n (or len) XOR every payload byte. The older builders (AppBytes) log through Android.
 */
@RunWith(RobolectricTestRunner.class)
public class FramingTest {

    /**
     * Keeps each int's low eight bits, so 0xFE and the like need no byte casts.
     */
    private static byte[] bytes(int... values) {
        byte[] bytes = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            bytes[i] = (byte) values[i];
        }
        return bytes;
    }

    @Test
    public void wl90RequestFrameCarriesLengthAndCheck() {
        // One payload byte 0x12: n is 0x03 (payload length plus two), len 0x08 counts every byte
        // after it, and the check is 0x03 XOR 0x12 = 0x11.
        assertArrayEquals(bytes(0xFE, 0xEF, 0x0A, 0x08, 0xAB, 0xAA, 0x03, 0x12, 0x11, 0x55, 0x0D, 0x0A),
                new WL90Wrapper().wrap(bytes(0x12)));
        // Two payload bytes give n 0x04, len 0x09 and check 0x04 ^ 0x03 ^ 0x81 = 0x86.
        assertArrayEquals(bytes(0xFE, 0xEF, 0x0A, 0x09, 0xAB, 0xAA, 0x04, 0x03, 0x81, 0x86, 0x55, 0x0D, 0x0A),
                new WL90Wrapper().wrap(bytes(0x03, 0x81)));
    }

    @Test
    public void wl90ReplyIsTakenAcrossChunksAndABadFrameIsSkipped() {
        // Check 0x04 ^ 0xF0 ^ 0x02 = 0xF6; badCheck differs only in that byte.
        byte[] permission = bytes(0xFE, 0xEF, 0x0C, 0x09, 0xAB, 0xBB, 0x04, 0xF0, 0x02, 0xF6, 0x55, 0x0D, 0x0A);
        byte[] badCheck = bytes(0xFE, 0xEF, 0x0C, 0x09, 0xAB, 0xBB, 0x04, 0xF0, 0x02, 0xF7, 0x55, 0x0D, 0x0A);
        WL90Resolver resolver = new WL90Resolver();

        // A frame with a wrong check gives nothing; the good one after it is found.
        List<byte[]> first = resolver.resolver(concat(bytes(0x00, 0x33), badCheck, permission));
        // The junk 00 33 and the frame ending F7 yield nothing, so only one payload comes back.
        assertEquals(1, first.size());
        assertArrayEquals(bytes(0xF0, 0x02), first.get(0));

        // A frame cut in two arrives whole with the second chunk.
        assertTrue(resolver.resolver(slice(permission, 0, 5)).isEmpty());
        // The same resolver held the first five bytes, so together with this chunk the frame is
        // whole.
        List<byte[]> second = resolver.resolver(slice(permission, 5, permission.length));
        assertEquals(1, second.size());
        assertArrayEquals(bytes(0xF0, 0x02), second.get(0));
    }

    @Test
    public void wl90ResolverRejectsTheRequestFormAndAWrongTrailer() {
        WL90Resolver resolver = new WL90Resolver();
        // A wrapped request carries AA where a reply has BB, so it is not taken as a reply.
        assertTrue(resolver.resolver(new WL90Wrapper().wrap(bytes(0xF0, 0x02))).isEmpty());
        // A new resolver, so nothing held from the call above can join this input.
        WL90Resolver fresh = new WL90Resolver();
        // The good reply's bytes, but the trailer ends 0B instead of 0A.
        assertTrue(fresh.resolver(bytes(0xFE, 0xEF, 0x0C, 0x09, 0xAB, 0xBB, 0x04, 0xF0, 0x02, 0xF6, 0x55, 0x0D, 0x0B, 0x00)).isEmpty());
    }

    @Test
    public void olderWl90BuildersFrameTheSameRequestsAsTheNewer() {
        WL90Wrapper wrapper = new WL90Wrapper();
        // The older AppBytes result must match the newer payload after wrapping, byte for byte.
        assertArrayEquals(wrapper.wrap(WL90Bytes.requestDevicePermission()), AppBytes.queryDevicePermission());
        assertArrayEquals(wrapper.wrap(WL90Bytes.requestAlarm(WL90Bytes.ALARM_2_ID)), AppBytes.queryAlarm(1));
        assertArrayEquals(wrapper.wrap(WL90Bytes.updateRadioVolume(7)), AppBytes.setRadioVolume(7));
    }

    @Test
    public void wl75FrameRoundTripsAndABadCheckIsRejected() {
        byte[] frame = new WL75Wrapper().wrap(bytes(0x00, 0x75));
        // WL75 len 0x03 counts the payload and its check; check 0x03 ^ 0x00 ^ 0x75 = 0x76.
        assertArrayEquals(bytes(0xFE, 0xEF, 0x03, 0x00, 0x75, 0x76), frame);

        // The stray leading 0x13 is skipped and both frames in the one chunk come back in order.
        List<byte[]> two = new WL75Resolver().resolver(concat(bytes(0x13), frame, new WL75Wrapper().wrap(bytes(0xF4, 0x01, 0x1E))));
        assertEquals(2, two.size());
        assertArrayEquals(bytes(0x00, 0x75), two.get(0));
        assertArrayEquals(bytes(0xF4, 0x01, 0x1E), two.get(1));

        // A wrong check gives an empty list, whereas the stream below, cut off after its length
        // byte, gives null.
        assertTrue(new WL75Resolver().resolver(bytes(0xFE, 0xEF, 0x03, 0x00, 0x75, 0x77)).isEmpty());
        assertNull(new WL75Resolver().resolver(bytes(0xFE, 0xEF, 0x01)));
    }

    private static byte[] concat(byte[]... parts) {
        int length = 0;
        for (byte[] part : parts) {
            length += part.length;
        }
        byte[] all = new byte[length];
        int at = 0;
        for (byte[] part : parts) {
            System.arraycopy(part, 0, all, at, part.length);
            at += part.length;
        }
        return all;
    }

    private static byte[] slice(byte[] bytes, int from, int to) {
        byte[] part = new byte[to - from];
        System.arraycopy(bytes, from, part, 0, part.length);
        return part;
    }
}

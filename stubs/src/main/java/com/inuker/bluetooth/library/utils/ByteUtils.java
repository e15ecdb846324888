// Stands in for BluetoothKit's com.inuker.bluetooth.library.utils.ByteUtils (not served by any
// registry): only the members the app calls.
package com.inuker.bluetooth.library.utils;

import java.nio.charset.StandardCharsets;

public class ByteUtils {

    /**
     * Upper-case hex, two digits a byte, no separators: {0x0A, (byte) 0xFE} gives "0AFE". Null
     * gives "".
     */
    public static String byteToString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        if (bytes != null) {
            for (byte b : bytes) {
                sb.append(String.format("%02X", b));
            }
        }
        return sb.toString();
    }

    /**
     * The bytes read as ASCII text, e.g. a firmware version string. Null gives "".
     */
    public static String byteToAsciiString(byte[] bytes) {
        return bytes == null ? "" : new String(bytes, StandardCharsets.US_ASCII);
    }
}

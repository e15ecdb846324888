/*
 * Splits a received byte array into the payloads of the valid frames it holds. A frame is FE EF,
 * then a length byte equal to payload size plus one, then the payload, then an XOR check byte.
 * Bytes that are not part of a matching frame are skipped.
 */
package com.obbetia.connect.lightup.devices.wl75;

import com.obbetia.connect.lightup.devices.OrderResolver;

import java.util.ArrayList;
import java.util.List;

public class WL75Resolver extends OrderResolver {
    @Override
    public List<byte[]> resolver(byte[] data) {
        // Returns null for null input or fewer than four bytes, but returns an empty list when no
        // valid frame is found.
        if(data == null || data.length < 4){
            return null;
        }
        //check head and check code, this is for remove other protocal byte array
        List<byte[]> ret = new ArrayList<>();
        int length = data.length;
        for(int i = 0; i < length; i++){
            if(i + 4 > length){
                break;
            }

            if(data[i] != (byte) 0xFE || data[i + 1] != (byte) 0xEF){
                continue;
            }

            // The total frame size comes from the length byte. Example: FE EF 02 01 03 gives 2 + 3
            // = 5 bytes and the one-byte payload 01. A length byte of 0 gives 3 and is skipped.
            int commandLength = (data[i + 2] & 0xFF) + 3;
            if(commandLength < 4){
                continue;
            }

            // A frame that runs past the end stops the scan, so no later bytes in this array are
            // examined.
            if(i + commandLength - 1 >= length){
                break;
            }
            byte[] element = new byte[commandLength];
            System.arraycopy(data, i, element, 0, commandLength);
            byte[] content = new byte[element.length - 4];
            System.arraycopy(element, 3, content, 0, content.length);

            // For payload 01 the check is 0x02 XOR 0x01 = 0x03, which matches the frame's last
            // byte.
            byte checkCode = madeCheckCode((byte)(content.length + 1), content);

            if(checkCode == element[element.length - 1]){
                ret.add(content);
                // On a match, the scan jumps to the byte after the frame. On a mismatch, it
                // resumes one byte after the FE, so a false header inside other data does not hide
                // a real frame.
                i += element.length - 1;
            }
        }

        return ret;

    }

    /**
     * XORs the length byte with every payload byte, so an empty payload returns the length
     * unchanged.
     */
    protected byte madeCheckCode(byte length, byte[] data){
        for (byte element : data) {
            length ^= element;
        }

        return length;
    }
}

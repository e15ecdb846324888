/*
 * Frames an outgoing payload as FE EF 0A len AB AA n payload check 55 0D 0A, where len = 7 +
 * payload length, n = payload length + 2, and check is the XOR of n and each payload byte. For the
 * payload 00 02 that gives 13 bytes: FE EF 0A 09 AB AA 04 00 02 06 55 0D 0A, with check 4 ^ 0 ^ 2
 * = 6.
 */
package com.obbetia.connect.lightup.devices.wl90;

import com.obbetia.connect.lightup.devices.OrderWrapper;

public class WL90Wrapper extends OrderWrapper {
    public static final int FIXED_BYTE_COUNT = 11;
    @Override
    public byte[] wrap(byte[] data) {
        int fixedLength = FIXED_BYTE_COUNT;
        byte[] dataBytes = new byte[data.length + fixedLength];

        int frameHeaderByte = 0xFE;
        int frameHeaderTwoByte = 0xEF;
        int loginByte = 0x0A;
        int orderByte = 7 + data.length;
        byte checkCode = 0;
        int frameHeaderThreeByte = 0xAB;
        int frameHeaderFourByte = 0xAA;
        int orderContentByte = data.length + 2;
        int frameEndByte = 0x55;
        int frameEndTwoByte = 0x0D;
        int frameEndThreeByte = 0x0A;

        dataBytes[0] = (byte) frameHeaderByte;
        dataBytes[1] = (byte) frameHeaderTwoByte;
        dataBytes[2] = (byte) loginByte;
        dataBytes[3] = (byte) orderByte;
        dataBytes[4] = (byte) frameHeaderThreeByte;
        dataBytes[5] = (byte) frameHeaderFourByte;
        dataBytes[6] = (byte) orderContentByte;
        //赋值dataBytes
        for (int i = 0; i < data.length; i++) {
            dataBytes[7 + i] = data[i];
        }
        checkCode = madeCheckCode((byte) orderContentByte, data);
        // len doubles as the index of the check byte, since seven bytes of header and n precede
        // the payload.
        dataBytes[orderByte] = (byte) checkCode;
        dataBytes[orderByte + 1] = (byte) frameEndByte;
        dataBytes[orderByte + 2] = (byte) frameEndTwoByte;
        dataBytes[orderByte + 3] = (byte) frameEndThreeByte;
        return dataBytes;
    }

    protected byte madeCheckCode(byte command, byte[] commands) {
        int xor = command;
        for (int i = 0; i < commands.length; i++) {
            xor ^= commands[i];
        }
        return (byte) xor;
    }
}

/*
 * Splits raw incoming bytes into command payloads. Each call prepends bytes left over from the
 * previous call, scans for frames shaped FE EF 0C len AB BB n payload check 55 0D 0A, verifies the
 * XOR check and returns payloads in arrival order. The unscanned tail is kept in invalidBytes for
 * the next call, so one instance must serve a single byte stream.
 */
package com.obbetia.connect.lightup.devices.wl90;

import com.obbetia.connect.lightup.devices.OrderResolver;

import java.util.ArrayList;
import java.util.List;

public class WL90Resolver extends OrderResolver {
    byte[] invalidBytes = null;
    @Override
    public List<byte[]> resolver(byte[] srcBytes) {
        if (srcBytes == null) {
            return null;
        }
        //如果不为空，合并
        List<byte[]> receiveBytesList = null;
        byte[] orderBytes = null;
        byte[] newDatas = null;
        int startIndex = 0;
        byte[] receiveBytes = srcBytes;
        if (invalidBytes != null) {
            newDatas = new byte[receiveBytes.length + invalidBytes.length];
            System.arraycopy(invalidBytes, 0, newDatas, 0, invalidBytes.length);
            System.arraycopy(receiveBytes, 0, newDatas, invalidBytes.length, receiveBytes.length);
            receiveBytes = newDatas;
        }
        receiveBytesList = new ArrayList<>();
        int length = 0;
        int checkOut = receiveBytes.length;
        //判断数据是否满足最小条件
        for (startIndex = 0; startIndex < checkOut && startIndex + 10 < checkOut; startIndex++) {
            //查找第一次信息的开始位置
            if (((receiveBytes[startIndex] & 0xff) == 0xFE) && ((receiveBytes[startIndex + 1] & 0xff) == 0xEF) && (receiveBytes[startIndex + 2] == 0x0C)
                    && ((receiveBytes[startIndex + 4] & 0xff) == 0xAB) && ((receiveBytes[startIndex + 5] & 0xff) == 0xBB)) {
                //长度
                length = receiveBytes[startIndex + 3] & 0xff;
                //数据不完整，等待后续数据
                if ((startIndex + length + 3) >= checkOut) {
                    break;
                }
                //结束位置
                if ((receiveBytes[startIndex + length + 1] == 0x55) && (receiveBytes[startIndex + length + 2] == 0x0D) && (receiveBytes[startIndex + length + 3] == 0x0A)) {
                    // n counts the payload plus two, so a 2-byte payload has n = 4 and needs len
                    // of at least 9.
                    int dataLength = (receiveBytes[startIndex + 6] & 0xff) - 2;
                    if (dataLength < 0 || dataLength + 7 > length) {
                        continue;
                    }
                    byte[] orderDataBytes = new byte[length + 4];
                    System.arraycopy(receiveBytes, startIndex, orderDataBytes, 0, orderDataBytes.length);
                    orderBytes = new byte[dataLength];
                    System.arraycopy(orderDataBytes, 7, orderBytes, 0, orderBytes.length);
                    byte checkCode = madeCheckCode((byte) (dataLength + 2), orderBytes);
                    // On a mismatch startIndex is not advanced, so scanning resumes at the next
                    // byte; on a match it jumps to the frame's final byte and the loop increment
                    // moves past it.
                    if (checkCode == orderDataBytes[orderDataBytes.length - 4]) {
                        receiveBytesList.add(orderBytes);
                        startIndex = startIndex + length + 3;
                    }
                }
            }
        }
        if (startIndex < checkOut) {
            invalidBytes = new byte[checkOut - startIndex];
            //无效数据
            System.arraycopy(receiveBytes, startIndex, invalidBytes, 0, invalidBytes.length);
        } else {
            invalidBytes = null;
        }
        return receiveBytesList;
    }

    protected byte madeCheckCode(byte command, byte[] commands) {
        // XOR of the n byte and every payload byte, as in WL90Wrapper; widening to int does not
        // change the low eight bits returned.
        int xor = command;
        for (int i = 0; i < commands.length; i++) {
            xor ^= commands[i];
        }
        return (byte) xor;
    }
}

/*
 * Builds the byte frames the app sends to the device and checks the framing of the frames that
 * come back. Each command method fills a small payload: a length slot, a byte that selects the
 * command, the arguments, a 0x00 check slot and a closing 0x55. getBytes fills both slots and
 * wraps the payload in a fixed header and trailer. Every builder logs the finished frame in hex
 * and returns it, and no state is kept between calls. checkBytesValidity tests the matching header
 * and trailer on incoming data, and madeCheckCode supplies the XOR check byte.
 */
package com.obbetia.connect.lightup.manager;

import com.obbetia.connect.lightup.model.AlarmItem;
import com.inuker.bluetooth.library.utils.ByteUtils;
import com.inuker.bluetooth.library.utils.log.LogUtils;

import java.util.Calendar;

public class AppBytes {
    public static String TAG = AppBytes.class.getSimpleName();

    /**
     * 组装公共的协议头尾
     */
    public static byte[] getBytes(byte[] data) {
        //定义数据包
        byte[] bytes = new byte[8 + data.length];
        //自动组装长度
        data[0] = (byte) (data.length - 1);
        //校验码
        data[data.length - 2] = madeCheckCode(0, data.length - 2, data);

        //添加协议头
        bytes[0] = (byte) 0xFE;
        // The payload array is changed in place before it is copied: data[0] becomes data.length -
        // 1 and data[length - 2] becomes the XOR of every byte before it, so the payload needs at
        // least two bytes. For 00 00 02 00 55, data[0] becomes 04, the check byte is 04^00^02 =
        // 06, and the frame is FE EF 0A 09 AB AA 04 00 02 06 55 0D 0A.
        bytes[1] = (byte) 0xEF;
        bytes[2] = (byte) 0x0A;
        //后续字节长度
        bytes[3] = (byte) (bytes.length - 4);
        // bytes[3] counts every byte after itself. Like data[0], it is cast to byte, so a payload
        // longer than 251 bytes would make the count wrap.
        bytes[4] = (byte) 0xAB;
        bytes[5] = (byte) 0xAA;
        //载入数据
        for (int i = 0; i < data.length; i++) {
            // The payload starts at offset 6, right after the six header bytes, and ends just
            // before the two trailer bytes, so 6 + data.length + 2 fills the array exactly.
            bytes[i + 6] = data[i];
        }
        //添加协议尾
        bytes[bytes.length - 2] = (byte) 0x0D;
        bytes[bytes.length - 1] = (byte) 0x0A;
        return bytes;
    }

    /**
     * 检查返回数据的有效性
     */
    public static boolean checkBytesValidity(byte[] returnData) {
        // Null input, or input shorter than 12 bytes, returns false without any comparison.
        boolean result = false;
        // offset moves forward only while each header comparison succeeds, because && stops at the
        // first mismatch.
        int offset = 0;
//        判断是否是有效数据包
        if (returnData != null && returnData.length >= 12) {
            // A response must start FE EF 0C, then a length byte equal to the total size minus 4,
            // then AB BB, and it must end 55 0D 0A. Only these framing bytes are compared; the XOR
            // check byte is not recomputed here.
            int len = returnData.length;
//            判断开头数据是否正确
            boolean isValidity = returnData[offset++] == (byte) 0xFE
                    && returnData[offset++] == (byte) 0xEF
                    && returnData[offset++] == (byte) 0x0C
                    && returnData[offset++] == (byte) (len - 4)
                    && returnData[offset++] == (byte) 0xAB
                    && returnData[offset++] == (byte) 0xBB;
//            判断结尾数据是否正确
            isValidity = isValidity && returnData[len - 1] == (byte) 0x0A
                    && returnData[len - 2] == (byte) 0x0D
                    && returnData[len - 3] == (byte) 0x55;
            result = isValidity;
        }
        return result;
    }

    /**
     * 查询设备初始化权限
     */
    public static byte[] queryDevicePermission() {
        // Command 0x00 with one argument, 0x02; the worked frame above in getBytes is this
        // payload.
        byte[] data = new byte[]{0x00, 0x00, 0x02, 0x00, 0x55};
        data = getBytes(data);
        LogUtils.i(TAG, "" + ByteUtils.byteToString(data));
        return data;
    }

    /**
     * 向设备同步手机时钟
     */
    public static byte[] syncTime() {
        Calendar c = Calendar.getInstance();
        c.setLenient(true);
        // 获取年
        int year = c.get(Calendar.YEAR) - 2000;
        // 获取月 因为月份是从零开始所以需要将值加一 否则将会当前月的上一个月份
        int month = c.get(Calendar.MONTH) + 1;
        // 获取日
        int day = c.get(Calendar.DATE);
        // 获取时
        int hour = c.get(Calendar.HOUR_OF_DAY);
        // 获取分
        int minute = c.get(Calendar.MINUTE);
        // 获取秒
        int second = c.get(Calendar.SECOND);
        // 获取星期几 返回的值是1-7;1是周日以此类推;固将值减一变成0-6
        int week = c.get(Calendar.DAY_OF_WEEK) - 1;

        // The time fields run from second up to year, smallest unit first. The year is sent as
        // years since 2000 so it fits in one byte, and the weekday runs from 0 for Sunday to 6 for
        // Saturday.
        byte[] data = new byte[]{0x00, 0x01, (byte) second, (byte) minute, (byte) hour, (byte) week, (byte) day, (byte) month, (byte) year, 0x00, 0x55};
        data = getBytes(data);
        LogUtils.i(TAG, "同步手机时间：" + ByteUtils.byteToString(data));
        return data;
    }

    /**
     * 向设备查询Alarm设置
     */
    public static byte[] queryAlarm(int postion) {
        byte direction = (byte) 0x81;
        // Positions 0, 1 and 2 map to 0x81, 0x87 and 0x83, and any other value keeps the 0x81
        // default. These are the synchronizeWL90Alarm codes with the 0x80 bit set, sent under the
        // same command 0x03.
        if (postion == 0) {
            direction = (byte) 0x81;
        } else if (postion == 1) {
            direction = (byte) 0x87;
        } else if (postion == 2) {
            direction = (byte) 0x83;
        }

        byte[] data = new byte[]{0x00, 0x03, direction, 0x00, 0x55};
        data = getBytes(data);
        LogUtils.i(TAG, postion + "" + ByteUtils.byteToString(data));
        return data;
    }

    /**
     * 向设备查询Radio信息
     */
    public static byte[] queryRadio(int postion) {
        // The int position is cast to a byte, so only its low eight bits are sent; the same holds
        // for every int argument below.
        byte[] data = new byte[]{0x00, 0x04, (byte) postion, 0x00, 0x55};
        data = getBytes(data);
        LogUtils.i(TAG, "" + ByteUtils.byteToString(data));
        return data;
    }

    /**
     * 再次查询Radio信息
     */
    public static byte[] queryRadio2() {
        // Gives the same frame as loopRadioInfo: command 0x07 with no argument.
        byte[] data = new byte[]{0x00, 0x07, 0x00, 0x55};
        data = getBytes(data);
        LogUtils.i(TAG, "" + ByteUtils.byteToString(data));
        return data;
    }

    /**
     * 循环请求Radio信息
     */
    public static byte[] loopRadioInfo() {
        byte[] data = new byte[]{0x00, 0x07, 0x00, 0x55};
        data = getBytes(data);
        LogUtils.i(TAG, "" + ByteUtils.byteToString(data));
        return data;
    }

    /**
     * 请求设备调频
     */
    public static byte[] requestTune(int dir, int willtune) {
        // Two one-byte arguments under command 0x0A, dir first and willtune second.
        byte[] data = new byte[]{(byte) 0x00, (byte) 0x0A, (byte) dir, (byte) willtune, 0x00, 0x55};
        data = getBytes(data);
        LogUtils.i(TAG, "" + ByteUtils.byteToString(data));
        return data;
    }

    /**
     * 发送Save Frequency
     */
    public static byte[] saveFrequency() {
        // Command 0x0E with no argument.
        byte[] data = new byte[]{0x00, 0x0E, 0x00, 0x55};
        data = getBytes(data);
        LogUtils.i(TAG, "" + ByteUtils.byteToString(data));
        return data;
    }

    /**
     * 发送设置Presst Memory
     */
    public static byte[] setPresstMemory(int postion) {
        // Command 0x09 with the position as its only argument.
        byte[] data = new byte[]{0x00, 0x09, (byte) postion, 0x00, 0x55};
        data = getBytes(data);
        LogUtils.i(TAG, "Radio设置Presst Memory：" + ByteUtils.byteToString(data));
        return data;
    }

    /**
     * 设置Radio音量
     */
    public static byte[] setRadioVolume(int postion) {
        byte[] data = new byte[]{0x00, 0x0B, (byte) postion, 0x00, 0x55};
        data = getBytes(data);
        LogUtils.i(TAG, "" + ByteUtils.byteToString(data));
        return data;
    }

    /**
     * 设置Radio Timer->time
     */
    public static byte[] setRadioTime(int time) {
        // Command 0x0D; a time above 255 loses its high bits in the cast.
        byte[] data = new byte[]{0x00, 0x0D, (byte) time, 0x00, 0x55};
        data = getBytes(data);
        LogUtils.i(TAG, "Radio设置Timer->time：" + ByteUtils.byteToString(data));
        return data;
    }

    /**
     * 向设备查询WL90light信息
     */
    public static byte[] queryWL90Light() {
        // Command 0x30 with argument 0x01, the same frame as loopLightInfo; argument 0x02 gives
        // the moon-light query.
        byte[] data = new byte[]{0x00, 0x30, 0x01, 0x00, 0x55};
        data = getBytes(data);
        LogUtils.i(TAG, "" + ByteUtils.byteToString(data));
        return data;
    }

    /**
     * 循环请求WL90Light信息
     */
    public static byte[] loopLightInfo() {
        byte[] data = new byte[]{0x00, 0x30, 0x01, 0x00, 0x55};
        data = getBytes(data);
        LogUtils.i(TAG, "" + ByteUtils.byteToString(data));
        return data;
    }

    /**
     * 循环请求MoonLight信息
     */
    public static byte[] loopMoonLightInfo() {
        // Same frame as queryWL90MoonLight.
        byte[] data = new byte[]{0x00, 0x30, 0x02, 0x00, 0x55};
        data = getBytes(data);
        LogUtils.i(TAG, "" + ByteUtils.byteToString(data));
        return data;
    }

    /**
     * 发送打开或关闭WL90Light
     */
    public static byte[] openWL90Light(int isEnable, int postion) {
        byte direction = 53;
        // Decimal 55 (0x37) is chosen only when isEnable is exactly 1, and any other value sends
        // 53 (0x35).
        if (isEnable == 1) {
            direction = 55;
        } else {
            direction = 53;
        }
        byte[] data = new byte[]{0x00, direction, (byte) postion, 0x00, 0x55};
        data = getBytes(data);
        LogUtils.i(TAG, "打开或关闭Light：" + ByteUtils.byteToString(data));
        return data;
    }

    /**
     * 设置WL90Light亮度
     */
    public static byte[] setWL90LightBrightness(int breight, int postion) {
        byte direction = (byte) 0x31;
        // The position goes before the brightness in the payload, even though the parameters come
        // in the other order.
        byte[] data = new byte[]{0x00, direction, (byte) postion, (byte) breight, (byte) 0x00, (byte) 0x55};
        data = getBytes(data);
        LogUtils.i(TAG, "" + ByteUtils.byteToString(data));
        return data;
    }

    /**
     * 打开或关闭WL90LightTimer
     */
    public static byte[] openWL90LightTimer(int isEnable, int postion) {
        byte direction = 54;
        // Decimal 56 (0x38) is chosen only when isEnable is exactly 1, and any other value sends
        // 54 (0x36).
        if (isEnable == 1) {
            direction = 56;
        } else {
            direction = 54;
        }
        byte[] data = new byte[]{0x00, direction, (byte) postion, 0x00, 0x55};
        data = getBytes(data);
        LogUtils.i(TAG, "打开或关闭Light->Timer ：" + ByteUtils.byteToString(data));
        return data;
    }

    /**
     * 设置WL90LightTimer
     */
    public static byte[] setWL90LightTimer(int time, int postion) {
        // Decimal 51 is 0x33; the payload is the position, then the time.
        byte direction = 51;
        byte[] data = new byte[]{0x00, direction, (byte) postion, (byte) time, 0x00, 0x55};
        data = getBytes(data);
        LogUtils.i(TAG, "" + ByteUtils.byteToString(data));
        return data;
    }

    /**
     * 查询MoonLight
     */
    public static byte[] queryWL90MoonLight() {
        byte[] data = new byte[]{0x00, 0x30, 0x02, 0x00, 0x55};
        data = getBytes(data);
        LogUtils.i(TAG, "" + ByteUtils.byteToString(data));
        return data;
    }

    /**
     * 设置MoonLight_Scence
     */
    public static byte[] setWL90MoonLightScence(int scence) {
        // Command 0x34 with the scene value as one byte.
        byte[] data = new byte[]{0x00, 0x34, (byte) scence, 0x00, 0x55};
        data = getBytes(data);
        LogUtils.i(TAG, "设置MoonLight_Scence：" + ByteUtils.byteToString(data));
        return data;
    }

    /**
     * 设置MoonLight Color
     */
    public static byte[] setWL90MoonLightColor(int r, int g, int b) {
        byte direction = 0x32;
        // Red, green and blue take one byte each, so values from 0 to 255 fit exactly.
        byte[] data = new byte[]{0x00, direction, (byte) r, (byte) g, (byte) b, 0x00, 0x55};
        data = getBytes(data);
        LogUtils.i(TAG, "" + ByteUtils.byteToString(data));
        return data;
    }

    /**
     * 打开音乐模式
     */
    public static byte[] openMusicMode() {
        // Command 0x10 with no argument.
        byte[] data = new byte[]{0x00, 0x10, 0x00, 0x55};
        data = getBytes(data);
        LogUtils.i(TAG, "打开音乐模式：" + ByteUtils.byteToString(data));
        return data;
    }

    /**
     * 设置Alarm
     */
    public static byte[] synchronizeWL90Alarm(int postion, AlarmItem item) {
        byte direction = 0x01;
        // Positions 0, 1 and 2 map to 0x01, 0x07 and 0x03, and any other value keeps 0x01.
        // queryAlarm uses the same codes with 0x80 added.
        if (postion == 0) {
            direction = 0x01;
        } else if (postion == 1) {
            direction = 0x07;
        } else if (postion == 2) {
            direction = 0x03;
        }
        // item must not be null, because every field is read from it. Booleans become 1 or 0, and
        // the minute goes before the hour, as in syncTime.
        byte[] data = new byte[]{0x00,
                0x03,
                direction,
                (byte) (item.isEnabled() ? 0x01 : 0x00),
                (byte) item.getMin(),
                (byte) item.getHour(),
                (byte) item.getAlarmDays(),
                (byte) item.getIntTone(),
                (byte) item.getVolume(),
                (byte) item.getMTextSnooze(),
                (byte) (item.isSunReisCb() ? 0x01 : 0x00),
                (byte) item.getSunRiseTimeSb(),
                (byte) item.getSunRiseLightSb(),
                0x00,
                0x55};
        data = getBytes(data);
        LogUtils.i(TAG, "" + postion + ":" + ByteUtils.byteToString(data));
        return data;
    }

    /**
     * 同步Settings
     */
    public static byte[] synchronizeSetting(int brightness, int date, int time, int feedback, int fade) {
        byte direction = 0x02;
        // The five settings follow the parameter order, under command 0x02.
        byte[] data = new byte[]{0x00, direction, (byte) brightness, (byte) date, (byte) time, (byte) feedback, (byte) fade, 0x00, 0x55};
        data = getBytes(data);
        LogUtils.i(TAG, "" + ByteUtils.byteToString(data));
        return data;
    }

    /**
     * 从设备同步设置
     */
    public static byte[] settingDevice2App() {
        // Command 0x12 with no argument.
        byte[] data = new byte[]{0x00, 0x12, 0x00, 0x55};
        data = getBytes(data);
        LogUtils.i(TAG, "从设备同步设置：" + ByteUtils.byteToString(data));
        return data;
    }

    /**
     * 打开或关闭Radio
     */
    public static byte[] openWL90Radio(boolean isOpen) {
        byte direction = 0x08;
        int open = 0x01;
        // true sends 1 and false sends 0, under command 0x08.
        if (isOpen) {
            open = 0x01;
        } else {
            open = 0;
        }
        byte[] data = new byte[]{0x00, direction, (byte) open, 0x00, 0x55};
        data = getBytes(data);
        LogUtils.i(TAG, "打开或关闭Radio：" + ByteUtils.byteToString(data));
        return data;
    }

    /**
     * 打开或关闭Radio ->sleep timer
     */
    public static byte[] openWL90SleepTimer(boolean isOpen) {
        byte direction = 0x0C;
        int open = 0x01;
        // Same on/off encoding as openWL90Radio, but under command 0x0C.
        if (isOpen) {
            open = 0x01;
        } else {
            open = 0;
        }
        byte[] data = new byte[]{0x00, direction, (byte) open, 0x00, 0x55};
        data = getBytes(data);
        LogUtils.i(TAG, "打开或关闭Radio ->sleep timer：" + ByteUtils.byteToString(data));
        return data;
    }

    /**
     * 设置音乐的音量
     */
    public static byte[] setMusicVolume(int postion) {
        // Command 0x14 with the volume as one byte.
        byte[] data = new byte[]{0x00, 0x14, (byte) postion, 0x00, 0x55};
        data = getBytes(data);
        LogUtils.i(TAG, "" + ByteUtils.byteToString(data));
        return data;
    }

    /**
     * 查询歌曲信息
     */
    public static byte[] queryMusicInfo() {
        // Command 0x17 with no argument.
        byte[] data = new byte[]{0x00, 0x17, 0x00, 0x55};
        data = getBytes(data);
        LogUtils.i(TAG, "" + ByteUtils.byteToString(data));
        return data;
    }

    /**
     * 设置音乐的休眠时间定时器
     */
    public static byte[] setMusicSleep(int time) {
        // Command 0x16 with the time as one byte.
        byte[] data = new byte[]{0x00, 0x16, (byte) time, 0x00, 0x55};
        data = getBytes(data);
        LogUtils.i(TAG, "" + ByteUtils.byteToString(data));
        return data;
    }

    /**
     * 打开或关闭音乐的休眠功能
     */
    public static byte[] openSleepOrClose(int open) {
        // open is sent as given, not mapped to 1 or 0 the way the boolean toggles are.
        byte[] data = new byte[]{0x00, 0x15, (byte) open, 0x00, 0x55};
        data = getBytes(data);
        LogUtils.i(TAG, " 打开或关闭音乐的休眠功能："
                + ByteUtils.byteToString(data));
        return data;
    }

    /**
     * 关闭音乐A2DP
     */
    public static byte[] closeA2DP() {
        // Command 0x24 with no argument.
        byte[] data = new byte[]{0x00, 0x24, 0x00, 0x55};
        data = getBytes(data);
        LogUtils.i(TAG, "" + ByteUtils.byteToString(data));
        return data;
    }

    /**
     * 检查设备的A2DP
     */
    public static byte[] checkA2DP() {
        // Command 0x0F with no argument.
        byte[] data = new byte[]{0x00, 0x0F, 0x00, 0x55};
        data = getBytes(data);
        LogUtils.i(TAG, "" + ByteUtils.byteToString(data));
        return data;
    }

    /**
     * 创建校验码
     *
     * @param start 起始索引
     * @param end   结束索引
     * @param data  源数据
     * @return 返回异或结果
     */
    public static byte madeCheckCode(int start, int end, byte[] data) {
        byte code = 0;
        // XORs data[start] up to, but not including, data[end]; if end is not above start, the
        // loop never runs and 0 is returned. For the bytes 04 00 02 the result is 06.
        for (int i = 0; i < end - start; i++) {
            code ^= data[start + i];
        }
        return code;
    }

}

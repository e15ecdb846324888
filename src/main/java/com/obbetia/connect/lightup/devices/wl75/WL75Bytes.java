/*
 * Builds raw WL75 command payloads. Each static method returns a new array whose first byte is a
 * REQUEST_ opcode, followed by its arguments, with no header or checksum added. Each paired
 * RESPONSE_ code keeps the request's low four bits: requests 0x00 to 0x0F map to 0xF0 to 0xFF, and
 * requests 0x10 to 0x1F map to 0xE0 to 0xEF. Integer arguments are narrowed with (byte) casts, so
 * only their low eight bits are sent, and booleans become 1 or 0.
 */
package com.obbetia.connect.lightup.devices.wl75;

import com.obbetia.connect.lightup.model.AlarmInfo;
import com.obbetia.connect.lightup.model.SleepInfo;

import java.util.Calendar;

public class WL75Bytes {
    public final static byte REQUEST_DEVICE_PERMISSION = 0x00;
    public final static byte REQUEST_DEVICE_SETTING = 0x01;
    public final static byte REQUEST_UPDATE_SETTING = 0x02;
    public final static byte REQUEST_UPDATE_TIME = 0x03;
    public final static byte REQUEST_DEVICE_ALARM = 0x04;
    public final static byte REQUEST_UPDATE_ALARM = 0x05;
    public final static byte REQUEST_DEVICE_RADIO_STATUS = 0x06;
    public final static byte REQUEST_DEVICE_RADIO_CONTAIN_FREQUENCY_ONE = 0x07;
    public final static byte REQUEST_DEVICE_RADIO_CONTAIN_FREQUENCY_TWO = 0x08;
    public final static byte REQUEST_DEVICE_ENABLE = 0x09;
    public final static byte REQUEST_SET_RADIO_CHANNEL = 0x0A;
    public final static byte REQUEST_RADIO_SEARCH_CHANNEL = 0x0B;
    public final static byte REQUEST_RADIO_FINE_TUNING = 0x0C;
    public final static byte REQUEST_SET_RADIO_VOLUMN = 0x0D;
    public final static byte REQUEST_SET_RADIO_SLEEPTIMER_ENABLE = 0x0E;
    public final static byte REQUEST_SET_RADIO_SLEEPTIMER = 0x0F;
    public final static byte REQUEST_SAVE_RADIO_FREQUENCY = 0x10;
    public final static byte REQUEST_DEVICE_LIGHT = 0x11;
    public final static byte REQUEST_UPDATE_LIGHT_SWITCH = 0x12;
    public final static byte REQUEST_UPDATE_LIGHT_BRIGHTNESS = 0x13;
    public final static byte REQUEST_UPDATE_LIGHT_TIMER_SWITCH = 0x14;
    public final static byte REQUEST_UPDATE_LIGHT_TIME = 0x15;
    public final static byte REQUEST_DEVICE_MOODLIGHT = 0x16;
    public final static byte REQUEST_UPDATE_MOODLIGHT_SWITCH = 0x17;
    public final static byte REQUEST_UPDATE_MOODLIGHT_BRIGHTNESS = 0x18;
    public final static byte REQUEST_TURN_MOODLIGHT_TIMER = 0x19;
    public final static byte REQUEST_UPDATE_MOODLIGHT_TIME = 0x1A;
    public final static byte REQUEST_UPDATE_MOODLIGHT_COLOR = 0x1B;
    public final static byte REQUEST_UPDATE_MOODLIGHT_SCENE = 0x1C;

    public final static byte REQUEST_DEVICE_SLEEP_STATUS = 0x1D;

    public final static byte REQUEST_DEVICE_SLEEP_ENABLE = 0x1E;
    public final static byte REQUEST_SET_SLEEPINFO = 0x1F;

    /**
     * This shares the value 0x0A with REQUEST_SET_RADIO_CHANNEL, so the two names cannot appear as
     * separate cases in one switch statement.
     */
    public final static byte REQUEST_UPDATE_TUNE = 0x0A;



    public final static byte RESPONSE_DEVICE_PERMISSION = (byte)0xF0;
    public final static byte RESPONSE_DEVICE_SETTING = (byte)0xF1;
    public final static byte RESPONSE_UPDATE_SETTING = (byte)0xF2;
    public final static byte RESPONSE_UPDATE_TIME = (byte)0xF3;
    public final static byte RESPONSE_DEVICE_ALARM = (byte)0xF4;
    public final static byte RESPONSE_UPDATE_ALARM = (byte)0xF5;
    public final static byte RESPONSE_DEVICE_RADIO_STATUS = (byte)0xF6;
    public final static byte RESPONSE_DEVICE_RADIO_CONTAIN_FREQUENCY_ONE = (byte)0xF7;
    public final static byte RESPONSE_DEVICE_RADIO_CONTAIN_FREQUENCY_TWO = (byte)0xF8;
    public final static byte RESPONSE_DEVICE_ENABLE = (byte)0xF9;
    public final static byte RESPONSE_SET_RADIO_CHANNEL = (byte)0xFA;
    public final static byte RESPONSE_RADIO_SEARCH_CHANNEL = (byte)0xFB;
    public final static byte RESPONSE_RADIO_FINE_TUNING = (byte)0xFC;
    public final static byte RESPONSE_SET_RADIO_VOLUMN = (byte)0xFD;
    public final static byte RESPONSE_SET_RADIO_SLEEPTIMER_ENABLE = (byte)0xFE;
    public final static byte RESPONSE_SET_RADIO_SLEEPTIMER = (byte)0xFF;
    public final static byte RESPONSE_SAVE_RADIO_FREQUENCY = (byte)0xE0;
    public final static byte RESPONSE_DEVICE_LIGHT = (byte)0xE1;
    public final static byte RESPONSE_UPDATE_LIGHT_SWITCH = (byte)0xE2;
    public final static byte RESPONSE_UPDATE_LIGHT_BRIGHTNESS = (byte)0xE3;
    public final static byte RESPONSE_UPDATE_MOODLIGHT_TIME = (byte)0xEA;
    public final static byte RESPONSE_DEVICE_MOODLIGHT = (byte)0xE6;
    public final static byte RESPONSE_UPDATE_MOODLIGHT_SWITCH = (byte)0xE7;
    public final static byte RESPONSE_UPDATE_MOODLIGHT_BRIGHTNESS = (byte)0xE8;
    public final static byte RESPONSE_TURN_MOODLIGHT_TIMER = (byte)0xE9;
    public final static byte RESPONSE_UPDATE_MOODLIGHT_COLOR = (byte)0xEB;
    public final static byte RESPONSE_UPDATE_MOODLIGHT_SCENE = (byte)0xEC;

    public final static byte RESPONSE_DEVICE__SLEEP_STATUS = (byte)0xED;
    /**
     * This is the one response code below 0xE0, and no request opcode in this class pairs with it.
     */
    public final static byte RESPONSE_TIMER_END = (byte)0xB0;

    public final static byte RESPONSE_DEVICE_SLEEP_ENABLE = (byte)0xEE;
    public final static byte RESPONSE_SET__SLEEPINFO = (byte)0xEF;

    /**
     * Equal to RESPONSE_SET_RADIO_CHANNEL (0xFA), in line with the shared 0x0A request value.
     */
    public final static byte RESPONSE_UPDATE_TUNE = (byte)0xFA;

    public static final int ALARM_1_ID = 1;
    public static final int ALARM_2_ID = 2;

    /**
     * PART_INDEX_1 and PART_INDEX_2 equal the only two partId values that updateSleep turns into a
     * message.
     */
    public static final int PART_INDEX_1 = 1;
    public static final int PART_INDEX_2 = 2;

    public static final byte TYPE_TUNE = 0;
    public static final byte TYPE_SEEK = 1;

    public static final byte DIRECTION_NEXT = 0;
    public static final byte DIRECTION_PERIOUS = 1;


    public static byte[] requestDevicePermission(){
        return new byte[]{REQUEST_DEVICE_PERMISSION, 0x75};
    }

    public static byte[] requestDeviceSetting(){
        return new byte[]{REQUEST_DEVICE_SETTING};
    }

    /**
     * The four settings follow the opcode in argument order (mode, state, battery, led), each cut
     * to its low byte.
     */
    public static byte[] updateDeviceSetting(int mode, int state, int battery, int led){
        return new byte[]{REQUEST_UPDATE_SETTING, (byte) mode, (byte) state, (byte) battery, (byte) led};
    }

    /**
     * Sends the current local time from Calendar.getInstance as six bytes in rising unit order,
     * seconds first and year last.
     */
    public static byte[] updateDeviceTime(){
        Calendar now = Calendar.getInstance();
        now.setLenient(true);
        // The year is sent as an offset from 2000 so it fits in one byte. The month is shifted up
        // by one because Calendar.MONTH counts from 0.
        int year = now.get(Calendar.YEAR) - 2000;
        int month = now.get(Calendar.MONTH) + 1;
        int day = now.get(Calendar.DAY_OF_MONTH);
        int hour = now.get(Calendar.HOUR_OF_DAY);
        int minute = now.get(Calendar.MINUTE);
        int second = now.get(Calendar.SECOND);

        return new byte[]{REQUEST_UPDATE_TIME, (byte) second, (byte) minute, (byte) hour, (byte) day, (byte) month, (byte) year};
    }

    public static byte[] requestAlarm(int index){
        return new byte[]{REQUEST_DEVICE_ALARM, (byte) index};
    }

    public static byte[] updateAlarm(AlarmInfo alarmInfo){
        // The message holds eleven bytes: opcode, alarm id, minute, hour, days-with-enable, tone,
        // volume, snooze, wake-up, sunrise and light. Adding a field means growing the array too,
        // or the extra write throws ArrayIndexOutOfBoundsException.
        byte[] ret = new byte[11];
        int index = 0;
        ret[index++] = REQUEST_UPDATE_ALARM;
        ret[index++] = (byte) alarmInfo.getAlarmId();
        ret[index++] = (byte) alarmInfo.getMin();
        ret[index++] = (byte) alarmInfo.getHour();
        // Bit 7 carries the enable flag, so the days mask must fit in the low seven bits. Example:
        // days 0x1F enabled gives 0x9F, and disabled it stays 0x1F. As a Java byte, 0x9F is
        // negative, but its bit pattern is unchanged.
        int day = alarmInfo.getDays() | (alarmInfo.isEnable() ? 1 << 7 : 0);
        ret[index++] = (byte) day;
        ret[index++] = (byte) alarmInfo.getTone();
        ret[index++] = (byte) alarmInfo.getVolume();
        ret[index++] = (byte) alarmInfo.getSnooze();
        ret[index++] = (byte) alarmInfo.getWakeUp();
        ret[index++] = (byte) alarmInfo.getSunrise();
        ret[index++] = (byte) alarmInfo.getLight();

        return ret;
    }

    /**
     * Sleep settings travel as two separate 5-byte messages chosen by partId, with the part number
     * repeated in byte 1. Any partId other than 1 or 2 returns null, so callers must handle that.
     */
    public static byte[] updateSleep(int partId, SleepInfo sleepInfo){
        byte[] bytes = null;
        if(partId == 1){
            bytes = new byte[5];
            int index = 0;
            bytes[index++] = REQUEST_SET_SLEEPINFO;
            bytes[index++] = 0x01;
            bytes[index++] = (byte) sleepInfo.getTimer();
            bytes[index++] = (byte) sleepInfo.getLight();
            bytes[index++] = (byte) sleepInfo.getLightBrightness();
        }else if(partId == 2){
            bytes = new byte[5];
            int index = 0;
            bytes[index++] = REQUEST_SET_SLEEPINFO;
            bytes[index++] = 0x02;
            bytes[index++] = (byte) sleepInfo.getTone();
            bytes[index++] = (byte) sleepInfo.getToneVolumn();
            bytes[index++] = (byte) (sleepInfo.isFadeout() ? 1 : 0);
        }
        return bytes;
    }

    public static byte[] requestRadioStatus(){
        return new byte[]{REQUEST_DEVICE_RADIO_STATUS};
    }

    /**
     * The frequency lists are fetched with two separate bare-opcode requests, one for each half.
     */
    public static byte[] requestRadioContainFrequencyOne(){
        return new byte[]{REQUEST_DEVICE_RADIO_CONTAIN_FREQUENCY_ONE};
    }

    public static byte[] requestRadioContainFrequencyTwo(){
        return new byte[]{REQUEST_DEVICE_RADIO_CONTAIN_FREQUENCY_TWO};
    }

    public static byte[] requestRadioEnable(boolean status){
        return new byte[]{REQUEST_DEVICE_ENABLE, (byte) (status ? 1 : 0)};
    }

    /**
     * The channel is cut to its low eight bits. Example: channel 300 (0x12C) is sent as 0x2C, so
     * values above 255 wrap instead of failing.
     */
    public static byte[] requestSetChannel(int channel){
        return new byte[]{REQUEST_SET_RADIO_CHANNEL, (byte) channel};
    }

    /**
     * The direction byte is passed through unchanged, so a caller can use DIRECTION_NEXT (0) or
     * DIRECTION_PERIOUS (1).
     */
    public static byte[] requestChannelSearch(byte direction){
        return new byte[]{REQUEST_RADIO_SEARCH_CHANNEL, direction};
    }

    public static byte[] requestChannelFineTuning(int result){
        return new byte[]{REQUEST_RADIO_FINE_TUNING, (byte) result};
    }

    public static byte[] requestSetRadioVolumn(int value){
        return new byte[]{REQUEST_SET_RADIO_VOLUMN, (byte) value};
    }

    /**
     * The animate flag becomes 1 or 0 after the sleep-timer-enable opcode.
     */
    public static byte[] requestSetRadioSleepTimerEnable(boolean animate){
        return new byte[]{REQUEST_SET_RADIO_SLEEPTIMER_ENABLE, (byte) (animate ? 1 : 0)};
    }

    public static byte[] requestSetRadioSleepTime(int time){
        return new byte[]{REQUEST_SET_RADIO_SLEEPTIMER, (byte) time};
    }

    public static byte[] requestSaveFrequency(){
        return new byte[] {REQUEST_SAVE_RADIO_FREQUENCY};
    }

    public static byte[] requestLight(){
        return new byte[]{REQUEST_DEVICE_LIGHT};
    }

    public static byte[] updateLightSwitch(boolean status){
        return new byte[]{REQUEST_UPDATE_LIGHT_SWITCH, (byte) (status ? 1 : 0)};
    }

    public static byte[] updateLightBrightness(int brightness){
        return new byte[]{REQUEST_UPDATE_LIGHT_BRIGHTNESS, (byte) brightness};
    }

    public static byte[] updateMoodLightSwitch(boolean status){
        return new byte[]{REQUEST_UPDATE_MOODLIGHT_SWITCH, (byte) (status ? 1 : 0)};
    }

    public static byte[] updateLightTime(int lightTime){
        return new byte[]{REQUEST_UPDATE_LIGHT_TIME, (byte) lightTime};
    }

    public static byte[] updateLightTimerEnabled(boolean lightTimerEnable){
        return new byte[]{REQUEST_UPDATE_LIGHT_TIMER_SWITCH, (byte) (lightTimerEnable ? 1 : 0)};
    }

    public static byte[] requestMoodLight(){
        return new byte[]{REQUEST_DEVICE_MOODLIGHT};
    }

    public static byte[] updateMoodLightScene(int scene){
        return new byte[]{REQUEST_UPDATE_MOODLIGHT_SCENE, (byte) scene};
    }

    /**
     * The colour components follow in red, green, blue order. Values from 128 to 255 become
     * negative Java bytes but keep the same bit pattern.
     */
    public static byte[] updateMoodLightColor(int red, int green, int blue){
        return new byte[]{REQUEST_UPDATE_MOODLIGHT_COLOR, (byte) red, (byte) green, (byte) blue};
    }

    public static byte[] updateMoodLightBrightness(int brightness){
        return new byte[]{REQUEST_UPDATE_MOODLIGHT_BRIGHTNESS, (byte) brightness};
    }

    public static byte[] updateMoodLightTime(int time){
        return new byte[]{REQUEST_UPDATE_MOODLIGHT_TIME, (byte) time};
    }

    /**
     * This method takes a byte rather than an int, so no narrowing happens here and any cast is up
     * to the caller.
     */
    public static byte[] turnMoodLightTimer(byte time){
        return new byte[]{REQUEST_TURN_MOODLIGHT_TIMER, time};
    }

    public static byte[] updateSleepSwitch(boolean status){
        return new byte[]{REQUEST_DEVICE_SLEEP_ENABLE, (byte) (status ? 1 : 0)};
    }

    public static byte[] requestSleepStatus(){
        return new byte[]{REQUEST_DEVICE_SLEEP_STATUS};
    }

}

/*
 * Builds the unframed payloads for commands sent to a WL90 device. Each static method returns a
 * new byte array whose first byte is one of the REQUEST_ opcode constants below, followed by zero
 * or more argument bytes. The methods keep no state and can be called in any order. Header,
 * length, checksum and trailer are not added here; WL90Wrapper.wrap takes exactly this kind of
 * array as its data. Integer arguments are narrowed with a plain byte cast, so only their low
 * eight bits reach the device, e.g. 300 becomes 44.
 */
package com.obbetia.connect.lightup.devices.wl90;

import com.obbetia.connect.lightup.model.AlarmInfo;
import com.obbetia.connect.lightup.model.SettingInfo;

import java.util.Calendar;

public class WL90Bytes {
    /**
     * Alarm slot ids are not in slot order, so the second slot uses 7; requestAlarm ORs an id such
     * as these with 0x80.
     */
    public static final int ALARM_1_ID = 1;
    public static final int ALARM_2_ID = 7;
    public static final int ALARM_3_ID = 3;

    final public static byte REQUEST_DEVICE_PERMISSION = (byte) 0x00;
    final public static byte REQUEST_UPDATE_TIME = (byte) 0x01;
    final public static byte REQUEST_UPDATE_SETTING = (byte) 0x02;
    final public static byte REQUEST_DEVICE_ALARM = (byte) 0x03;
    /**
     * Same value as REQUEST_DEVICE_ALARM, so reading and writing an alarm share opcode 0x03 and
     * only the second byte tells the two payloads apart (see requestAlarm).
     */
    final public static byte REQUEST_UPDATE_ALARM = (byte) 0x03;
    final public static byte REQUEST_DEVICE_RADIO_CONTAIN_FREQUENCY = (byte) 0x04;
    final public static byte REQUEST_DEVICE_RADIO = (byte) 0x07;
    final public static byte REQUEST_UPDATE_RADIO_STATUS = (byte) 0x08;              //radio
    final public static byte REQUEST_UPDATE_CHANNEL = (byte) 0x09;
    final public static byte REQUEST_UPDATE_TUNE = (byte) 0x0a;
    final public static byte REQUEST_UPDATE_RADIO_VOLUME = (byte) 0x0b;
    final public static byte REQUEST_UPDATE_TIMER = (byte) 0x0c;
    final public static byte REQUEST_UPDATE_RADIO_TIME = (byte) 0x0d;
    final public static byte REQUEST_SAVE_FREQUENCY = (byte) 0x0e;
    final public static byte REQUEST_SWITCH_BT_SPEAKER = (byte) 0x10;
    final public static byte REQUEST_A2DP_STATUS = (byte) 0x0f;                      //a2dp
    final public static byte REQUEST_DEVICE_SETTING = (byte) 0x12;                  //配置信息
    final public static byte REQUEST_UPDATE_MUSIC_VOLUME = (byte) 0x14;
    final public static byte REQUEST_UPDATE_MUSIC_TIMER = (byte) 0x15;

    final public static byte REQUEST_MUSIC_STATUS = (byte) 0x17;
    final public static byte REQUEST_UPDATE_MUSIC_TIME = (byte) 0x16;
    final public static byte REQUEST_CLOSE_A2DP = (byte) 0x24;
    //0x30 事件
    final public static byte REQUEST_DEVICE_LIGHT = (byte) 0x30;
    final public static byte REQUEST_UPDATE_LIGHT_BRIGHTNESS = (byte) 0x31;
    final public static byte REQUEST_UPDATE_LIGHT_COLOR = (byte) 0x32;
    final public static byte REQUEST_UPDATE_LIGHT_TIME = (byte) 0x33;
    final public static byte REQUEST_UPDATE_LIGHT_SCENE = (byte) 0x34;
    final public static byte REQUEST_UPDATE_LIGHT_DISABLED = (byte) 0x35;
    final public static byte REQUEST_UPDATE_LIGHT_TIMER_DISABLED = (byte) 0x36;
    final public static byte REQUEST_UPDATE_LIGHT_ENABLED = (byte) 0x37;
    final public static byte REQUEST_UPDATE_LIGHT_TIMER_ENABLED = (byte) 0x38;
    //response
    final public static byte RESPONSE_DEVICE_PERMISSION = (byte) 0xf0;
    final public static byte RESPONSE_UPDATE_TIME = (byte) 0xf1;
    final public static byte RESPONSE_UPDATE_SETTING = (byte) 0xf2;
    final public static byte RESPONSE_UPDATE_ALARM = (byte) 0xf3;
    final public static byte RESPONSE_UPDATE_TUNE = (byte) 0xfa;
    final public static byte RESPONSE_UPDATE_CHANNEL = (byte) 0xf9;
    final public static byte RESPONSE_DEVICE_RADIO = (byte) 0xf7;                         //radio
    final public static byte RESPONSE_SAVE_FREQUENCY = (byte) 0xfe;
    final public static byte RESPONSE_UPDATE_RADIO_STATUS = (byte) 0xf8;
    final public static byte RESPONSE_A2DP_STATUS = (byte)0xff;                           //a2dp
    final public static byte RESPONSE_SWITCH_BT_SPEAKER = (byte) 0xe0;

    final public static byte RESPONSE_DEVICE_RADIO_CONTAIN_FREQUENCY = (byte) 0xf4;       //收到设备支持的频率数据 开始频率到结束频率
    final public static byte RESPONSE_DEVICE_SETTING = (byte) 0xe2;                       //接收设备设置参数
    final public static byte RESPONSE_DEVICE_ALARM = (byte) 0xf3;                      //是否收到alarm信息
    final public static byte RESPONSE_UPDATE_MUSIC_TIMER = (byte) 0xe5;

    final public static byte RESPONSE_MUSIC_STATUS = (byte) 0xe7;
    final public static byte MUSIC_TIMER_END = (byte) 0xee;
    final public static byte RADIO_TIMER_END = (byte) 0xed;

    final public static byte RESPONSE_DEVICE_LIGHT = (byte) 0xd0;
    final public static byte RESPONSE_LIGHT_TIMER_END = (byte) 0xeb;
    final public static byte RESPONSE_MOONLIGHT_TIMER_END = (byte) 0xec;


    final public static byte TL100_DEVICE_SHUTDOWN = (byte) 0xe8;
    /**
     * Argument values for updateTune: a TYPE_ constant fills its type byte and a DIRECTION_
     * constant its direction byte.
     */
    public final static byte TYPE_TUNE = (byte) 0x00;
    public final static byte TYPE_SEEK = (byte) 0x01;
    public final static byte DIRECTION_NEXT = (byte) 0x00;
    public final static byte DIRECTION_PERIOUS = (byte) 0x01;

    public static byte[] requestDevicePermission() {
        return new byte[]{REQUEST_DEVICE_PERMISSION, (byte) 0x02};
    }

    public static byte[] updateDeviceSetting(SettingInfo settingInfo) {
        // The three int getters are copied as single bytes in this order; values outside 0..255
        // lose their upper bits.
        byte isHour24 = (byte) settingInfo.getDisplay();
        byte isDefaultDate = (byte) settingInfo.getDate();
        byte isCelsius = (byte) settingInfo.getTime();
        // the device expects 0x01 when the option is off
        byte feedbackEnable = (byte) (!settingInfo.isFeedback() ? 0x01 : 0x00);
        // Fade is inverted the same way: isFade() true sends 0x00.
        byte fadeEnable = (byte) (!settingInfo.isFade() ? 0x01 : 0x00);
        return new byte[]{REQUEST_UPDATE_SETTING, isHour24, isDefaultDate, isCelsius, feedbackEnable, fadeEnable};
    }

    public static byte[] updateDeviceTime() {
        // Reads the current time in the JVM's default time zone on every call, so the payload
        // reflects the moment it is built.
        Calendar calendar = Calendar.getInstance();
        calendar.setLenient(true);
        // Only two digits of the year fit: a year of 2000 + n is sent as n.
        int year = calendar.get(Calendar.YEAR) - 2000;
        // Calendar months start at 0, so January is sent as 1.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int  min = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so the device gets Sunday = 0 through
        // Saturday = 6.
        int week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        // Fields run from smallest unit to largest: second, minute, hour, weekday, day, month,
        // year, making eight bytes with the opcode.
        return new byte[]{
                REQUEST_UPDATE_TIME,
                (byte) second,
                (byte) min,
                (byte) hour,
                (byte) week,
                (byte) day,
                (byte) month,
                (byte) year
        };
    }

    public static byte[] requestRadioContainFrequency() {
        return new byte[]{REQUEST_DEVICE_RADIO_CONTAIN_FREQUENCY, (byte)0x01};
    }

    public static byte[] updateAlarm(AlarmInfo alarmInfo){
        // The id is sent as-is, without the 0x80 bit that requestAlarm adds, which is what
        // separates this payload from a requestAlarm payload with the same opcode.
        byte id = (byte)alarmInfo.getAlarmId();
        byte enable = (byte) (alarmInfo.isEnable() == true ? 0x01 : 0x00);
        byte min = (byte)alarmInfo.getMin();
        byte hour = (byte)alarmInfo.getHour();
        byte period = (byte) alarmInfo.getDays();
        byte tone = (byte)alarmInfo.getTone();
        byte volumne = (byte)alarmInfo.getVolume();
        byte snooze = (byte)alarmInfo.getSnooze();
        byte sunriseEnable = (byte) (alarmInfo.isSunriseEnable() == true ? 0x01 : 0x00);
        byte sunriseTime = (byte)alarmInfo.getSunrise();
        byte lightIntensity = (byte)alarmInfo.getLight();
        // Twelve bytes with minute before hour; getDays() fills the single period byte, so the day
        // set must fit in eight bits.
        return new byte[]{REQUEST_DEVICE_ALARM, id, enable, min, hour, period, tone, volumne, snooze, sunriseEnable, sunriseTime, lightIntensity};
    }

    /**
     * 获取特定的闹钟信息
     */
    public static byte[] requestAlarm(int alarmId) {
        // Sets the high bit on the alarm id, e.g. id 7 gives 0x80 | 0x07 = 0x87; ids must stay
        // below 0x80 for that bit to stay distinct.
        int message = 0x80;
        int value = message | alarmId;
        return new byte[]{REQUEST_DEVICE_ALARM, (byte) value};
    }

    public static byte[] requestCheckA2dp(){
        return new byte[]{REQUEST_A2DP_STATUS};
    }
    public static byte[] requestCloseA2dp(){
        return new byte[]{REQUEST_CLOSE_A2DP};
    }

    public static byte[] requestDeviceSetting() {
     return new byte[]{REQUEST_DEVICE_SETTING};
    }

    /**
     * type passes through unchanged as the second byte; the brightness, time, disable and timer
     * light builders below put their type byte in the same slot.
     */
    public static byte[] requestLight(byte type) {
        return new byte[]{REQUEST_DEVICE_LIGHT, type};
    }

    public static byte[] requestMusicStatus() {
        return new byte[]{REQUEST_MUSIC_STATUS};
    }

    /**
     * Boolean flags here and in the radio builders map true to 0x01 and false to 0x00, with no
     * inversion, unlike the feedback and fade bytes of updateDeviceSetting.
     */
    public static byte[] requestMusicTimer(boolean isEnable) {
        return new byte[]{REQUEST_UPDATE_MUSIC_TIMER, (byte) (isEnable ? 0x01 : 0x00)};
    }

    public static byte[] requestRadio() {
        return new byte[]{REQUEST_DEVICE_RADIO};
    }

    public static byte[] requestSwitchBt() {
        return new byte[]{REQUEST_SWITCH_BT_SPEAKER};
    }

    public static byte[] requestUpdateMusicTime(int time){
        return new byte[]{REQUEST_UPDATE_MUSIC_TIME, (byte) time};
    }

    public static byte[] requestUpdateMusicVolume(int volume){
        return new byte[]{REQUEST_UPDATE_MUSIC_VOLUME, (byte)volume};
    }

    public static byte[] setPresstMemory(int memory) {
        return new byte[]{REQUEST_UPDATE_CHANNEL, (byte)memory};
    }

    /**
     * Layout is opcode, type, value; updateLightTime uses the same order.
     */
    public static byte[] updateLightBrightness(int brightness, byte type) {
        return new byte[]{REQUEST_UPDATE_LIGHT_BRIGHTNESS, type, (byte) brightness};
    }

    /**
     * One byte per channel in red, green, blue order; each value is cut to its low eight bits, so
     * 0..255 is the usable range.
     */
    public static byte[] updateLightColor(int redValue, int greenValue, int blueValue) {
        return new byte[]{REQUEST_UPDATE_LIGHT_COLOR, (byte) redValue, (byte) greenValue, (byte) blueValue};
    }

    public static byte[] updateLightDisbaled(byte type) {
        return new byte[]{REQUEST_UPDATE_LIGHT_DISABLED, type};
    }

    /**
     * The color argument sits where the other light builders put their type byte.
     */
    public static byte[] updateLightEnabled(byte color) {
        return new byte[]{REQUEST_UPDATE_LIGHT_ENABLED, color};
    }

    public static byte[] updateLightScene(int scene) {
        return new byte[]{REQUEST_UPDATE_LIGHT_SCENE, (byte) scene};
    }

    public static byte[] updateLightTime(int time, byte type) {
        return new byte[]{REQUEST_UPDATE_LIGHT_TIME, type, (byte) time};
    }

    public static byte[] updateLightTimerDisabled(byte type) {
        return new byte[]{REQUEST_UPDATE_LIGHT_TIMER_DISABLED, type};
    }

    public static byte[] updateLightTimerEnabled(byte type) {
        return new byte[]{REQUEST_UPDATE_LIGHT_TIMER_ENABLED, type};
    }

    public static byte[] updateRadioStatus(boolean isOn) {
        return new byte[]{REQUEST_UPDATE_RADIO_STATUS, (byte) (isOn ? 0x01 : 0x00)};
    }

    public static byte[] updateRadioTime(int time) {
        return new byte[]{REQUEST_UPDATE_RADIO_TIME, (byte) time};
    }

    public static byte[] updateRadioTimer(boolean isEnable) {
        return new byte[]{REQUEST_UPDATE_TIMER, (byte) (isEnable ? 0x01 : 0x00)};
    }

    public static byte[] updateRadioVolume(int volume) {
        return new byte[]{REQUEST_UPDATE_RADIO_VOLUME, (byte) volume};
    }

    public static byte[] updateSaveFrequency() {
        return new byte[]{REQUEST_SAVE_FREQUENCY};
    }

    /**
     * The TYPE_ and DIRECTION_ constants above fit these two slots; nothing checks the values.
     */
    public static byte[] updateTune(byte type, byte direction) {
        return new byte[]{REQUEST_UPDATE_TUNE, type, direction};
    }
}

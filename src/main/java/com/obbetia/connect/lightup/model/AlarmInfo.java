/*
 * Holds one alarm's settings and persists them through xUtils @Column fields. It fills itself from
 * a device byte packet in one of two layouts, build or build1. copy clones another alarm field by
 * field, and toString prints every field except wakeUp. The range constants are kept here, but no
 * setter clamps to them.
 */
package com.obbetia.connect.lightup.model;

import com.lidroid.xutils.db.annotation.Column;

import java.io.Serializable;

/**
 * 闹钟信息
 */
public class AlarmInfo implements Serializable {

    /**
     * Sunrise length ranges from 2 to 60, light from 1 to 100 and volume from 1 to 10, and callers
     * must enforce these bounds themselves.
     */
    public static final int SUNRISE_MIN_TIME = 2; // 渐亮最小时间
    public static final int SUNRISE_MAX_TIME = 60; // 渐亮最大时间

    public static final int LIGHT_MIN = 1; // 灯最小值
    public static final int LIGHT_MAX = 100; // 灯最大值

    public static final int VOLUME_MIN = 1; // 音量最小值
    public static final int VOLUME_MAX = 10; // 音量最大值

    /**
     * build compares the enable and sunrise bytes with FUNCTION_ENABLED, so only the exact value 1
     * means on.
     */
    public static final int FUNCTION_DISABLED = 0; // 功能禁用
    public static final int FUNCTION_ENABLED = 1; // 功能启用

    /**
     * The caller passes id in as a local key, and it is separate from alarmId, which is decoded
     * from the packet.
     */
    @Column(column = "id")
    private int id;

    @Column(column = "alarmId")
    private int alarmId; // 闹钟ID

    @Column(column = "enable")
    private boolean enable; //闹钟开关

    @Column(column = "days")
    private int days; // 重复日期

    @Column(column = "tone")
    private int tone;

    @Column(column = "volume")
    private int volume;

    @Column(column = "hour")
    private int hour;

    @Column(column = "min")
    private int min; // 0-59

    @Column(column = "sunrise")
    private int sunrise;

    @Column(column = "sunriseEnable")
    private boolean sunriseEnable; // 渐亮开关

    @Column(column = "light")
    private int light;

    @Column(column = "snooze")
    private int snooze;

    @Column(column = "mac")
    private String mac;

    /**
     * Only build1 and copy set wakeUp, so build leaves whatever value it already held.
     */
    @Column(column = "wake_up")
    private int wakeUp; // 叫醒功能


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public int getTone() {
        return tone;
    }

    public void setTone(int tone) {
        this.tone = tone;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public int getSunrise() {
        return sunrise;
    }

    public void setSunrise(int sunrise) {
        this.sunrise = sunrise;
    }

    public boolean isSunriseEnable() {
        return sunriseEnable;
    }

    public void setSunriseEnable(boolean sunriseEnable) {
        this.sunriseEnable = sunriseEnable;
    }

    public int getLight() {
        return light;
    }

    public void setLight(int light) {
        this.light = light;
    }

    public int getSnooze() {
        return snooze;
    }

    public void setSnooze(int snooze) {
        this.snooze = snooze;
    }

    public int getAlarmId() {
        return alarmId;
    }

    public void setAlarmId(int alarmId) {
        this.alarmId = alarmId;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setWakeUp(int wakeUp) {
        this.wakeUp = wakeUp;
    }

    public int getWakeUp() {
        return wakeUp;
    }

    /**
     * Packet layout: [0] is not read, the low 7 bits of [1] give the alarm ID, then [2] enable,
     * [3] minute, [4] hour, [5] days, [6] tone, [7] volume, [8] snooze, [9] sunrise enable, [10]
     * sunrise and [11] light. The packet needs at least 12 bytes. Only alarmId is masked, so a raw
     * byte of 0x80 or more stored elsewhere becomes negative. For example, values[1] = 0x83 gives
     * alarmId 3.
     */
    public void build(String mac, int id, byte[] values) {
        int alarmId = values[1] & 0x7F;
        this.setMac(mac);
        this.setId(id);
        this.setAlarmId(alarmId);
        this.setEnable(values[2] == FUNCTION_ENABLED);
        this.setMin(values[3]);
        this.setHour(values[4]);
        this.setDays(values[5]);
        this.setTone(values[6]);
        this.setVolume(values[7]);
        this.setSnooze(values[8]);
        this.setSunriseEnable(values[9] == FUNCTION_ENABLED);
        this.setSunrise(values[10]);
        this.setLight(values[11]);
    }

    /**
     * In this second layout, minute is at [2] and hour at [3], [4] packs the enable flag and the
     * days, and tone, volume, snooze, wakeUp, sunrise and light fill [5] to [10]. The packet needs
     * at least 11 bytes, and sunriseEnable is never set here.
     */
    public void build1(String mac, int id, byte[] values) {
        int alarmId = values[1] & 0x7F;
        this.setMac(mac);
        this.setId(id);
        this.setAlarmId(alarmId);
        this.setMin(values[2]);
        this.setHour(values[3]);
        // Despite its name, this holds the packed byte values[4]. For example, 0x9F widens to -97
        // (0xFFFFFF9F), so masking with 0x80 and shifting by 7 gives 1 (enabled), and masking with
        // 0x7F leaves days = 31.
        int hour = values[4];
        //判断最高项是0还是1
        int flag = (hour & 0x80) >> 7;
        if (flag == 1) {
            this.setEnable(true);
        } else {
            this.setEnable(false);
        }
        //取出低7位
        hour = hour & 0x7F;
        this.setDays(hour);
        this.setTone(values[5]);
        this.setVolume(values[6]);
        this.setSnooze(values[7]);
        this.setWakeUp(values[8]);
        this.setSunrise(values[9]);
        this.setLight(values[10]);

    }


    /**
     * Every field is copied, including id, mac and wakeUp, so the result matches the source
     * completely, not just its settings.
     */
    public void copy(AlarmInfo alarm) {
        this.setId(alarm.id);
        this.setAlarmId(alarm.alarmId);
        this.setEnable(alarm.enable);
        this.setDays(alarm.days);
        this.setTone(alarm.tone);
        this.setVolume(alarm.volume);
        this.setHour(alarm.hour);
        this.setMin(alarm.min);
        this.setSunrise(alarm.sunrise);
        this.setSunriseEnable(alarm.sunriseEnable);
        this.setLight(alarm.light);
        this.setSnooze(alarm.snooze);
        this.setMac(alarm.mac);
        this.setWakeUp(alarm.wakeUp);
    }

    /**
     * wakeUp is left out of this output, so logs do not show it.
     */
    @Override
    public String toString() {
        return "AlarmInfo{" +
                "id=" + id +
                ", alarmId=" + alarmId +
                ", enable=" + enable +
                ", days=" + days +
                ", tone=" + tone +
                ", volume=" + volume +
                ", hour=" + hour +
                ", min=" + min +
                ", sunrise=" + sunrise +
                ", sunriseEnable=" + sunriseEnable +
                ", light=" + light +
                ", snooze=" + snooze +
                ", mac='" + mac + '\'' +
                '}';
    }
}

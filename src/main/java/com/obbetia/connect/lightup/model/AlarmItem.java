/*
 * Holds one alarm's settings as a row of the AlarmItem table, mapped field by field through xUtils
 * @Column annotations, with id accessors inherited from EntityBase. Callers fill it through the
 * setters or the two public fields, persist it, and use copy to overwrite an instance in place
 * from another, id included. The time is kept both as the alarmTime string and as separate hour
 * and min ints, and no method here keeps them in step.
 */
package com.obbetia.connect.lightup.model;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/** the LightupUp clock AlarmItem */
@Table(name="AlarmItem")
public class AlarmItem extends EntityBase implements Serializable {

    /**
     * Public and also exposed by accessors; the column name deviceMAC is shared with DeviceEntity,
     * RadioItem and SettingItem, so rows can be matched across those tables by it.
     */
    @Column(column = "deviceMAC")
    public String deviceMAC;
    @Column(column = "alarmPos")
    public int alarmPos;
    /**
     * alarmTitle and alarmTime start non-null, so their getters return these defaults until a
     * setter runs.
     */
    @Column(column = "alarmTitle")
    private String alarmTitle = "";
    /**
     * The "0:00" default does not touch hour or min; both stay 0 until setHour and setMin are
     * called.
     */
    @Column(column = "alarmTime")
    private String alarmTime = "0:00";
    @Column(column = "alarmDays")
    private int alarmDays = 0;
    @Column(column = "mTextSnooze")
    private int mTextSnooze = 0;
    @Column(column = "mTextsetToneTv")
    private String mTextsetToneTv = "";
    /**
     * Field name and column name differ here and for min, so queries written against the table
     * must use tone and minute.
     */
    @Column(column = "tone")
    private int intTone = 0;
    /**
     * volume, sunRiseTimeSb, sunRiseLightSb, hour and min have no initializer and start at 0; no
     * setter checks a range.
     */
    @Column(column = "volume")
    private int volume;
    @Column(column = "sunReisCb")
    private boolean sunReisCb = false;
    @Column(column = "sunRiseTimeSb")
    private int sunRiseTimeSb;
    @Column(column = "sunRiseLightSb")
    private int sunRiseLightSb;
    @Column(column = "hour")
    private int hour;
    @Column(column = "minute")
    private int min;
    @Column(column = "enabled")
    private boolean enabled;

    public String getDeviceMAC() {
        return deviceMAC;
    }

    public void setDeviceMAC(String deviceMAC) {
        this.deviceMAC = deviceMAC;
    }

    public int getAlarmPos() {
        return alarmPos;
    }

    public void setAlarmPos(int alarmPos) {
        this.alarmPos = alarmPos;
    }

    public String getAlarmTitle() {
        return alarmTitle;
    }

    public void setAlarmTitle(String alarmTitle) {
        this.alarmTitle = alarmTitle;
    }

    public String getAlarmTime() {
        return alarmTime;
    }

    public void setAlarmTime(String alarmTime) {
        this.alarmTime = alarmTime;
    }

    public int getAlarmDays() {
        return alarmDays;
    }

    public void setAlarmDays(int alarmDays) {
        this.alarmDays = alarmDays;
    }

    public int getMTextSnooze() {
        return mTextSnooze;
    }

    public void setmTextSnooze(int mTextSnooze) {
        this.mTextSnooze = mTextSnooze;
    }

    public String getMTextsetToneTv() {
        return mTextsetToneTv;
    }

    public void setMTextsetToneTv(String mTextsetToneTv) {
        this.mTextsetToneTv = mTextsetToneTv;
    }

    public int getIntTone() {
        return intTone;
    }

    public void setIntTone(int intTone) {
        this.intTone = intTone;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public boolean isSunReisCb() {
        return sunReisCb;
    }

    public void setSunReisCb(boolean sunReisCb) {
        this.sunReisCb = sunReisCb;
    }

    public int getSunRiseTimeSb() {
        return sunRiseTimeSb;
    }

    public void setSunRiseTimeSb(int sunRiseTimeSb) {
        this.sunRiseTimeSb = sunRiseTimeSb;
    }

    public int getSunRiseLightSb() {
        return sunRiseLightSb;
    }

    public void setSunRiseLightSb(int sunRiseLightSb) {
        this.sunRiseLightSb = sunRiseLightSb;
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

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Overwrites the id and every persisted field with the argument's values, so afterwards both
     * objects refer to the same row id; the Strings are shared but cannot change. A null argument
     * throws NullPointerException at getId before any field is written.
     */
    public void copy(AlarmItem alarmItem) {
        this.setId(alarmItem.getId());
        this.deviceMAC = alarmItem.getDeviceMAC();
        this.alarmPos = alarmItem.getAlarmPos();
        this.alarmDays = alarmItem.getAlarmDays();
        this.alarmTime = alarmItem.getAlarmTime();
        this.alarmTitle = alarmItem.getAlarmTitle();
        this.enabled = alarmItem.isEnabled();
        this.hour = alarmItem.getHour();
        this.mTextsetToneTv = alarmItem.getMTextsetToneTv();
        this.mTextSnooze = alarmItem.getMTextSnooze();
        this.intTone = alarmItem.getIntTone();
        this.volume = alarmItem.getVolume();
        this.sunReisCb = alarmItem.isSunReisCb();
        this.sunRiseLightSb = alarmItem.getSunRiseLightSb();
        this.sunRiseTimeSb = alarmItem.getSunRiseTimeSb();
        this.min = alarmItem.getMin();
    }

    /**
     * The id is left out, so two items with equal settings but different rows print the same text.
     */
    @Override
    public String toString() {
        return "AlarmItem{" +
                "deviceMAC='" + deviceMAC + '\'' +
                ", alarmPos=" + alarmPos +
                ", alarmTitle='" + alarmTitle + '\'' +
                ", alarmTime='" + alarmTime + '\'' +
                ", alarmDays=" + alarmDays +
                ", mTextSnooze=" + mTextSnooze +
                ", mTextsetToneTv='" + mTextsetToneTv + '\'' +
                ", intTone=" + intTone +
                ", volume=" + volume +
                ", sunReisCb=" + sunReisCb +
                ", sunRiseTimeSb=" + sunRiseTimeSb +
                ", sunRiseLightSb=" + sunRiseLightSb +
                ", hour=" + hour +
                ", min=" + min +
                ", enabled=" + enabled +
                '}';
    }
}

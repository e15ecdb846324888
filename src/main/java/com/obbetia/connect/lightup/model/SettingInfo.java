/*
 * Holds device display and feedback settings, persisted through xUtils @Column fields. build
 * decodes a settings packet and copy clones all fields directly. Its enable flags are inverted
 * compared with the other model classes: a byte of 0 means on.
 */
package com.obbetia.connect.lightup.model;

import com.lidroid.xutils.db.annotation.Column;

import java.io.Serializable;

/**
 * 设备设置
 */
public class SettingInfo implements Serializable {


    /**
     * The value 0 marks an id as not valid.
     */
    public static final int INVALID_ID = 0;

    /**
     * The polarity is reversed here. In build, a byte of 0 turns feedback and fade on, and any
     * other value, including 1, turns them off.
     */
    public static final int FUNCTION_DISABLED = 1; // 功能禁用
    public static final int FUNCTION_ENABLED = 0; // 功能启用

    /**
     * Both constants equal 0, and neither is referenced within this class.
     */
    public static final int UPDATE_TIME_FLAG = 0; // 更新时间标志
    public static final int TIME_IS_24_HOUR = 0; // 时间为24小时

    @Column(column = "id")
    private int id;

    @Column(column = "mac")
    private String mac;

    @Column(column = "display")
    private int display;

    @Column(column = "date")
    private int date;

    @Column(column = "time")
    private int time;

    @Column(column = "feedback")
    private boolean feedback;

    /**
     * Fade is false until build or copy sets it.
     */
    @Column(column = "fade")
    private boolean fade = false;

    @Column(column = "snooze")
    private int snooze;

    public int getDisplay() {
        return display;
    }

    public void setDisplay(int display) {
        this.display = display;
    }

    public int getDate() {
        return date;
    }

    public void setDate(int date) {
        this.date = date;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public boolean isFeedback() {
        return feedback;
    }

    public void setFeedback(boolean feedback) {
        this.feedback = feedback;
    }

    public boolean isFade() {
        return fade;
    }

    public void setFade(boolean fade) {
        this.fade = fade;
    }

    public int getSnooze() {
        return snooze;
    }

    public void setSnooze(int snooze) {
        this.snooze = snooze;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    /**
     * Fields are assigned directly rather than through the setters, and snooze is included.
     */
    public void copy(SettingInfo info) {
        this.id = info.id;
        this.mac = info.mac;
        this.display = info.display;
        this.date = info.date;
        this.time = info.time;
        this.feedback = info.feedback;
        this.fade = info.fade;
        this.snooze = info.snooze;
    }

    /**
     * The layout is [1] display, [2] date, [3] time, [4] feedback and [5] fade, so the packet
     * needs at least 6 bytes. snooze is not read, so it keeps its previous value.
     */
    public void build(String mac, int id, byte[] values) {
        this.setMac(mac);
        this.setId(id);
        this.setDisplay(values[1]);
        this.setDate(values[2]);
        this.setTime(values[3]);
        this.setFeedback(values[4] == FUNCTION_ENABLED);
        this.setFade(values[5] == FUNCTION_ENABLED);
    }

    @Override
    public String toString() {
        return "SettingInfo{" +
                "id=" + id +
                ", mac='" + mac + '\'' +
                ", display=" + display +
                ", date=" + date +
                ", time=" + time +
                ", feedback=" + feedback +
                ", fade=" + fade +
                ", snooze=" + snooze +
                '}';
    }
}

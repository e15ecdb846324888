/*
 * Keeps one set of device settings as a SettingItem row via xUtils column mappings and an
 * EntityBase id. copy overwrites the id and all six mapped fields from another instance, and
 * unlike AlarmItem and RadioItem there is no toString override, so logging shows Object's default
 * class-and-hash text.
 */
package com.obbetia.connect.lightup.model;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

@Table(name="SettingItem")
public class SettingItem extends EntityBase implements Serializable {

    /**
     * Field mac is saved in column deviceMAC, matching the column of the other entities in this
     * package.
     */
    @Column(column = "deviceMAC")
    private String mac;
    /**
     * display, date and time start at 0 and both flags at false; the setters check no range.
     */
    @Column(column = "display")
    private int display;
    @Column(column = "date")
    private int date;
    @Column(column = "time")
    private int time;
    @Column(column = "feedback")
    private boolean feedback;
    @Column(column = "fade")
    private boolean fade;


    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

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

    /**
     * A null argument throws NullPointerException at getId before any field is written.
     */
    public void copy(SettingItem settingItem) {
        this.setId(settingItem.getId());
        this.mac = settingItem.getMac();
        this.display = settingItem.getDisplay();
        this.date = settingItem.getDate();
        this.time = settingItem.getTime();
        this.feedback = settingItem.isFeedback();
        this.fade = settingItem.isFade();
    }
}

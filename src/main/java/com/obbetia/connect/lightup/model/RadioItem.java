/*
 * Stores one radio state as a RadioItem row through xUtils column mappings, with the id from
 * EntityBase. Setters write single fields without checks, and copy overwrites an instance in place
 * from another, id included, so the target then stands for the same row. The device link is the
 * mac field, saved in the deviceMAC column that the other device tables also use.
 */
package com.obbetia.connect.lightup.model;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 *  the LightupUp clock RadioItem
 */
@Table(name="RadioItem")
public class RadioItem extends EntityBase implements Serializable {
    /**
     * direction and radioState have explicit defaults; channel, frequency, radioVolume and time
     * start at 0 and frequencies at null.
     */
    @Column(column = "direction")
    private int direction = 0;
    @Column(column = "radioState")
    private boolean radioState = false;//off
    @Column(column = "channel")
    private int channel;
    @Column(column = "frequency")
    private int frequency;
    /**
     * A String kept beside the int frequency; neither is derived from the other here.
     */
    @Column(column = "frequencies")
    private String frequencies;
    @Column(column = "radioVolume")
    private int radioVolume;
    /**
     * sleepTimeState and time are separate fields; setting one does not change the other.
     */
    @Column(column = "sleepTimeState")
    private boolean sleepTimeState=false;
    @Column(column = "time")
    private int time;
    /**
     * Field mac maps to column deviceMAC, so column-based queries must name deviceMAC.
     */
    @Column(column = "deviceMAC")
    private String mac;

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }
    public boolean isRadioState() {
        return radioState;
    }

    public void setRadioState(boolean radioState) {
        this.radioState = radioState;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public int getRadioVolume() {
        return radioVolume;
    }

    public void setRadioVolume(int radioVolume) {
        this.radioVolume = radioVolume;
    }

    public boolean isSleepTimeState() {
        return sleepTimeState;
    }

    public void setSleepTimeState(boolean sleepTimeState) {
        this.sleepTimeState = sleepTimeState;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getFrequencies() {
        return frequencies;
    }

    public void setFrequencies(String frequencies) {
        this.frequencies = frequencies;
    }

    /**
     * Copies the id and all nine mapped fields; a null argument throws NullPointerException at
     * getId before anything changes.
     */
    public void copy(RadioItem radioItem) {
        this.setId(radioItem.getId());
        this.direction = radioItem.getDirection();
        this.radioState = radioItem.isRadioState();
        this.channel = radioItem.getChannel();
        this.frequencies = radioItem.getFrequencies();
        this.frequency = radioItem.getFrequency();
        this.radioVolume = radioItem.getRadioVolume();
        this.sleepTimeState = radioItem.isSleepTimeState();
        this.time = radioItem.getTime();
        this.mac = radioItem.getMac();
    }

    /**
     * The id is omitted, so the text cannot tell apart two rows with the same values.
     */
    @Override
    public String toString() {
        return "RadioItem{" +
                "direction=" + direction +
                ", radioState=" + radioState +
                ", channel=" + channel +
                ", frequency=" + frequency +
                ", frequencies='" + frequencies + '\'' +
                ", radioVolume=" + radioVolume +
                ", sleepTimeState=" + sleepTimeState +
                ", time=" + time +
                ", mac='" + mac + '\'' +
                '}';
    }
}

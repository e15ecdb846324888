/*
 * Holds radio state, meaning the current channel and frequency, a preset list kept as a
 * comma-separated string, volume and a timer. Three builders decode device packets. buildContain
 * reads ten presets, buildwl75 appends five more to another instance's list, and build reads the
 * current channel and frequency. copy clones every field, including direction.
 */
package com.obbetia.connect.lightup.model;

import android.util.Log;

import com.lidroid.xutils.db.annotation.Column;

import java.io.Serializable;

/**
 * 收音机数据
 */
public class RadioInfo implements Serializable {

    public static final byte SELECT_DISABLED = 0; // 功能禁用
    public static final byte SELECT_ENABLE = 1; // 功能启用

    public static final int VOLUME_MAX = 10; // 音量最大值
    public static final int TIMER_DEFAULT = 10; // 默认值
    public static final int TIMER_MAX = 60; // 计时器最大值
    public static final int TIMER_MIN = 1;

    private int id;

    @Column(column = "direction")
    private int direction = 0;

    @Column(column = "enabled")
    private boolean enabled;

    @Column(column = "channel")
    private int channel;

    @Column(column = "frequency")
    private int frequency;

    /**
     * Each entry is a decimal value built from two big-endian bytes. For example, 0x22, 0x2E gives
     * 8750, so a list looks like "8750,...".
     */
    @Column(column = "frequencies")
    private String frequencies;

    @Column(column = "radioVolume")
    private int radioVolume;

    @Column(column = "timerEnabled")
    private boolean timerEnabled;

    @Column(column = "time")
    private int time;

    @Column(column = "mac")
    private String mac;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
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

    public String getFrequencies() {
        return frequencies;
    }

    public void setFrequencies(String frequencies) {
        this.frequencies = frequencies;
    }

    public int getRadioVolume() {
        return radioVolume;
    }

    public void setRadioVolume(int radioVolume) {
        this.radioVolume = radioVolume;
    }

    public boolean isTimerEnabled() {
        return timerEnabled;
    }

    public void setTimerEnabled(boolean timerEnabled) {
        this.timerEnabled = timerEnabled;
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

    /**
     * copy uses the getters and clones every field, direction included.
     */
    public void copy(RadioInfo radio) {
        this.setId(radio.getId());
        this.setDirection(radio.getDirection());
        this.setEnabled(radio.isEnabled());
        this.setChannel(radio.getChannel());
        this.setFrequencies(radio.getFrequencies());
        this.setFrequency(radio.getFrequency());
        this.setRadioVolume(radio.getRadioVolume());
        this.setTimerEnabled(radio.isTimerEnabled());
        this.setTime(radio.getTime());
        this.setMac(radio.getMac());
    }

    /**
     * The packet is decoded only when the low 7 bits of values[1] equal 1, and otherwise this
     * object is left unchanged. The layout is [2] enabled, [3] to [22] ten 16-bit presets, [23]
     * volume, [24] timer flag and [25] time, so the packet needs at least 26 bytes. The current
     * selection is reset to channel 1 with frequency 0.
     */
    public void buildContain(String mac, int id, byte[] values) {
        int alarmId = values[1] & 0x7F;
        if (alarmId == 1) {
            this.setMac(mac);
            this.setId(id);
            this.setEnabled(values[2] == 1);
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < 10; i++) {
                // Entry i reads [3+2i] and [4+2i], so i = 9 reads [21] and [22]. Masking with 0xFF
                // stops sign extension: 0x22, 0x9A gives 0x229A = 8858, while an unmasked 0x9A
                // would widen to -102 and corrupt the high bits.
                int temp = (((values[3 + i * 2] & 0xFF) << 8) | (values[3 + i * 2 + 1] & 0xFF));
                stringBuffer.append("" + temp);
                // Commas go between entries only, so the string has no trailing comma.
                if (i != 9) {
                    stringBuffer.append(",");
                }
            }
            this.setFrequencies(stringBuffer.toString());
            this.setChannel(1);
            this.setFrequency(0);
            this.setRadioVolume(values[23]);
            this.setTimerEnabled(values[24] == 1);
            this.setTime(values[25]);
        }

    }

    /**
     * Appends five 16-bit values from values[1] to values[10] to radioInfo's existing preset
     * string, and takes every other field except direction from radioInfo. mac and id come from
     * the arguments. radioInfo.getFrequencies() must not be null, or the equals call throws.
     */
    public void buildwl75(String mac, int id, byte[] values, RadioInfo radioInfo) {
        this.setMac(mac);
        this.setId(id);
        this.setEnabled(radioInfo.isEnabled());

        StringBuffer stringBuffer = new StringBuffer();
        // An empty prior list gets no leading comma. A list that already has ten entries gets a
        // separator, then five new values, for fifteen entries in total.
        if (radioInfo.getFrequencies().equals("")) {
            stringBuffer.append(radioInfo.getFrequencies());
        } else {
            stringBuffer.append(radioInfo.getFrequencies() + ",");
        }
        for (int i = 0; i < 5; i++) {
            int temp = (((values[1 + i * 2] & 0xFF) << 8) | (values[1 + i * 2 + 1] & 0xFF));
            stringBuffer.append("" + temp);
            if (i != 4) {
                stringBuffer.append(",");
            }
        }

        Log.d("RadioInfo", stringBuffer.toString());

        this.setFrequencies(stringBuffer.toString());
        this.setChannel(radioInfo.getChannel());
        this.setFrequency(radioInfo.getFrequency());
        this.setRadioVolume(radioInfo.getRadioVolume());
        this.setTimerEnabled(radioInfo.isTimerEnabled());
        this.setTime(radioInfo.getTime());
    }

    /**
     * The layout is [1] enabled, [2] channel, [3] and [4] big-endian frequency, [5] volume, [6]
     * timer flag and [7] time, and frequencies is left untouched. The channel is stored minus one,
     * so a byte of 1 becomes channel 0.
     */
    public void build(String mac, int id, byte[] values) {
        this.setMac(mac);
        this.setId(id);
        this.setEnabled(values[1] == 1);
        this.setChannel(values[2] - 1);
        this.setFrequency((((values[3] & 0xFF) << 8) | (values[4] & 0xFF)));
        this.setRadioVolume(values[5]);
        this.setTimerEnabled(values[6] == 1);
        this.setTime(values[7]);
    }

    @Override
    public String toString() {
        return "RadioInfo{" +
                "id=" + id +
                ", direction=" + direction +
                ", enabled=" + enabled +
                ", channel=" + channel +
                ", frequency=" + frequency +
                ", frequencies='" + frequencies + '\'' +
                ", radioVolume=" + radioVolume +
                ", timerEnabled=" + timerEnabled +
                ", time=" + time +
                ", mac='" + mac + '\'' +
                '}';
    }
}

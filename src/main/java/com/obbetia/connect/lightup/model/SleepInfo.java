/*
 * Plain holder for sleep-mode settings, covering the enable flag, timer, light and brightness,
 * tone and volume, and fade-out, plus bound constants. None of the fields have @Column
 * annotations. The setters store values without checking them against the constants.
 */
package com.obbetia.connect.lightup.model;

import java.io.Serializable;

public class SleepInfo implements Serializable {

    /**
     * Unlike SettingInfo, 1 means enabled here, which matches AlarmInfo.
     */
    public static final int FUNCTION_DISABLED = 0; // 功能禁用
    public static final int FUNCTION_ENABLED = 1; // 功能启用

    public static final int SLEEP_TIMER_MIN = 1; // 定时器最小时间
    public static final int SLEEP_TIMER_60_MAX = 60; // 定时器最大时间

    public static final int SLEEP_VOLUMN_MIN = 1; // 音量最小
    public static final int SLEEP_VOLUMN_10_MAX = 10; // 音量最大

    /**
     * Brightness bottoms out at 10, unlike AlarmInfo's light minimum of 1, and the setter does not
     * enforce either bound.
     */
    public static final int SLEEP_BRIGHTNESS_MIN = 10;  // 亮度最小
    public static final int SLEEP_BRIGHTNESS_MAX = 100; // 亮度最大

    private boolean enable;
    private int timer;
    private int light;
    private int lightBrightness;
    private int tone;
    private int toneVolumn;
    private boolean fadeout; // 渐灭

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public int getTimer() {
        return timer;
    }

    public void setTimer(int timer) {
        this.timer = timer;
    }

    public int getLight() {
        return light;
    }

    public void setLight(int light) {
        this.light = light;
    }

    public int getLightBrightness() {
        return lightBrightness;
    }

    public void setLightBrightness(int lightBrightness) {
        this.lightBrightness = lightBrightness;
    }

    public int getTone() {
        return tone;
    }

    public void setTone(int tone) {
        this.tone = tone;
    }

    public int getToneVolumn() {
        return toneVolumn;
    }

    public void setToneVolumn(int toneVolumn) {
        this.toneVolumn = toneVolumn;
    }

    public boolean isFadeout() {
        return fadeout;
    }

    public void setFadeout(boolean fadeout) {
        this.fadeout = fadeout;
    }

    /**
     * All seven fields are printed, in the order they are declared.
     */
    @Override
    public String toString() {
        return "SleepInfo{" +
                "enable=" + enable +
                ", timer=" + timer +
                ", light=" + light +
                ", lightBrightness=" + lightBrightness +
                ", tone=" + tone +
                ", toneVolumn=" + toneVolumn +
                ", fadeout=" + fadeout +
                '}';
    }
}

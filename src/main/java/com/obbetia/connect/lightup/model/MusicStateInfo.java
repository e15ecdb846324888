/*
 * Plain holder for a music timer's on/off flag, its duration and its volume, plus limit constants.
 * The setters store values as given and never check them against TIME_MIN, TIME_MAX or VOLUME_MAX.
 */
package com.obbetia.connect.lightup.model;

public class MusicStateInfo {

    /**
     * These flags are bytes, unlike the int flags in AlarmInfo, so they can be compared directly
     * with packet bytes.
     */
    public static final byte FUNCTION_DISABLED = 0; // 功能禁用
    public static final byte FUNCTION_ENABLED = 1; // 功能启用

    public static final int VOLUME_MAX = 10;
    public static final int TIME_MAX = 60; // 最长60min
    public static final int TIME_MIN = 1; // 最短1min

    private boolean enableTimer; // 计时器
    private int time;
    private int volume;

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public boolean isEnableTimer() {
        return enableTimer;
    }

    public void setEnableTimer(boolean enableTimer) {
        this.enableTimer = enableTimer;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }
}

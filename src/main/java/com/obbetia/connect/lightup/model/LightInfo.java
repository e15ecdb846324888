/*
 * Keeps one lamp state as plain fields. The int-coded accessors read and write the same enabled,
 * timerEnabled and timerLength fields, so a value set through either form is seen through the
 * other.
 */
package com.obbetia.connect.lightup.model;

/**
 * 灯光状态: the light and moon-light screens fill it from the lamp's reply. The colour and scene
 * are used by the moon light only.
 */
public class LightInfo {

    /**
     * Every field starts at false or 0 until a setter runs, so a fresh LightInfo reads as off,
     * with brightness 0 and no timer.
     */
    private boolean enabled;
    private int brightness;
    private boolean timerEnabled;
    /**
     * This is the same field that getTimer and setTimer use, and it is stored as given with no
     * range check.
     */
    private int timerLength;
    /**
     * The colour channels and the scene are kept as given, with no clamping to 0..255 or to any
     * scene range.
     */
    private int red;
    private int green;
    private int blue;
    private int scene;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getBrightness() {
        return brightness;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    public boolean isTimerEnabled() {
        return timerEnabled;
    }

    public void setTimerEnabled(boolean timerEnabled) {
        this.timerEnabled = timerEnabled;
    }

    public int getTimerLength() {
        return timerLength;
    }

    public void setTimerLength(int timerLength) {
        this.timerLength = timerLength;
    }

    public int getRed() {
        return red;
    }

    public void setRed(int red) {
        this.red = red;
    }

    public int getGreen() {
        return green;
    }

    public void setGreen(int green) {
        this.green = green;
    }

    public int getBlue() {
        return blue;
    }

    public void setBlue(int blue) {
        this.blue = blue;
    }

    public int getScene() {
        return scene;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    /**
     * The older screens' forms of enabled, timerEnabled and timerLength: 1 on, 0 off, the timer
     * in minutes.
     */
    public int getModeOnOrOff() {
        return enabled ? 1 : 0;
    }

    public void setModeOnOrOff(int modeOnOrOff) {
        // Only exactly 1 turns the light on. A value of 2 or -1 counts as off, so getModeOnOrOff
        // then returns 0, not the value that was set.
        this.enabled = modeOnOrOff == 1;
    }

    public int getTimerOnOrOff() {
        return timerEnabled ? 1 : 0;
    }

    public void setTimerOnOrOff(int timerOnOrOff) {
        // The rule is the same as in setModeOnOrOff: only 1 enables the timer and any other value
        // disables it.
        this.timerEnabled = timerOnOrOff == 1;
    }

    public int getTimer() {
        return timerLength;
    }

    public void setTimer(int timer) {
        this.timerLength = timer;
    }
}

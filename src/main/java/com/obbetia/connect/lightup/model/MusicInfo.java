package com.obbetia.connect.lightup.model;

import com.obbetia.connect.lightup.media.AudioInfo;

import java.io.Serializable;

/**
 * Not a database entity, since it has no table annotation and no id. That is why copy has no id to
 * carry over.
 */
public class MusicInfo implements Serializable{
    private int musicProgress;//current music progress
    private boolean play;//is play
    private boolean enableTimer;//is enable timer
    private int time;
    private AudioInfo musicItem; // item info
    private int volume;

    public int getMusicProgress() {
        return musicProgress;
    }

    public void setMusicProgress(int musicProgress) {
        this.musicProgress = musicProgress;
    }

    public boolean isPlay() {
        return play;
    }

    public void setPlay(boolean play) {
        this.play = play;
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

    public AudioInfo getMusicItem() {
        return musicItem;
    }

    public void setMusicItem(AudioInfo musicItem) {
        this.musicItem = musicItem;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    /**
     * The AudioInfo is assigned by reference, so afterwards both objects share one item and a
     * change made through either shows in both. A null argument throws NullPointerException.
     */
    public void copy(MusicInfo musicInfo) {
        this.musicProgress = musicInfo.getMusicProgress();
        this.play = musicInfo.isPlay();
        this.enableTimer = musicInfo.isEnableTimer();
        this.time = musicInfo.getTime();
        this.musicItem = musicInfo.getMusicItem();
        this.volume = musicInfo.getVolume();
    }
}

/*
 * Callback contract through which a player reports init, playback, pause, stop, completion and
 * periodic progress.
 */
package com.obbetia.connect.lightup.media;

public interface MusicCallBack {
    void init(AudioInfo curMusic);
    void replay(AudioInfo curMusic);
    void stop(AudioInfo curMusic);
    void complete(AudioInfo curMusic);
    void pause(AudioInfo curMusic,int pos);
    void resume(AudioInfo curMusic,int pos);
    void progress(AudioInfo curMusic,int pos);
}

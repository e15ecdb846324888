package com.obbetia.connect.lightup.media;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.Serializable;

/**
 * One song of the phone's media store, as MusicLoader reads it. Serializable, as it travels in
 * intents inside MusicInfo and MusicCmd.
 */
public class AudioInfo implements Serializable {
    private long songid;    // MediaStore _ID
    private long albumid;
    private String title;
    private String name;    // file name (DISPLAY_NAME)
    private String singer;
    private String album;
    private long size;      // bytes
    private long duration;  // ms
    private String url;     // file path (DATA)

    public long getSongid() {
        return songid;
    }

    public void setSongid(long songid) {
        this.songid = songid;
    }

    public long getAlbumid() {
        return albumid;
    }

    public void setAlbumid(long albumid) {
        this.albumid = albumid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * The song's content URI in the media store, which MediaPlayer opens through the resolver.
     */
    public Uri getFileUri() {
        return ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, songid);
    }
}

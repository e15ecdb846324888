package com.obbetia.connect.lightup.host;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The phone's music library: songs generated as short silent MP3 files and entered in the media
 * store (Robolectric's fake media provider), as the system's media scanner would enter them.
 * Robolectric's MediaPlayer is given each song's content URI as a data source of the song's
 * duration, so that playback runs on the app's clock.
 */
public final class PhoneMusic {
    /**
     * One MPEG-1 layer III frame header: 32 kbit/s, 32 kHz, mono. Each frame is 144 bytes long
     * and plays 1152 samples, 36 ms; a frame of zeros after its header is silence.
     */
    private static final byte[] FRAME_HEADER = {(byte) 0xFF, (byte) 0xFB, 0x18, (byte) 0xC0};
    private static final int FRAME_BYTES = 144;
    private static final int FRAME_MILLIS = 36;

    private PhoneMusic() {
    }

    /**
     * Adds the song "TITLE.mp3" of about that many seconds to the phone; songs of one album name
     * share an album id. Returns the song's media store id.
     */
    public static long addSong(Context context, String title, String artist, String album, int seconds) throws IOException {
        ContentResolver resolver = context.getContentResolver();
        int frames = (seconds * 1000 + FRAME_MILLIS - 1) / FRAME_MILLIS;
        int duration = frames * FRAME_MILLIS;
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DISPLAY_NAME, title + ".mp3");
        values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mpeg");
        values.put(MediaStore.Audio.Media.TITLE, title);
        values.put(MediaStore.Audio.Media.TITLE_KEY, title.toLowerCase());
        values.put(MediaStore.Audio.Media.ARTIST, artist);
        values.put(MediaStore.Audio.Media.ALBUM, album);
        values.put(MediaStore.Audio.Media.ALBUM_ID, albumId(resolver, album));
        values.put(MediaStore.Audio.Media.DURATION, duration);
        values.put(MediaStore.Audio.Media.SIZE, frames * FRAME_BYTES);
        values.put(MediaStore.Audio.Media.IS_MUSIC, 1);
        Uri song = resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        byte[] frame = new byte[FRAME_BYTES];
        System.arraycopy(FRAME_HEADER, 0, frame, 0, FRAME_HEADER.length);
        // Written straight to the song's file: closing a stream the resolver opened needs
        // java.io opened to Robolectric.
        File file = file(resolver, song);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            for (int i = 0; i < frames; i++) {
                out.write(frame);
            }
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, song), new ShadowMediaPlayer.MediaInfo(duration, 0));
        return ContentUris.parseId(song);
    }

    /**
     * The file the media store keeps the song in.
     */
    private static File file(ContentResolver resolver, Uri song) throws IOException {
        try (Cursor cursor = resolver.query(song, new String[]{MediaStore.Audio.Media.DATA}, null, null, null)) {
            if (cursor == null || !cursor.moveToFirst()) {
                throw new IOException("no file for " + song);
            }
            return new File(cursor.getString(0));
        }
    }

    /**
     * The album's id in the media store: that of its songs already there, or the next free one.
     */
    private static long albumId(ContentResolver resolver, String album) {
        long next = 1;
        try (Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ALBUM_ID}, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                if (album.equals(cursor.getString(0))) {
                    return cursor.getLong(1);
                }
                next = Math.max(next, cursor.getLong(1) + 1);
            }
        }
        return next;
    }
}

package com.obbetia.connect.lightup.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The phone's music library, which Robolectric has no media store for: the audio table of the
 * media store (content://media/external/audio/media) in an in-memory database, with songs
 * generated as short silent MP3 files in the app's cache. Robolectric's MediaPlayer is given each
 * song's content URI as a data source of the song's duration, so playback runs on the app's clock.
 */
public class MediaStoreProvider extends ContentProvider {
    private static final String TABLE = "audio";

    /**
     * One MPEG-1 layer III frame header: 32 kbit/s, 32 kHz, mono. Each frame is 144 bytes long
     * and plays 1152 samples, 36 ms; frames of zeros after the header are silence.
     */
    private static final byte[] FRAME_HEADER = {(byte) 0xFF, (byte) 0xFB, 0x18, (byte) 0xC0};
    private static final int FRAME_BYTES = 144;
    private static final int FRAME_MILLIS = 36;

    private SQLiteDatabase db;

    /**
     * Puts the media store up for the app's resolver; it starts empty.
     */
    static void setUp() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    /**
     * Adds a song to the phone: writes "TITLE.mp3" of about that many seconds to the app's cache,
     * enters it in the media store (songs of one album name share an album id) and gives the
     * MediaPlayer its data source. Returns the song's media store id.
     */
    public static long addSong(Context context, String title, String artist, String album, int seconds) throws IOException {
        File folder = new File(context.getCacheDir(), "music");
        folder.mkdirs();
        File file = new File(folder, title + ".mp3");
        int frames = (seconds * 1000 + FRAME_MILLIS - 1) / FRAME_MILLIS;
        byte[] frame = new byte[FRAME_BYTES];
        System.arraycopy(FRAME_HEADER, 0, frame, 0, FRAME_HEADER.length);
        try (FileOutputStream out = new FileOutputStream(file)) {
            for (int i = 0; i < frames; i++) {
                out.write(frame);
            }
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.TITLE, title);
        values.put(MediaStore.Audio.Media.ARTIST, artist);
        values.put(MediaStore.Audio.Media.ALBUM, album);
        values.put(MediaStore.Audio.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Audio.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Audio.Media.SIZE, file.length());
        values.put(MediaStore.Audio.Media.DURATION, frames * FRAME_MILLIS);
        Uri song = context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, song),
                new ShadowMediaPlayer.MediaInfo(frames * FRAME_MILLIS, 0));
        return ContentUris.parseId(song);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE " + TABLE + " (" + MediaStore.Audio.Media._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + MediaStore.Audio.Media.TITLE + " TEXT, " + MediaStore.Audio.Media.TITLE_KEY + " TEXT, "
                + MediaStore.Audio.Media.ARTIST + " TEXT, " + MediaStore.Audio.Media.ALBUM + " TEXT, "
                + MediaStore.Audio.Media.ALBUM_ID + " INTEGER, " + MediaStore.Audio.Media.SIZE + " INTEGER, "
                + MediaStore.Audio.Media.DURATION + " INTEGER, " + MediaStore.Audio.Media.DATA + " TEXT, "
                + MediaStore.Audio.Media.DISPLAY_NAME + " TEXT)");
        return true;
    }

    /**
     * The audio table, or one song of it (…/media/ID).
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String id = songId(uri);
        if (id != null) {
            selection = DatabaseUtils.concatenateWhere(selection, MediaStore.Audio.Media._ID + " = ?");
            selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{id});
        }
        return db.query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
    }

    /**
     * A new song; the store keys its title for sorting and numbers its album as the media store
     * does, one id per album name.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        values = new ContentValues(values);
        values.put(MediaStore.Audio.Media.TITLE_KEY, values.getAsString(MediaStore.Audio.Media.TITLE).toLowerCase());
        String album = values.getAsString(MediaStore.Audio.Media.ALBUM);
        long albumId = DatabaseUtils.longForQuery(db, "SELECT IFNULL((SELECT " + MediaStore.Audio.Media.ALBUM_ID + " FROM " + TABLE
                + " WHERE " + MediaStore.Audio.Media.ALBUM + " = ?), (SELECT IFNULL(MAX(" + MediaStore.Audio.Media.ALBUM_ID
                + "), 0) + 1 FROM " + TABLE + "))", new String[]{album});
        values.put(MediaStore.Audio.Media.ALBUM_ID, albumId);
        return ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, db.insert(TABLE, null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String id = songId(uri);
        if (id != null) {
            selection = DatabaseUtils.concatenateWhere(selection, MediaStore.Audio.Media._ID + " = ?");
            selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{id});
        }
        return db.delete(TABLE, selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return songId(uri) == null ? "vnd.android.cursor.dir/audio" : "vnd.android.cursor.item/audio";
    }

    private static String songId(Uri uri) {
        String last = uri.getLastPathSegment();
        return last != null && last.matches("\\d+") ? last : null;
    }
}

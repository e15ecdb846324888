/*
 * Queries the phone's media store for audio rows and turns each into an AudioInfo. It keeps only
 * files whose display name ends in mp3 and whose duration is from 1 s to 15 min. Every list method
 * funnels into the four-argument getMusicData, which joins the caller's where clause with an mp3
 * LIKE test and hands the sort order to the resolver unchanged. The single-song helpers reuse it
 * with a "LIMIT 1" sort and return the first item or null. getPeriousOrNextMusic picks a
 * neighbouring or random song from the whole library or one album, and getArtworkFromFile decodes
 * album art. The only shared state is the eagerly built singleton and the constant art URI.
 */
package com.obbetia.connect.lightup.media;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 获取扫描获取本机音乐
 */
public class MusicLoader {

    /**
     * Built when the class loads, so getInstance never returns null and needs no locking.
     */
    private static final MusicLoader instance = new MusicLoader();

    private MusicLoader() {
    }

    public static MusicLoader getInstance() {
        return instance;
    }

    /**
     * All songs, ordered by title. The result is null when the media store gives no cursor.
     */
    public List<AudioInfo> loadAllMusic(Context context) {
        // Delegates to the static getMusicData(Context), so the instance holds no state of its
        // own.
        return getMusicData(context);
    }

    /**
     * The songs of one album, ordered by title.
     */
    public List<AudioInfo> loadMusicByAlbumId(Context context, long albumId) {
        return getMusicDataByAlbumId(context, albumId);
    }


    /**
     * Uses the non-grouped selection, where the caller's clause comes first.
     */
    public static List<AudioInfo> getMusicData(Context context, String where, String sortOrder) {
        return getMusicData(context, where, sortOrder, false);
    }

    /**
     * 根据查询条件，排序规则 获取 本地媒体库中的所有数据，isGroup
     * 是否需要整理专辑（主要是解决数据缺少的问题，告诉查询的信息那个字段将做分组）
     *
     * @param context
     * @param where
     * @param sortOrder
     * @return
     */
    public static List<AudioInfo> getMusicData(Context context, String where, String sortOrder, boolean isGroup) {

        // Created before the resolver check so that a missing resolver yields an empty list, while
        // a null cursor yields null; callers must handle both.
        List<AudioInfo> musicItemList = new ArrayList<AudioInfo>();
        String sortString = null;
        if (isGroup) {
            sortString = new StringBuilder()
                    .append(MediaStore.Audio.Media.DISPLAY_NAME).append(" LIKE '%.mp3%' ")
                    .append(((where == null) ? "" : " AND " + where))
                    .toString();
        } else {
            // Example: where "album_id=7" gives "album_id=7 AND _display_name LIKE '%.mp3%'"; a
            // null where leaves only the LIKE test.
            sortString = new StringBuilder()
                    .append((where == null) ? "" : where + " AND ")
                    .append(MediaStore.Audio.Media.DISPLAY_NAME).append(" LIKE '%.mp3%'")
                    .toString();
        }
        ContentResolver resolver = context.getContentResolver();
        if (resolver == null) {
            return musicItemList;// 定义返回的音乐集合数据
        }
        // Passing null as the projection fetches every column, so each getColumnIndex lookup below
        // finds its column.
        Cursor cursor = resolver.query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
                sortString, null, sortOrder);
        if (cursor == null) {
            return null;
        }
        if (cursor.moveToFirst()) {
            do {
                AudioInfo musicItem = new AudioInfo();
                String title = cursor.getString(cursor
                        .getColumnIndex(MediaStore.Audio.Media.TITLE));// 音乐标题，即歌曲名
                String singer = cursor.getString(cursor
                        .getColumnIndex(MediaStore.Audio.Media.ARTIST));// 歌手
                // The media store's placeholder artist is swapped for the app's own label before
                // it is stored.
                if ("<unknown>".equals(singer)) {
                    singer = "未知艺术家";
                }
                String album = cursor.getString(cursor
                        .getColumnIndex(MediaStore.Audio.Media.ALBUM));// 专辑
                long size = cursor.getLong(cursor
                        .getColumnIndex(MediaStore.Audio.Media.SIZE));// 大小byte
                long time = cursor.getLong(cursor
                        .getColumnIndex(MediaStore.Audio.Media.DURATION));// 时长ms

                String url = cursor.getString(cursor
                        .getColumnIndex(MediaStore.Audio.Media.DATA));// 文件路径
                String name = cursor.getString(cursor
                        .getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));// 文件名
                String sbr = "";
                // Takes the last three characters of the file name. This throws for names shorter
                // than 3 characters, and the check that follows ignores case, so "MP3" is kept.
                sbr = name.substring(name.length() - 3, name.length());
                long songid = cursor.getLong(cursor
                        .getColumnIndex(MediaStore.Audio.Media._ID));
                long albumid = cursor.getLong(cursor
                        .getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));

                // Repeats the mp3 test case-insensitively and drops clips under 1000 ms or over 15
                // * 60 * 1000 = 900000 ms. With a LIMIT 1 sort this filter runs after the limit,
                // so a first row outside the range makes the list empty.
                if (sbr.equalsIgnoreCase("mp3") && time >= 1000 && time <= 15 * 60 * 1000) {
                    musicItem.setTitle(title);
                    musicItem.setSinger(singer);
                    musicItem.setAlbum(album);
                    musicItem.setSize(size);
                    musicItem.setDuration(time);
                    musicItem.setUrl(url);
                    musicItem.setSongid(songid);
                    musicItem.setAlbumid(albumid);
                    musicItem.setName(name);
                    musicItemList.add(musicItem);
                }
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return musicItemList;
    }

    /**
     * 根据歌的存储类型-sdcard获取该类型的的歌曲列表
     *
     * @param context
     * @return
     */
    public static List<AudioInfo> getMusicData(Context context) {
        // TITLE_KEY is the media store's collation key for titles, so the order follows the key
        // rather than the raw title text.
        String sortOrder = MediaStore.Audio.Media.TITLE_KEY;
        return getMusicData(context, null, sortOrder);
    }

    /**
     * 按专辑分组获取歌曲列表（每个专辑一条）
     *
     * @param context
     * @return
     */
    public static List<AudioInfo> getMusicDataGroupByAlbum(Context context) {
        // With isGroup true the selection becomes the LIKE test, then " AND ", then this text,
        // which carries its own ") GROUP BY (" between two album_id references.
        String where = MediaStore.Audio.Media.ALBUM_ID + "=" + MediaStore.Audio.Media.ALBUM_ID + ") GROUP BY (" + MediaStore.Audio.Media.ALBUM_ID;
        String sortOrder = MediaStore.Audio.Media.ALBUM_ID;
        return getMusicData(context, where, sortOrder, true);
    }

    /**
     * 根据专辑的ID获取该专辑的歌曲列表
     *
     * @param context
     * @param albumId
     * @return
     */
    public static List<AudioInfo> getMusicDataByAlbumId(Context context, long albumId) {
        // The id goes into the selection as a number, with no selection arguments.
        String where = MediaStore.Audio.Media.ALBUM_ID + "=" + albumId;
        String sortOrder = MediaStore.Audio.Media.TITLE_KEY;
        return getMusicData(context, where, sortOrder);
    }

    //专辑存放的uri 格式常量
    private final static Uri sArtworkUri = Uri
            .parse("content://media/external/audio/albumart");

    /**
     * 根据专辑或者歌曲信息获取专辑图片
     *
     * @param context
     * @param songid
     * @param albumid
     * @return
     */
    public static Bitmap getArtworkFromFile(Context context, long songid, long albumid) {
        Bitmap bm = null;

        // Returns null at once when neither id can name any art.
        if (albumid < 0 && songid < 0) {
            return bm;
        }

        try {
            if (albumid < 0) {
                Uri uri = Uri.parse("content://media/external/audio/media/"
                        + songid + "/albumart");
                ParcelFileDescriptor pfd = context.getContentResolver()
                        .openFileDescriptor(uri, "r");
                if (pfd != null) {
                    FileDescriptor fd = pfd.getFileDescriptor();
                    bm = BitmapFactory.decodeFileDescriptor(fd);
                    // Closed only after decodeFileDescriptor has finished reading from the
                    // descriptor.
                    pfd.close();
                }
            } else {
                Uri uri = ContentUris.withAppendedId(sArtworkUri, albumid);
                ParcelFileDescriptor pfd = context.getContentResolver()
                        .openFileDescriptor(uri, "r");
                if (pfd != null) {
                    FileDescriptor fd = pfd.getFileDescriptor();
                    bm = BitmapFactory.decodeFileDescriptor(fd);
                    pfd.close();
                }
            }
        } catch (IOException ex) {

        }
        // Art that cannot be opened raises FileNotFoundException, an IOException, so the catch
        // leaves bm null and the caller gets null.
        return bm;
    }


    /**
     * 根据歌曲对应的id获取对应的歌曲
     */
    public static AudioInfo getMusicBySongId(Context context, long songid) {

        String where = MediaStore.Audio.Media._ID + "=" + songid;
        // The text becomes the ORDER BY clause, so at most one row comes back; null results when
        // the mp3 or duration filter rejects that row.
        String sortOrder = MediaStore.Audio.Media.TITLE_KEY + " ASC LIMIT 1";

        List<AudioInfo> musicItems = getMusicData(context, where, sortOrder);

        if (musicItems != null && musicItems.size() > 0) {
            return musicItems.get(0);
        }

        return null;
    }

    /**
     * 获取第一首歌 根据title排序的第一首歌
     */

    public static AudioInfo getAllFirstMusic(Context context) {

        String sortOrder = MediaStore.Audio.Media.TITLE_KEY + " ASC LIMIT 1";
        List<AudioInfo> musicItems = getMusicData(context, null, sortOrder);

        if (musicItems != null && musicItems.size() > 0) {
            return musicItems.get(0);
        }

        return null;
    }

    public static AudioInfo getAblumFirstMusic(Context context, long album_id) {

        String where = MediaStore.Audio.Media.ALBUM_ID + "=" + album_id;
        String sortOrder = MediaStore.Audio.Media.TITLE_KEY + " ASC LIMIT 1";
        List<AudioInfo> musicItems = getMusicData(context, where, sortOrder);

        if (musicItems != null && musicItems.size() > 0) {
            return musicItems.get(0);
        }

        return null;
    }


    public static AudioInfo getPeriousOrNextMusic(Context context, long current_audio_id, long album_id, int music_mode, boolean current_random, boolean loop_play) {

        AudioInfo musicItem = null;

        List<AudioInfo> musicItems = null;

        // Modes 0 and 1 step through the whole library; any other mode uses only the songs of
        // album_id.
        if (music_mode == 0
                || music_mode == 1) {
            musicItems = getMusicData(context);//播放所有歌曲
        } else {
            musicItems = getMusicDataByAlbumId(context, album_id);//播放对应专辑的歌曲
        }

        if (musicItems == null || musicItems.size() <= 0) {
            return null;
        }


        /**
         * current_index当前播放的是专辑里面的第几首歌
         */

        if (!current_random) {

            // If current_audio_id is not in the list, the loop ends with current_index equal to
            // the list size.
            int current_index = 0;

            for (AudioInfo item : musicItems) {
                if (item.getSongid() == current_audio_id) {
                    break;
                }
                current_index++;
            }

            // Modes 0 and 2 step backward, others forward, both wrapping. With 5 songs, forward
            // from index 4 gives 0 and backward from 0 gives 4. An unfound song (index 5) goes
            // forward to 0 or backward to 4.
            if (music_mode != 0
                    && music_mode != 2) {
                current_index = current_index + 1 >= musicItems.size() ? 0 : current_index + 1;
            } else {
                current_index = current_index - 1 < 0 ? musicItems.size() - 1 : current_index - 1;
            }

            musicItem = musicItems.get(current_index);
        } else {
            // Any song can be drawn, the current one included, since nextInt ranges over every
            // index.
            Random random = new Random();
            int size = random.nextInt(musicItems.size());
            musicItem = musicItems.get(size);
        }

        return musicItem;
    }


}

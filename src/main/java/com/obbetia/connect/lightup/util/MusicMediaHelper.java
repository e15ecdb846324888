/*
 * Picks the local audio track to play from a list cached in musics, using playback state stored
 * through SpUtil under music.* keys: current song id, album id, play mode, loop flag and random
 * flag. Play mode 0 loads all music through MusicLoader.getMusicData, mode 1 loads only the stored
 * album's tracks, and any other mode or a missing album leaves the list null. initMusic, next and
 * perious each load the list if it is null, find the stored song id in it and return a track; they
 * read the song id but never store the track they return. In random mode the current song is
 * removed from the cache, so it is not picked again until the list is reloaded. clearMusic drops
 * the cache so the next call reloads it.
 */
package com.obbetia.connect.lightup.util;

import com.obbetia.connect.lightup.manager.globalPool;
import com.obbetia.connect.lightup.media.AudioInfo;
import com.obbetia.connect.lightup.media.MusicLoader;
import com.obbetia.connect.lightup.utils.SpUtil;

import java.util.List;
import java.util.Random;

public class MusicMediaHelper {

    /**
     * Created eagerly when the class loads, so getInstance needs no null check.
     */
    private static MusicMediaHelper ourInstance = new MusicMediaHelper();

    public static MusicMediaHelper getInstance() {
        return ourInstance;
    }

    private MusicMediaHelper() {
    }

    /**
     * Null means not loaded. The three pickers share this list, so removals made in random mode
     * persist from one call to the next.
     */
    private List<AudioInfo> musics;

    public AudioInfo initMusic() {
        AudioInfo music = null;
        // -1 is the default when no song or album has been stored.
        long songid = (long) SpUtil.get(globalPool.mContext, "music.songId", -1L);
        long albumid = (long) SpUtil.get(globalPool.mContext, "music.albumId", -1L);
        if (musics == null) {
            int playmode
                    = (int) SpUtil.get(globalPool.mContext,
                    "music.playMode", 0);
            if (playmode == 0) {
                musics = MusicLoader.getMusicData(globalPool.mContext);
            } else if (playmode == 1) {
                // With mode 1 and no stored album, musics stays null and the method returns null.
                if (albumid != -1)
                    musics = MusicLoader.getMusicDataByAlbumId(globalPool.mContext, albumid);
            }
        }
        if (musics != null) {
            // With a stored id, the method returns the matching track, or null if none matches;
            // with no stored id, it returns the first track.
            if (songid != -1) {
                for (AudioInfo item : musics) {
                    if (item.getSongid() == songid) {
                        music = item;
                        break;
                    }
                }
            } else {
                if (musics != null && musics.size() > 0)
                    music = musics.get(0);
            }
        }
        return music;
    }

    public void clearMusic() {
        // Empties the list and then unsets it, so isEmpty reports true and the next call reloads
        // from MusicLoader.
        if (musics != null)
            musics.clear();
        musics = null;
    }

    public boolean isEmpty() {
        return musics == null;
    }

    public AudioInfo next(boolean isUser) {
        AudioInfo music = null;
        long songid = (long) SpUtil.get(globalPool.mContext, "music.songId", -1L);
        long albumid = (long) SpUtil.get(globalPool.mContext, "music.albumId", -1L);
        int playmode = (int) SpUtil.get(globalPool.mContext, "music.playMode", 0);
        // A user-triggered skip counts as looping, so reaching the end of the list wraps around
        // instead of stopping.
        boolean loopplay = (boolean) SpUtil.get(globalPool.mContext, "music.loop_play", false) ||
                isUser;
        boolean randomplay = (boolean) SpUtil.get(globalPool.mContext, "music.random_play", false);
        if (musics == null) {
            if (playmode == 0) {
                musics = MusicLoader.getMusicData(globalPool.mContext);
            } else if (playmode == 1) {
                if (albumid != -1)
                    musics = MusicLoader.getMusicDataByAlbumId(globalPool.mContext, albumid);
            }
        }
        if (musics != null && musics.size() > 0) {
            if (songid != -1) {
                // After the loop, i is the current song's index, or musics.size() if the id is not
                // in the list; for example, 3 tracks with no match leave i = 3.
                int i = 0;
                for (AudioInfo item : musics) {
                    if (item.getSongid() == songid) {
                        break;
                    }
                    i++;
                }
                // In random mode the current song is removed so the random pick below cannot
                // return it again.
                if (i != musics.size()) {
                    if (randomplay) {
                        musics.remove(i);
                    }
                }
                // When random removals have emptied the list and looping is on, the list is
                // reloaded for another pass.
                if (musics.size() <= 0 && loopplay) {
                    if (playmode == 0) {
                        musics = MusicLoader.getMusicData(globalPool.mContext);
                    } else if (playmode == 1) {
                        if (albumid != -1) {
                            musics = MusicLoader.getMusicDataByAlbumId(globalPool.mContext, albumid);
                        }
                    }
                }
                if (!randomplay) {
                    // 到列表末尾且不循环时停止播放
                    if (i + 1 >= musics.size() && !loopplay) {
                        music = null;
                        clearMusic();
                    } else {
                        // With 3 tracks, i = 1 gives 2, and i = 2 wraps to 0 when looping; a song
                        // that was not found (i = 3) also wraps to 0.
                        i = i + 1 >= musics.size() ? 0 : i + 1;
                        music = musics.get(i);
                    }
                } else {
                    if (musics.size() > 0) {
                        // Picks an index in the range 0 to size minus 1 from the tracks not yet
                        // removed.
                        Random random = new Random();
                        int size = random.nextInt(musics.size());
                        music = musics.get(size);
                    }  else {
                        // With the list used up, an automatic advance returns null and drops the
                        // cache, while a user skip reloads the list and picks from it.
                        if (!isUser){
                            music = null;
                            clearMusic();
                        }else {
                            if (playmode == 0) {
                                musics = MusicLoader.getMusicData(globalPool.mContext);
                            } else if (playmode == 1) {
                                if (albumid != -1) {
                                    musics = MusicLoader.getMusicDataByAlbumId(globalPool.mContext, albumid);
                                }
                            }
                            Random random = new Random();
                            int size = random.nextInt(musics.size());
                            music = musics.get(size);
                        }
                    }
                }
            } else {
                // With no stored song id, playback starts at the first track.
                music = musics.get(0);
            }
        }
        return music;
    }


    /**
     * Mirrors next but steps backwards; outside random mode it always wraps, so the loop flag
     * matters only for reloading a list emptied by random removals.
     */
    public AudioInfo perious(boolean isuser) {
        AudioInfo music = null;
        long songid = (long) SpUtil.get(globalPool.mContext, "music.songId", -1L);
        long albumid = (long) SpUtil.get(globalPool.mContext, "music.albumId", -1L);
        int playmode = (int) SpUtil.get(globalPool.mContext, "music.playMode", 0);
        boolean loopplay = (boolean) SpUtil.get(globalPool.mContext, "music.loop_play", false)
                || isuser;
        boolean randomplay = (boolean) SpUtil.get(globalPool.mContext, "music.random_play", false);
        if (musics == null) {
            if (playmode == 0) {
                musics = MusicLoader.getMusicData(globalPool.mContext);
            } else if (playmode == 1) {
                if (albumid != -1)
                    musics = MusicLoader.getMusicDataByAlbumId(globalPool.mContext, albumid);
            }
        }
        if (musics != null && musics.size() > 0) {
            if (songid != -1) {
                int i = 0;
                for (AudioInfo item : musics) {
                    if (item.getSongid() == songid) {
                        break;
                    }
                    i++;
                }
                if (i != musics.size()) {
                    if (randomplay) {
                        musics.remove(i);
                    }
                }
                if (musics.size() <= 0 && loopplay) {
                    if (playmode == 0) {
                        musics = MusicLoader.getMusicData(globalPool.mContext);
                    } else if (playmode == 1) {
                        if (albumid != -1) {
                            musics = MusicLoader.getMusicDataByAlbumId(globalPool.mContext, albumid);
                        }
                    }
                }
                if (!randomplay) {
                    // Examples with 3 tracks: i = 0 wraps to 2, i = 2 gives 1, and a song that was
                    // not found (i = 3) gives 2.
                    i = i - 1 < 0 ? musics.size() - 1 : i - 1;
                    music = musics.get(i);
                } else {
                    if (isuser) {
                        // A user request reloads the full list before the random pick, so tracks
                        // removed earlier can come back; an automatic request returns null and
                        // drops the cache.
                        if (playmode == 0) {
                            musics = MusicLoader.getMusicData(globalPool.mContext);
                        } else if (playmode == 1) {
                            if (albumid != -1) {
                                musics = MusicLoader.getMusicDataByAlbumId(globalPool.mContext, albumid);
                            }
                        }
                        Random random = new Random();
                        int size = random.nextInt(musics.size());
                        music = musics.get(size);
                    } else {
                        music = null;
                        clearMusic();
                    }
                }
            }  else {
                music = musics.get(0);
            }
        }
        return music;
    }


}

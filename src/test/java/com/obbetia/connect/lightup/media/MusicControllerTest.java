/*
 * Drives MusicController against four two-second songs stored with PhoneMusic. A callback records
 * each song that starts, completes or is initialised. Each test sets the loop mode, album and song
 * through MusicActivity's static setters and calls initSync. It then waits for the list to load
 * off the main thread. Finally it advances Robolectric's main looper by a fixed number of seconds,
 * so the songs play out in simulated time.
 */
package com.obbetia.connect.lightup.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentUris;
import android.media.MediaPlayer;
import android.provider.MediaStore;

import com.obbetia.connect.lightup.activity.wl90.MusicActivity;
import com.obbetia.connect.lightup.host.PhoneMusic;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The order MusicController plays the phone's songs in, by loop mode: from the chosen song on
 * through the list (by title, or shuffled), then stopping or starting again; a song that fails is
 * skipped, and an empty album leaves no song.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicControllerTest {
    private MusicController controller;
    /**
     * Titles in the order replay reported them, one entry per song started.
     */
    private final List<String> played = new ArrayList<>();
    private final List<String> completed = new ArrayList<>();
    private final List<AudioInfo> inits = new ArrayList<>();
    private long carol, dirge;

    @Before
    public void setUp() throws Exception {
        // Builds a fresh controller through the private constructor and stores it in the holder
        // class's static mController field, so no playback state carries over from an earlier
        // test.
        Field holder = Class.forName(MusicController.class.getName() + "$MusicControllerInstance").getDeclaredField("mController");
        holder.setAccessible(true);
        Constructor<MusicController> constructor = MusicController.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        controller = constructor.newInstance();
        holder.set(null, controller);
        Application app = RuntimeEnvironment.getApplication();
        // Titles sort as Anthem, Ballad, Carol, Dirge, the list order the expected sequences use.
        // Only Carol's and Dirge's ids are kept, as the start song and the song made to fail.
        PhoneMusic.addSong(app, "Anthem", "Choir", "Hymns", 2);
        PhoneMusic.addSong(app, "Ballad", "Trio", "Songs", 2);
        carol = PhoneMusic.addSong(app, "Carol", "Choir", "Hymns", 2);
        dirge = PhoneMusic.addSong(app, "Dirge", "Trio", "Songs", 2);
        controller.addCallBack(new MusicCallBack() {
            public void init(AudioInfo curMusic) {
                inits.add(curMusic);
            }

            public void replay(AudioInfo curMusic) {
                played.add(curMusic.getTitle());
            }

            public void stop(AudioInfo curMusic) {
            }

            public void complete(AudioInfo curMusic) {
                completed.add(curMusic.getTitle());
            }

            public void pause(AudioInfo curMusic, int pos) {
            }

            public void resume(AudioInfo curMusic, int pos) {
            }

            public void progress(AudioInfo curMusic, int pos) {
            }
        });
    }

    /**
     * Plays all songs from Carol on in the loop mode, for that many seconds (each song is 2 s).
     */
    private void playFromCarol(int mode, int seconds) throws InterruptedException {
        MusicActivity.setLoopMode(mode);
        MusicActivity.setPlayMusicAlbum(-1);
        MusicActivity.setPlayMusicSong(carol);
        controller.initSync(true);
        // The list loads on an io thread and arrives on the main thread.
        for (int i = 0; i < 500 && played.isEmpty(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // Simulated time runs only after the first song has started, so the given seconds count
        // from Carol's start.
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    @Test
    public void withoutRepeatTheListPlaysOnceFromTheChosenSongThenStops() throws Exception {
        // Four two-second songs end at 8 s, so 11 s lets the list finish. Playback wraps from
        // Dirge back to Anthem and Ballad, and complete is then reported once, for the last song.
        playFromCarol(MusicActivity.NONE_LOOP_MODE, 11);
        assertEquals(Arrays.asList("Carol", "Dirge", "Anthem", "Ballad"), played);
        assertEquals(Arrays.asList("Ballad"), completed);
        assertFalse(controller.isPlay());
    }

    @Test
    public void repeatStartsTheListAgainAfterItsLastSong() throws Exception {
        // After 8 s the four songs are done and the ninth second falls in Carol again, giving five
        // starts and no complete.
        playFromCarol(MusicActivity.REPEAT_LOOP_MODE, 9);
        assertEquals(Arrays.asList("Carol", "Dirge", "Anthem", "Ballad", "Carol"), played);
        assertTrue(completed.isEmpty());
        assertTrue(controller.isPlay());
    }

    @Test
    public void shuffleStartsWithTheChosenSongPlaysEachOnceAndRepeatGoesOnWithAnother() throws Exception {
        playFromCarol(MusicActivity.BOTH_LOOP_MODE, 9);
        assertEquals(5, played.size());
        assertEquals("Carol", played.get(0));
        // Starts two to four must be the other three songs, each once, in any order.
        assertEquals(new HashSet<>(Arrays.asList("Anthem", "Ballad", "Dirge")), new HashSet<>(played.subList(1, 4)));
        // Shuffled again after the last song, the next one is never the song just played.
        assertNotEquals(played.get(3), played.get(4));
        assertTrue(controller.isPlay());
    }

    @Test
    public void aSongThatFailsToPlayIsSkipped() throws Exception {
        // A 2000 ms song with no preparation delay whose player reports MEDIA_ERROR_UNKNOWN 500 ms
        // in, registered for Dirge's content URI only.
        ShadowMediaPlayer.MediaInfo broken = new ShadowMediaPlayer.MediaInfo(2000, 0);
        broken.scheduleErrorAtOffset(500, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, dirge)), broken);
        playFromCarol(MusicActivity.NONE_LOOP_MODE, 11);
        // Dirge still appears because replay is reported when it starts; the error then moves
        // playback on to Anthem, so the order and the single complete are unchanged.
        assertEquals(Arrays.asList("Carol", "Dirge", "Anthem", "Ballad"), played);
        assertEquals(Arrays.asList("Ballad"), completed);
    }

    @Test
    public void anAlbumWithNoSongsLeavesNoCurrentSong() throws Exception {
        // Long.MAX_VALUE serves as an album id that none of the stored songs carries.
        MusicActivity.setPlayMusicAlbum(Long.MAX_VALUE);
        MusicActivity.setPlayMusicSong(-1);
        controller.initSync(true);
        for (int i = 0; i < 500 && inits.isEmpty(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // init is reported exactly once, with null for the current song.
        assertEquals(Arrays.asList((AudioInfo) null), inits);
        assertFalse(controller.isWork());
    }
}

package com.obbetia.connect.lightup.activity.wl90;

import static com.obbetia.connect.lightup.AppTestSupport.assertShows;
import static com.obbetia.connect.lightup.AppTestSupport.drawer;
import static com.obbetia.connect.lightup.AppTestSupport.grantBluetoothPermissions;
import static com.obbetia.connect.lightup.AppTestSupport.launchHome;
import static com.obbetia.connect.lightup.AppTestSupport.newProcess;
import static com.obbetia.connect.lightup.AppTestSupport.saved;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentUris;
import android.database.Cursor;
import android.provider.MediaStore;

import com.obbetia.connect.lightup.host.Host;
import com.obbetia.connect.lightup.host.PhoneMusic;
import com.obbetia.connect.lightup.lamps.Lamps;
import com.obbetia.connect.lightup.lamps.WL90Lamp;
import com.obbetia.connect.lightup.media.A2dpManager;
import com.obbetia.connect.lightup.media.MusicController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The WL90 music jobs from the app's start, through the real screens, the stand-in lamp and songs
 * made here: a chosen song plays and skips, an album, quitting from the drawer, the sleep timer's
 * end. Each starts with the lamp saved by an earlier run, so the app connects it at once.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicTest {
    private Host host;
    private WL90Lamp lamp;
    private Application app;
    private long anthem, ballad, carol, dirge;
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Static state of an earlier test in this JVM, which a new process would not have.
        Field a2dp = A2dpManager.class.getDeclaredField("instance");
        a2dp.setAccessible(true);
        a2dp.set(null, null);
        Field controller = Class.forName(MusicController.class.getName() + "$MusicControllerInstance").getDeclaredField("mController");
        controller.setAccessible(true);
        Constructor<MusicController> newController = MusicController.class.getDeclaredConstructor();
        newController.setAccessible(true);
        controller.set(null, newController.newInstance());
        MusicActivity.firstIntoMusic();
        MusicActivity.setPlayAlbumId(-1);

        host = newProcess();
        app = RuntimeEnvironment.getApplication();
        lamp = Lamps.wl90();
        saved(lamp, "Bedroom", 1);
        grantBluetoothPermissions();
        // The phone holds these songs only.
        try (Cursor songs = app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media._ID}, null, null, null)) {
            while (songs.moveToNext()) {
                app.getContentResolver().delete(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, songs.getLong(0)), null, null);
            }
        }
        anthem = PhoneMusic.addSong(app, "Anthem", "Choir", "Hymns", 30);
        carol = PhoneMusic.addSong(app, "Carol", "Choir", "Hymns", 30);
        ballad = PhoneMusic.addSong(app, "Ballad", "Trio", "Songs", 30);
        dirge = PhoneMusic.addSong(app, "Dirge", "Trio", "Songs", 30);
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    /**
     * The player plays that song of the media store.
     */
    private void assertPlays(long song) {
        ShadowMediaPlayer player = players.get(players.size() - 1);
        assertEquals(DataSource.toDataSource(app, ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song)),
                player.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
    }

    /**
     * Starts the app, which connects the saved lamp, and opens the music page from the drawer:
     * the lamp goes into speaker mode and its A2DP sink links, then the page reads its state.
     */
    private String music() throws Exception {
        launchHome(host, "WL90MainActivity");
        lamp.clearReceived();
        assertShows(drawer(host, "Music"), "permission request: android.permission.READ_MEDIA_AUDIO");
        host.step("allow");
        String s = host.step("wait 1");
        assertEquals(Arrays.asList("0F", "10", "17"), lamp.receivedHex());
        assertEquals(1, lamp.get("music.speaker"));
        assertTrue(A2dpManager.getInstance().isConnect());
        assertShows(s, "screen: MusicActivity", "tvMusicName: \"Anthem.mp3\"", "tvVolume: \"50%\"");
        return s;
    }

    @Test
    public void chosenSongPlaysAndTheButtonsStepThroughTheList() throws Exception {
        music();
        host.step("tap lltMusicName");
        assertShows(host.step("tap lltAllMusic"), "Anthem.mp3", "Ballad.mp3", "Carol.mp3", "Dirge.mp3");
        assertShows(host.step("tap Carol.mp3"), "screen: MusicActivity", "tvMusicName: \"Carol.mp3\"", "tvEnd: \"00:30\"");
        assertPlays(carol);
        // Forward is the next song by title, backward the one before.
        assertShows(host.step("tap ivForward"), "tvMusicName: \"Dirge.mp3\"");
        assertPlays(dirge);
        host.step("tap ivBackward");
        assertShows(host.step("tap ivBackward"), "tvMusicName: \"Ballad.mp3\"");
        assertPlays(ballad);

        // A headset's keys reach the player through the media-button receiver; pulling the
        // headphones out stops the music and its service.
        assertShows(host.step("media next"), "tvMusicName: \"Carol.mp3\"");
        assertPlays(carol);
        assertShows(host.step("media pause"), "ivPlayOrPause\n");
        String s = host.step("unplug");
        assertFalse(s, MusicController.getController().isWork());
        assertFalse(s, s.contains("MusicPlayerService"));
    }

    @Test
    public void albumListsItsSongsAndPlaysWithinIt() throws Exception {
        music();
        host.step("tap lltMusicName");
        assertShows(host.step("tap lltAlbum"), "screen: MusicAlbumActivity", "\"Hymns\"", "\"Songs\"");
        String s = host.step("tap Songs");
        assertShows(s, "screen: MusicListActivity", "Ballad.mp3", "Dirge.mp3");
        assertFalse(s, s.contains("Anthem.mp3"));
        host.step("tap Dirge.mp3");
        assertPlays(dirge);
        assertShows(host.step("tap ivForward"), "tvMusicName: \"Ballad.mp3\"");
        assertPlays(ballad);
    }

    @Test
    public void quitFromTheDrawerStopsTheMusicAndTheLampsSpeaker() throws Exception {
        music();
        assertShows(host.step("tap ivPlayOrPause"), "notification: LightUp / Music");
        assertPlays(anthem);
        host.step("back");
        assertShows(drawer(host, "Music"), "btnContinue", "btnQuit");
        lamp.clearReceived();
        host.step("tap btnQuit");
        String s = host.step("wait 1");
        assertEquals(Arrays.asList("1500", "24"), lamp.receivedHex());
        assertEquals(0, lamp.get("music.speaker"));
        assertFalse(s, s.contains("notification: LightUp / Music"));
        assertFalse(MusicController.getController().isWork());
        assertFalse(A2dpManager.getInstance().isConnect());
    }

    @Test
    public void sleepTimersEndStopsTheMusic() throws Exception {
        music();
        host.step("tap ivPlayOrPause");
        lamp.clearReceived();
        assertShows(host.step("tap lltSleepTimer"), "tvTimeLength: \"01:00h\"");
        host.step("type barTime 20");
        assertEquals("1501", lamp.receivedHex().get(0));
        assertEquals(20, lamp.get("music.time"));
        lamp.clearReceived();
        lamp.endMusicTimer();
        String s = host.step("wait 1");
        // The app stops playing and closes the lamp's speaker; the page reads the lamp again.
        assertFalse(MusicController.getController().isWork());
        assertTrue(lamp.receivedHex().containsAll(Arrays.asList("24", "17")));
        assertShows(s, "screen: MusicActivity", "tvTimeLength: \"00:00h\"", "barTime [0/60] [disabled]");
        assertFalse(s, s.contains("notification: LightUp / Music"));
    }
}

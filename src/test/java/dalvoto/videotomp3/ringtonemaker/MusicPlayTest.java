package dalvoto.videotomp3.ringtonemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.google.firebase.FirebaseApp;
import com.ixrovel.addownplayer.PlayerActivity;
import com.ixrovel.addownplayer.RocksPlayerService;
import dalvoto.videotomp3.ringtonemaker.Activity.UpdateActivityForSelection;
import dalvoto.videotomp3.ringtonemaker.stubs.MediaStoreStandIn;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Local music: songs, artists and albums list from the storage; a song's menu shows its details; a tapped song plays, pauses and moves on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class MusicPlayTest {

    @Before
    public void forgetCachedConfig() {
        Home.forgetCachedConfig();
    }

    /**
     * FirebaseApp instances and the player service holder are static, so a later test in the same
     * run could otherwise find this test's app or service in them.
     */
    @After
    public void tearDown() {
        FirebaseApp.clearInstancesForTest();
        player.PlayerServiceHolder.INSTANCE.setService(null);
    }

    /**
     * Makes a 440 Hz sine MP3 tagged with the given title, artist and album, so the three calls
     * below give two artists and two albums. The file is also registered with the shadow media
     * player with a length of seconds times 1000 ms, for example 31 s becomes 31000 ms, so a
     * player given this path can prepare it.
     */
    private static File song(File dir, String name, String artist, String album, int seconds) throws Exception {
        File out = new File(dir, name + ".mp3");
        out.getParentFile().mkdirs();
        // inheritIO sends ffmpeg's errors to the test output, and a non-zero exit fails the assert
        // that follows.
        Process p = new ProcessBuilder("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds,
                "-metadata", "title=" + name, "-metadata", "artist=" + artist, "-metadata", "album=" + album, out.getPath())
                .inheritIO().start();
        assertEquals(0, p.waitFor());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(out.getPath()), new ShadowMediaPlayer.MediaInfo(seconds * 1000, 0));
        return out;
    }

    /**
     * Sleeps 50 ms, then runs the main looper's pending work, then checks, for up to 400 rounds,
     * which is about 20 s. It returns the first non-null value, or null when time runs out, so
     * callers follow it with assertNotNull.
     */
    private static <T> T poll(Supplier<T> check) throws InterruptedException {
        T value = null;
        for (int i = 0; i < 400 && value == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            value = check.get();
        }
        return value;
    }

    /**
     * Reads the TextView with this id from each adapter position in order, so an index in the
     * result matches the row position passed to row() later.
     */
    private static List<String> texts(RecyclerView list, int id) throws Exception {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) out.add(((TextView) VoicePresetTest.row(list, i).findViewById(id)).getText().toString());
        return out;
    }

    /**
     * Yields the list only once its adapter holds exactly count items. A list that is still
     * loading reads as null, so polling goes on.
     */
    private static RecyclerView filled(View root, int id, int count) throws InterruptedException {
        return poll(() -> {
            RecyclerView list = root.findViewById(id);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == count ? list : null;
        });
    }

    /**
     * Takes the first view the framework finds carrying this text. found.get(0) throws when none
     * matches.
     */
    private static View button(View screen, String text) {
        ArrayList<View> found = new ArrayList<>();
        screen.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    @Test
    public void songsArtistsAlbumsListAndASongPlaysPausesAndMovesOn() throws Exception {
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        File music = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        File first = song(music, "Alpha", "Ann", "Morning", 31);
        song(music, "Beta", "Ann", "Morning", 32);
        song(music, "Gamma", "Bob", "Evening", 33);
        // The service is created directly, and its binder is registered for the app's bindService,
        // so the player screen talks to this same instance and the test can read its
        // getMediaPlayer().
        RocksPlayerService service = Robolectric.buildService(RocksPlayerService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RocksPlayerService.class),
                service.onBind(new Intent(app, RocksPlayerService.class)));

        UpdateActivityForSelection home = Home.start();
        home.findViewById(R.id.tab_music).performClick();
        // A started activity is only recorded, not launched, so the pager screen is built by hand
        // from the captured intent.
        Intent musicIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(ViewPagerActivity.class.getName(), musicIntent.getComponent().getClassName());
        ViewPagerActivity pager = Robolectric.buildActivity(ViewPagerActivity.class, musicIntent).setup().get();
        View root = pager.getWindow().getDecorView();

        RecyclerView songs = filled(root, R.id.music_list, 3);
        assertNotNull("the songs did not list", songs);
        List<String> names = texts(songs, R.id.songs_name);
        assertTrue(names.toString(), names.containsAll(List.of("Alpha.mp3", "Beta.mp3", "Gamma.mp3")));
        // Beta's row is found by name because only membership is asserted above, not order.
        MediaJobs.tap(VoicePresetTest.row(songs, names.indexOf("Beta.mp3")).findViewById(R.id.list_item_menu));
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        assertTrue("the song's menu did not open", menu != null && menu.isShowing());
        MediaJobs.tap(menu.getContentView().findViewById(R.id.property));
        assertEquals("Beta.mp3", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.song_name)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
        ViewPager tabs = pager.findViewById(R.id.viewPager);
        // smoothScroll false switches the page at once instead of animating.
        tabs.setCurrentItem(1, false);
        RecyclerView artists = filled(root, R.id.artist_adapter, 2);
        assertNotNull("the artists did not list", artists);
        assertTrue(texts(artists, R.id.songs_name).containsAll(List.of("Ann", "Bob")));
        tabs.setCurrentItem(2, false);
        RecyclerView albums = filled(root, R.id.album_adapter, 2);
        assertNotNull("the albums did not list", albums);
        assertTrue(texts(albums, R.id.songs_name).containsAll(List.of("Morning", "Evening")));

        tabs.setCurrentItem(0, false);
        songs = filled(root, R.id.music_list, 3);
        VoicePresetTest.row(songs, names.indexOf("Alpha.mp3")).performClick();
        Intent playerIntent = shadowOf(pager).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), playerIntent.getComponent().getClassName());
        PlayerActivity playerScreen = Robolectric.buildActivity(PlayerActivity.class, playerIntent).setup().get();
        // The app may start other services before the player does. The loop skips them until the
        // ACTION_SET_PLAYER intent, or ends at null when the queue runs out.
        Intent play = shadowOf(app).getNextStartedService();
        while (play != null && !"ACTION_SET_PLAYER".equals(play.getAction())) play = shadowOf(app).getNextStartedService();
        assertNotNull("the player screen did not start the player", play);
        // Recorded starts are not delivered by Robolectric, so the command is fed to the service
        // by hand.
        service.onStartCommand(play, 0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(service.getMediaPlayer().isPlaying());
        assertEquals(DataSource.toDataSource(first.getPath()), shadowOf(service.getMediaPlayer()).getDataSource());

        View screen = playerScreen.findViewById(android.R.id.content);
        // The title is reached by layout position: the first child of the content view's first
        // child.
        TextView title = (TextView) ((ViewGroup) ((ViewGroup) screen).getChildAt(0)).getChildAt(0);
        // Lets delayed posts run, including those that fill in the title.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("Alpha", title.getText().toString());
        button(screen, "Play/Pause").performClick();
        assertFalse(service.getMediaPlayer().isPlaying());
        assertEquals("Alpha", title.getText().toString());
        button(screen, "Play/Pause").performClick();
        assertTrue(service.getMediaPlayer().isPlaying());
        button(screen, "Next").performClick();
        // The next song is the one after Alpha in list order, wrapping around to the start. For
        // example, with [Gamma, Beta, Alpha], Alpha is at index 2, and (2+1)%3 = 0 gives Gamma.
        String next = names.get((names.indexOf("Alpha.mp3") + 1) % names.size());
        assertEquals(DataSource.toDataSource(new File(music, next).getPath()), shadowOf(service.getMediaPlayer()).getDataSource());
        assertTrue(service.getMediaPlayer().isPlaying());
        // The title shown is the file name without ".mp3", as with "Alpha" earlier.
        assertEquals(next.replace(".mp3", ""), title.getText().toString());
    }
}

/*
 * Opens the online ringtone screen from the home tile against a local catalogue server that each
 * test starts in setUp and stops in tearDown. Categories and tones come from that server. A tap on
 * a tone starts DownloadService, which the test builds from the recorded intent and runs, and the
 * saved file is then compared byte for byte with the served copy on disk. Further checks cover the
 * premium prompt, the all-categories grid, and a retry shown while offline that lists categories
 * once the network returns. Loads are asynchronous, so every step polls the main looper until its
 * state holds.
 */
package dalvoto.videotomp3.ringtonemaker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import com.google.firebase.FirebaseApp;
import dalvoto.videotomp3.ringtonemaker.Activity.RingtoneDownloaderScreen;
import dalvoto.videotomp3.ringtonemaker.Activity.UpdateActivityForSelection;
import dalvoto.videotomp3.ringtonemaker.paid.PremiumPackScreenNot;
import dalvoto.videotomp3.ringtonemaker.stubs.CatalogueServer;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The ringtone tile opens the online ringtones: categories and tones come from the catalogue, a download is the served file. */
@RunWith(RobolectricTestRunner.class)
public class OnlineRingtoneTest {
    /**
     * The served files read back for comparison. The path is relative to the working directory, so
     * the tests run from the module root.
     */
    private static final File CATALOGUE = new File("src/test/resources/catalogue");
    private CatalogueServer server;

    @Before
    public void setUp() throws Exception {
        Home.forgetCachedConfig();
        // Each test gets its own server, and its base URL is also the key under which downloads
        // are stored.
        server = Home.serveCatalogue();
    }

    @After
    public void tearDown() {
        server.stop();
        FirebaseApp.clearInstancesForTest();
    }

    /**
     * Idles the main looper before each check, so work already posted counts, for up to 200 rounds
     * of 50 ms, about 10 s. It is a Callable so checks may throw.
     */
    private static boolean poll(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) return true;
            Thread.sleep(50);
        }
        return false;
    }

    private static RingtoneDownloaderScreen openFromHome() throws Exception {
        UpdateActivityForSelection home = Home.start();
        // Tapping the tile only records the next activity, so it is built from that intent and set
        // up here.
        home.findViewById(R.id.tweedle_lite).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(RingtoneDownloaderScreen.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(RingtoneDownloaderScreen.class, open).setup().get();
    }

    /** Taps the category card at {@code index} in the category strip that heads the list. */
    private static void tapCategory(RingtoneDownloaderScreen screen, int index, String name) throws Exception {
        RecyclerView list = screen.findViewById(R.id.rv_ringtone_list);
        // The strip is a RecyclerView nested inside row 0 of the main list. Row 0 and the card at
        // index each bind at their own time, so both must exist before the card is read.
        assertTrue("the category strip did not show", poll(() -> list.findViewHolderForAdapterPosition(0) != null
                && ((RecyclerView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rv_category_list))
                        .findViewHolderForAdapterPosition(index) != null));
        RecyclerView strip = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rv_category_list);
        View card = strip.findViewHolderForAdapterPosition(index).itemView;
        // The name check fails fast if the catalogue's category order differs from what index
        // assumes.
        assertEquals(name, ((TextView) card.findViewById(R.id.tv_grid_category_name)).getText().toString());
        card.performClick();
    }

    @Test
    public void tileOpensCatalogueAndDownloadsTheServedTone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RingtoneDownloaderScreen screen = openFromHome();
        // The category list stays null until the catalogue has answered. The served catalogue
        // holds two categories.
        assertTrue("no categories came from the catalogue", poll(() -> screen.getCategoryList() != null));
        assertEquals(2, screen.getCategoryList().size());
        tapCategory(screen, 0, "Love");
        RecyclerView list = screen.findViewById(R.id.rv_ringtone_list);
        // Waits for both tones and for row 0 to be bound, since the count can arrive before
        // layout.
        assertTrue("the category's tones did not list", poll(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2
                && list.findViewHolderForAdapterPosition(0) != null));
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        assertEquals("Chime", ((TextView) row.itemView.findViewById(R.id.tv_ringtone_name)).getText().toString());

        // Tapping a tone that is not yet downloaded starts a download service, which is only
        // recorded.
        row.itemView.performClick();
        Intent download = shadowOf(app).getNextStartedService();
        assertNotNull("no download started", download);
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        // The test builds the service from the recorded intent and drives its command itself
        // (flags 0, startId 1).
        Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);

        // The download ends off the main thread, so this waits for the row's downloaded flag.
        assertTrue("the download did not finish", poll(() -> screen.getListOfRingtoneInfo().get(0).isDownloaded()));
        File saved = new File(screen.getListOfRingtoneInfo().get(0).getFilePath());
        assertArrayEquals(Files.readAllBytes(new File(CATALOGUE, "rt/1/Chime.mp3").toPath()), Files.readAllBytes(saved.toPath()));
        // The DAO lookup runs on a separate thread and is awaited with get(). It is keyed by the
        // served URL, and its answer must be the saved file's path.
        String stored = Executors.newSingleThreadExecutor().submit(() ->
                DownloadedRingtoneDb.Companion.getInstance(app).getRingtonesDao().ringtoneExists(server.getBaseUrl() + "rt/1/Chime.mp3")).get();
        assertEquals(saved.getPath(), stored);

        // The shadow player needs a registered length for the saved path before it can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(saved.getPath()), new ShadowMediaPlayer.MediaInfo(1071, 0));
        // A second tap on the now downloaded row plays it instead of downloading again.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue("the downloaded tone did not play", poll(() -> screen.getListOfRingtoneInfo().get(0).isPlaying()
                && screen.getMediaPlayer() != null && screen.getMediaPlayer().isPlaying()));
    }

    @Test
    public void aToneOfACategoryPastTheFourthAsksForPremium() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RingtoneDownloaderScreen screen = openFromHome();
        assertTrue("no categories came from the catalogue", poll(() -> screen.getCategoryList() != null));
        tapCategory(screen, 1, "Funny");
        RecyclerView list = screen.findViewById(R.id.rv_ringtone_list);
        // The premium flag is part of the wait, so the tap below acts on the loaded "Y" tone and
        // not on an earlier list.
        assertTrue("the category's tones did not list", poll(() -> list.getAdapter().getItemCount() == 1
                && list.findViewHolderForAdapterPosition(0) != null && "Y".equals(screen.getListOfRingtones().get(0).getPremium())));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The tone is downloaded first, the same way as above, so that the tap on ll_ringtone
        // reaches the premium check.
        Robolectric.buildService(DownloadService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        assertTrue("the download did not finish", poll(() -> screen.getListOfRingtoneInfo().get(0).isDownloaded()));

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_ringtone).performClick();
        // The premium tone opens the premium screen. The app never made the user premium, and the
        // assert after this one checks that.
        assertEquals(PremiumPackScreenNot.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertFalse(Utils.INSTANCE.isPremiumUser(app));
    }

    @Test
    public void allCategoriesOpensTheGridAndACategorysTones() throws Exception {
        RingtoneDownloaderScreen screen = openFromHome();
        RecyclerView list = screen.findViewById(R.id.rv_ringtone_list);
        // The all-categories link sits in the list's header row, which may bind late.
        assertTrue("the category strip did not show", poll(() -> list.findViewHolderForAdapterPosition(0) != null
                && list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvAllCategories) != null));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvAllCategories).performClick();
        // Both grid cards must be bound, so card 0 is laid out before it is read.
        assertTrue("the grid did not show both categories", poll(() -> {
            RecyclerView grid = screen.findViewById(R.id.all_Categories_recycler);
            return grid != null && grid.getAdapter() != null && grid.getAdapter().getItemCount() == 2
                    && grid.findViewHolderForAdapterPosition(1) != null;
        }));
        RecyclerView grid = screen.findViewById(R.id.all_Categories_recycler);
        View love = grid.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Love", ((TextView) love.findViewById(R.id.tv_grid_category_name)).getText().toString());
        love.performClick();
        // The category's tones show in their own list, item_list_recycler, which is checked until
        // Chime heads it.
        assertTrue("the category's tones did not list", poll(() -> {
            RecyclerView tones = screen.findViewById(R.id.item_list_recycler);
            return tones != null && tones.getAdapter() != null && tones.findViewHolderForAdapterPosition(0) != null
                    && "Chime".equals(((TextView) tones.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_ringtone_name)).getText().toString());
        }));
    }

    @Test
    public void offlineTheCategoriesRetryShowsAndWithTheNetworkBackListsThem() throws Exception {
        // The default network info is kept, so it can be restored below after the screen has
        // loaded while offline.
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // Null active network info is set before the screen opens, so the first categories request
        // meets no network.
        shadowOf(network).setActiveNetworkInfo(null);
        RingtoneDownloaderScreen screen = openFromHome();
        RingtoneViewModel model = new ViewModelProvider(screen).get(RingtoneViewModel.class);
        RecyclerView list = screen.findViewById(R.id.rv_ringtone_list);
        // Both answers, the empty favourites and the categories' failure, have come before the retry is looked at.
        assertTrue("no retry showed", poll(() -> model.getRingtoneData().getValue() != null && list.findViewHolderForAdapterPosition(0) != null
                && list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_retry).isShown()));
        // Only the retry row inside the list shows; the full-screen retry layout stays hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.layout_retry).getVisibility());

        // The network returns before the tap, so the retried request succeeds.
        shadowOf(network).setActiveNetworkInfo(online);
        // tap dispatches a real touch at the button's place on screen, and asserts that the button
        // is shown there.
        MediaJobs.tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_retry));
        assertTrue("the served categories did not list", poll(() -> {
            RecyclerView strip = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rv_category_list);
            return strip.isShown() && strip.getAdapter() != null && strip.getAdapter().getItemCount() == 2;
        }));
        // The first served category is Love, as in the other tests.
        assertEquals("Love", screen.getCategoryList().get(0).getName());
    }
}

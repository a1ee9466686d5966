/*
 * Starts the home with a given remote config and checks where its link tiles lead. The config JSON
 * is written to the app's files before the home starts. Each tile is clicked, and the activity
 * intent it started is read back: either an in-app web screen, built so its loaded URL can be
 * checked, or an ACTION_VIEW link. Static state is reset before each test and Firebase instances
 * are cleared after it.
 */
package dalvoto.videotomp3.ringtonemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import com.google.firebase.FirebaseApp;
import dalvoto.videotomp3.ringtonemaker.Activity.UpdateActivityForSelection;
import dalvoto.videotomp3.ringtonemaker.Activity.WebViewActivity;
import dalvoto.videotomp3.ringtonemaker.ui.main.GameWebViewActivity;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home's game banner, partner, more-apps (the app's own store default) and trending tiles open their pages or send their intents. */
@RunWith(RobolectricTestRunner.class)
public class WebLinksTest {
    /**
     * Placed in the config as home_game_url and expected as the game screen's loaded URL.
     */
    private static final String GAME = "https://games.example.org/play";

    @Before
    public void forgetCachedConfig() {
        Home.forgetCachedConfig();
    }

    @After
    public void tearDown() {
        FirebaseApp.clearInstancesForTest();
    }

    /**
     * The tile must be visible before the click, and the click must start an activity. The looper
     * is idled first, so intents started from posted work are also caught.
     */
    private static Intent clickAndTake(android.app.Activity activity, int id) {
        View view = activity.findViewById(id);
        assertEquals(View.VISIBLE, view.getVisibility());
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing opened", next);
        return next;
    }

    static void serve(String configs) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Writes the given JSON under configs_key in the app's private files, with fetch time 0
        // and no experiments. The file name is built from the app's google_app_id string.
        try (OutputStream out = app.openFileOutput("frc_" + app.getString(R.string.google_app_id) + "_firebase_activate.json", Context.MODE_PRIVATE)) {
            out.write(("{\"configs_key\":" + configs + ",\"fetch_time_key\":0,\"abt_experiments_key\":[]}").getBytes(StandardCharsets.UTF_8));
        }
    }

    @Test
    public void tilesOpenTheirPagesAndIntents() throws Exception {
        // The app_ad_link value holds a label, "#" and a package id. The partner tile's store link
        // ends with the part after "#".
        serve("{\"new_hp_withFrag\":\"false\",\"home_game_url\":\"" + GAME + "\",\"app_ad_link\":\"Get it#org.example.partner\"}");
        UpdateActivityForSelection home = Home.start();

        Intent game = clickAndTake(home, R.id.banner_layout);
        assertEquals(GameWebViewActivity.class.getName(), game.getComponent().getClassName());
        GameWebViewActivity gameScreen = Robolectric.buildActivity(GameWebViewActivity.class, game).setup().get();
        assertEquals(GAME, shadowOf((WebView) gameScreen.findViewById(R.id.webview)).getLastLoadedUrl());

        Intent more = clickAndTake(home, R.id.moreApps);
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        // Only the store prefix is checked for more apps, since the exact link is not set by this
        // config.
        assertTrue(more.getDataString(), more.getDataString().startsWith("https://play.google.com/store/apps/"));

        Intent partner = clickAndTake(home, R.id.rl_downloader);
        assertEquals(Intent.ACTION_VIEW, partner.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=org.example.partner", partner.getDataString());
    }

    @Test
    public void trendingTileOpensTheTrendingPage() throws Exception {
        // With new_hp_withFrag set to true, the trending tile must be visible, as clickAndTake
        // requires.
        serve("{\"new_hp_withFrag\":\"true\"}");
        UpdateActivityForSelection home = Home.start();
        Intent trending = clickAndTake(home, R.id.trending_video);
        assertEquals(WebViewActivity.class.getName(), trending.getComponent().getClassName());
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, trending).setup().get();
        // The search text is expected exactly as written, spaces unencoded, as the web view's last
        // loaded URL.
        assertEquals("http://m.youtube.com/results?q=hot trending video",
                shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}

/*
 * Robolectric tests that start the splash, follow it to the home screen, and click through the
 * home tiles. The shadow's next started intent shows which screen each click would open. Home and
 * WebLinksTest are helpers in the same package. Home.forgetCachedConfig runs before every test.
 * FirebaseApp instances are cleared after every test, so the next test's setup can initialize
 * Firebase afresh.
 */
package dalvoto.videotomp3.ringtonemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.google.firebase.FirebaseApp;
import com.tormedor.recording.NewRecorderActivity;
import dalvoto.videotomp3.ringtonemaker.Activity.ActivityForAudioMerger;
import dalvoto.videotomp3.ringtonemaker.Activity.ActivityForAudioTrim;
import dalvoto.videotomp3.ringtonemaker.Activity.ActivityForOutputFolder;
import dalvoto.videotomp3.ringtonemaker.Activity.ActivityForVideoToAudio;
import dalvoto.videotomp3.ringtonemaker.Activity.MainActivity;
import dalvoto.videotomp3.ringtonemaker.Activity.RingtoneDownloaderScreen;
import dalvoto.videotomp3.ringtonemaker.Activity.SettingsActivity;
import dalvoto.videotomp3.ringtonemaker.Activity.UpdateActivityForSelection;
import dalvoto.videotomp3.ringtonemaker.ui.main.GameWebViewActivity;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The app's start: the splash passes to the home, which shows its tiles; a tile opens its screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Before
    public void forgetCachedConfig() {
        Home.forgetCachedConfig();
    }

    @After
    public void tearDown() {
        FirebaseApp.clearInstancesForTest();
    }

    @Test
    public void splashOpensTheHomeWithItsTiles() throws Exception {
        // setup() takes the splash through create, start and resume before the polling begins.
        ActivityController<MainActivity> splash = Robolectric.buildActivity(MainActivity.class).setup();
        Intent next = null;
        // Polls up to 100 times. Each round sleeps 50 ms of real time and advances the paused main
        // looper by 500 ms. That gives the splash about 5 s of real time and 50 s of looper time
        // to start its next screen.
        for (int i = 0; i < 100 && next == null; i++) {
            // The real sleep lets work on other threads move on, which idling the looper alone
            // does not do.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            next = shadowOf(splash.get()).getNextStartedActivity();
        }
        assertNotNull("the splash opened no screen", next);
        assertEquals(UpdateActivityForSelection.class.getName(), next.getComponent().getClassName());

        // The home is built from the splash's own intent, so it gets whatever extras the splash
        // sent.
        ActivityController<UpdateActivityForSelection> home =
                Robolectric.buildActivity(UpdateActivityForSelection.class, next).setup();
        shadowOf(Looper.getMainLooper()).idle();
        View root = home.get().getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("Home shows: " + texts);
        // createBitmap throws IllegalArgumentException if the decor view was never laid out and
        // has zero width or height. NATIVE graphics mode makes the draw produce real pixels.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // The path is relative to the working directory, so a missing target folder makes
        // FileOutputStream throw.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Needs more than three visible, non-empty texts; on failure, the message lists the texts
        // that were found.
        assertTrue(texts.toString(), texts.size() > 3);

        home.get().findViewById(R.id.videotoaudio).performClick();
        Intent tile = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(ActivityForVideoToAudio.class.getName(), tile.getComponent().getClassName());
    }

    @Test
    public void newHomeUiShowsItsTilesAndEachOpensItsScreen() throws Exception {
        // Serves a config that turns new_homepage_ui on and new_hp_withFrag off, and supplies a
        // game address.
        WebLinksTest.serve("{\"new_homepage_ui\":\"true\",\"new_hp_withFrag\":\"false\",\"home_game_url\":\"https://games.example.org/play\"}");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        UpdateActivityForSelection home = Home.start();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.new_layout_fragment) instanceof SelectionFragment);
        // There are 13 tiles but only 11 screens. Indexes 0 to 10 are matched by position, so
        // play_now expects GameWebViewActivity. moreApps must start an ACTION_VIEW intent.
        // ChangeFormat, the last tile, has no intent check; only the Dialog fragment check after
        // the loop follows it.
        int[] tiles = {R.id.videotoaudio, R.id.videocutter, R.id.tab_videos_1, R.id.audiocutter, R.id.merge_audio, R.id.ringtone,
                R.id.tweedle_lite, R.id.audio_recorder, R.id.folderOutPut, R.id.settingIcon, R.id.play_now, R.id.moreApps, R.id.ChangeFormat};
        Class<?>[] screens = {ActivityForVideoToAudio.class, ActivityForVideoToAudio.class, ActivityForVideoToAudio.class, ActivityForAudioTrim.class,
                ActivityForAudioMerger.class, RingtoneDownloaderScreen.class, RingtoneDownloaderScreen.class, NewRecorderActivity.class,
                ActivityForOutputFolder.class, SettingsActivity.class, GameWebViewActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            View tile = home.findViewById(tiles[i]);
            // Each tile must be on screen and laid out with a height; the message carries its
            // index.
            assertTrue("tile " + i + " is not shown", tile.isShown() && tile.getHeight() > 0);
            tile.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity removes the intent it returns, so each click's intent is read
            // once and is not left for the next round. If a click started nothing, next is null,
            // and the check below fails with a NullPointerException.
            Intent next = shadowOf(home).getNextStartedActivity();
            if (i < screens.length) assertEquals(screens[i].getName(), next.getComponent().getClassName());
            else if (tiles[i] == R.id.moreApps) assertEquals(Intent.ACTION_VIEW, next.getAction());
        }
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("Dialog"));
    }

    @Test
    public void backOnTheHomeAsksForASecondPressThenCloses() throws Exception {
        UpdateActivityForSelection home = Home.start();
        pressBack(home);
        assertEquals(home.getString(R.string.press_again), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        pressBack(home);
        assertTrue(home.isFinishing());
    }

    private static void pressBack(UpdateActivityForSelection screen) {
        // A full press needs both events; the activity acts on the back key when the up event
        // arrives.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Runs posted work, such as the toast, before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void collectTexts(View view, List<String> texts) {
        // An invisible or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), texts);
        }
    }
}

package dalvoto.videotomp3.ringtonemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.google.firebase.FirebaseApp;
import dalvoto.videotomp3.ringtonemaker.Activity.ActivityForVideoToAudio;
import dalvoto.videotomp3.ringtonemaker.Activity.MainActivity;
import dalvoto.videotomp3.ringtonemaker.Activity.UpdateActivityForSelection;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** The app's start: the splash passes to the home, which shows its tiles; a tile opens its screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @After
    public void tearDown() {
        FirebaseApp.clearInstancesForTest();
    }

    @Test
    public void splashOpensTheHomeWithItsTiles() throws Exception {
        ActivityController<MainActivity> splash = Robolectric.buildActivity(MainActivity.class).setup();
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            next = shadowOf(splash.get()).getNextStartedActivity();
        }
        assertNotNull("the splash opened no screen", next);
        assertEquals(UpdateActivityForSelection.class.getName(), next.getComponent().getClassName());

        ActivityController<UpdateActivityForSelection> home =
                Robolectric.buildActivity(UpdateActivityForSelection.class, next).setup();
        shadowOf(Looper.getMainLooper()).idle();
        View root = home.get().getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("Home shows: " + texts);
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(texts.toString(), texts.size() > 3);

        home.get().findViewById(R.id.videotoaudio).performClick();
        Intent tile = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(ActivityForVideoToAudio.class.getName(), tile.getComponent().getClassName());
    }

    private static void collectTexts(View view, List<String> texts) {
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

/*
 * Robolectric tests for merging audio. Tones of known pitch and length are generated in Music,
 * picked in the merger's list in a chosen order, and carried to ActivityForMerging. There they are
 * merged through a save dialog, and the BackgroundService job is run by hand. The output is then
 * checked for total length and for which pitch sounds in which time window. Other tests check that
 * a single file is refused and that, on a fresh install, the song list appears only after a
 * permission grant is delivered.
 */
package dalvoto.videotomp3.ringtonemaker;

import static dalvoto.videotomp3.ringtonemaker.MediaJobs.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import dalvoto.videotomp3.ringtonemaker.Activity.ActivityForAudioMerger;
import dalvoto.videotomp3.ringtonemaker.Activity.ActivityForMerging;
import dalvoto.videotomp3.ringtonemaker.Activity.ActivityForPlaySong;
import dalvoto.videotomp3.ringtonemaker.Activity.UpdateActivityForSelection;
import dalvoto.videotomp3.ringtonemaker.stubs.MediaStoreStandIn;
import java.io.File;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 5: merging audio files gives one file holding the picked files one after another, in the order picked and set on screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class AudioMergerTest {

    @Test
    public void mergedFileHoldsTheInputsInTheOrderSetOnScreen() throws Exception {
        Application app = MediaJobs.storage();
        File music = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        // low lasts 32 s at 440 Hz and high lasts 35 s at 880 Hz.
        MediaJobs.tone(new File(music, "low.mp3"), 440, 32);
        MediaJobs.tone(new File(music, "high.mp3"), 880, 35);

        ActivityForAudioMerger picker = Robolectric.buildActivity(ActivityForAudioMerger.class, new Intent(app, ActivityForAudioMerger.class)).setup().get();
        RecyclerView list = picker.findViewById(R.id.recyclerViewForOutput);
        waitUntil("the song list", () -> listed(list, "low", "high"));
        // high is picked first, so it heads the list on the next screen.
        pick(list, "high");
        pick(list, "low");
        picker.findViewById(R.id.btn_next).performClick();

        ActivityForMerging merging = Robolectric.buildActivity(ActivityForMerging.class, shadowOf(picker).getNextStartedActivity()).setup().get();
        // Dragging the first row, high, below the second row swaps the order, so low plays first.
        // The pitch checks below depend on that swap.
        dragBelowTheNextRow(merging.findViewById(R.id.recyclerViewForOutput));
        merging.findViewById(R.id.btn_merge).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.fileName)).setText("merged");
        dialog.findViewById(R.id.Merge).performClick();

        ActivityForPlaySong player = Robolectric.buildActivity(ActivityForPlaySong.class, shadowOf(merging).getNextStartedActivity()).setup().get();
        Robolectric.buildIntentService(BackgroundService.class, shadowOf(app).getNextStartedService()).create().handleIntent();
        MediaJobs.waitForJob("the merged audio", () -> player.findViewById(R.id.shareSong).getVisibility() == View.VISIBLE);

        File merged = player.getOutputLocation();
        assertEquals("merged.mp3", merged.getName());
        // 32 + 35 = 67 s, within 0.3 s.
        assertEquals(67.0, MediaJobs.seconds(merged), 0.3);
        // After the swap, low fills 0 to 32 s and high fills 32 to 67 s. The window from 1 s lies
        // in low, and the window from 33 s lies in high, each within 5 Hz.
        assertEquals(440, MediaJobs.pitch(merged, 1, 30), 5);
        assertEquals(880, MediaJobs.pitch(merged, 33, 33), 5);
    }

    @Test
    public void aWavAmongMp3sJoinsInThePickedOrder() throws Exception {
        Application app = MediaJobs.storage();
        File music = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        MediaJobs.tone(new File(music, "bass.mp3"), 440, 31);
        // A WAV source placed between two MP3s.
        MediaJobs.tone(new File(music, "mid.wav"), 660, 32);
        MediaJobs.tone(new File(music, "treble.mp3"), 880, 33);
        ActivityForAudioMerger picker = Robolectric.buildActivity(ActivityForAudioMerger.class, new Intent(app, ActivityForAudioMerger.class)).setup().get();
        RecyclerView list = picker.findViewById(R.id.recyclerViewForOutput);
        waitUntil("the song list", () -> listed(list, "bass", "mid", "treble"));
        // With no drag, the output follows the pick order. Treble fills 0 to 33 s, mid 33 to 65 s
        // and bass 65 to 96 s, for a total of 33 + 32 + 31 = 96 s.
        pick(list, "treble");
        pick(list, "mid");
        pick(list, "bass");
        picker.findViewById(R.id.btn_next).performClick();
        ActivityForMerging merging = Robolectric.buildActivity(ActivityForMerging.class, shadowOf(picker).getNextStartedActivity()).setup().get();
        merging.findViewById(R.id.btn_merge).performClick();
        // No name is typed here, so the output name is left to the dialog and is not checked.
        ShadowDialog.getLatestDialog().findViewById(R.id.Merge).performClick();
        ActivityForPlaySong player = Robolectric.buildActivity(ActivityForPlaySong.class, shadowOf(merging).getNextStartedActivity()).setup().get();
        Robolectric.buildIntentService(BackgroundService.class, shadowOf(app).getNextStartedService()).create().handleIntent();
        MediaJobs.waitForJob("the merged audio", () -> player.findViewById(R.id.shareSong).getVisibility() == View.VISIBLE);

        File merged = player.getOutputLocation();
        assertEquals(96.0, MediaJobs.seconds(merged), 0.3);
        assertEquals(880, MediaJobs.pitch(merged, 1, 31), 5);
        assertEquals(660, MediaJobs.pitch(merged, 34, 30), 5);
        assertEquals(440, MediaJobs.pitch(merged, 66, 29), 5);
    }

    @Test
    public void oneFileIsRefused() throws Exception {
        Application app = MediaJobs.storage();
        MediaJobs.tone(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "only.mp3"), 440, 31);
        ActivityForAudioMerger picker = Robolectric.buildActivity(ActivityForAudioMerger.class, new Intent(app, ActivityForAudioMerger.class)).setup().get();
        RecyclerView list = picker.findViewById(R.id.recyclerViewForOutput);
        waitUntil("the song list", () -> listed(list, "only"));
        pick(list, "only");
        // With one pick, Next stays disabled and the count warning shows.
        assertFalse(picker.findViewById(R.id.btn_next).isEnabled());
        assertEquals(View.VISIBLE, picker.findViewById(R.id.tv_warnForCount).getVisibility());
        picker.findViewById(R.id.rl_file_count).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The count dialog's action button must only show the toast and start no screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Add more Files", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(picker).getNextStartedActivity());
    }

    @Test
    public void onAFreshInstallTheTileOpensThePanelWhoseButtonAsksAndAGrantListsTheSongs() throws Exception {
        // Registers MediaStoreStandIn under the authority "media", which is the MediaStore
        // authority, so the app's media queries reach it. This test calls this instead of
        // MediaJobs.storage.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        Application app = RuntimeEnvironment.getApplication();
        MediaJobs.tone(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "first.mp3"), 440, 31);
        Home.forgetCachedConfig();
        UpdateActivityForSelection home = Home.start();
        home.findViewById(R.id.merge_audio).performClick();
        ActivityForAudioMerger picker = Robolectric.buildActivity(ActivityForAudioMerger.class, shadowOf(home).getNextStartedActivity()).setup().get();
        View panel = picker.findViewById(R.id.permission_layout);
        Button allow = picker.findViewById(R.id.action_btn);
        // The permission panel must be on screen, with its button laid out.
        assertTrue(panel.isShown() && allow.getHeight() > 0);
        assertEquals(app.getString(R.string.allow_audio_text), ((TextView) picker.findViewById(R.id.allow_text)).getText().toString());
        assertEquals(app.getString(R.string.allow), allow.getText().toString());

        allow.performClick();
        // Robolectric records the permission request but delivers no answer. The test therefore
        // grants the permission and calls onRequestPermissionsResult itself.
        ShadowActivity.PermissionsRequest asked = shadowOf(picker).getLastRequestedPermission();
        // Exactly one permission may be asked for: READ_MEDIA_AUDIO.
        assertArrayEquals(new String[]{Manifest.permission.READ_MEDIA_AUDIO}, asked.requestedPermissions);
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        picker.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        RecyclerView list = picker.findViewById(R.id.recyclerViewForOutput);
        waitUntil("the song list", () -> listed(list, "first"));
        // Once the grant is handled, the panel is hidden.
        assertFalse(panel.isShown());
    }

    /** A finger presses the first row's drag handle and moves it down past the row under it, then lifts. */
    private static void dragBelowTheNextRow(RecyclerView list) {
        View row = list.getChildAt(0);
        View handle = row.findViewById(R.id.img_drag);
        int[] at = new int[2];
        int[] origin = new int[2];
        handle.getLocationInWindow(at);
        list.getLocationInWindow(origin);
        // Subtracting the list's window position turns the handle's centre into the list's own
        // coordinates, which dispatchTouchEvent on the list expects.
        float x = at[0] - origin[0] + handle.getWidth() / 2f;
        float y = at[1] - origin[1] + handle.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // Sends 15 events: DOWN at step 0, MOVE for steps 1 to 13, and UP at step 14. Each step
        // moves down by an eighth of a row. Math.min keeps UP at the last MOVE point, 13/8 = 1.625
        // row heights below the start, which is past the next row.
        for (int step = 0; step <= 14; step++) {
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 14 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Every event shares the same down time, so they form one gesture.
            MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y + Math.min(step, 13) * row.getHeight() / 8f, 0);
            list.dispatchTouchEvent(e);
            e.recycle();
            // Between events, 20 ms of looper time lets the list act on each move before the next
            // one.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // Gives the list 500 ms of looper time to finish its work after the drop, before the merge
        // starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The list shows a row for each name (rows left by another test's files may show too). */
    private static boolean listed(RecyclerView list, String... names) {
        // Names match by prefix, so "low" matches "low.mp3" and also any other name starting with
        // "low". Only rows already laid out are searched, and passing no names gives true.
        for (String name : names) {
            boolean found = false;
            for (int i = 0; i < list.getChildCount() && !found; i++) {
                found = ((TextView) list.getChildAt(i).findViewById(R.id.songname2)).getText().toString().startsWith(name);
            }
            if (!found) return false;
        }
        return true;
    }

    private static void pick(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Clicks the card of the first row whose name starts with the given text; if no row
            // matches, it fails with an AssertionError.
            if (((TextView) row.findViewById(R.id.songname2)).getText().toString().startsWith(name)) {
                row.findViewById(R.id.cardviewitem2).performClick();
                return;
            }
        }
        throw new AssertionError("no row for " + name);
    }
}

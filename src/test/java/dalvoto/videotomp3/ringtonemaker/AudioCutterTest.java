/*
 * Robolectric tests that run the audio cutter end to end on a generated 40 s, 440 Hz tone in the
 * shared Music folder. saveDialog picks the tone from the song list, chooses a mode, moves the
 * markers and opens the save dialog. cut then fills in that dialog, converts, and runs the
 * BackgroundService job by hand before handing back the output file. The second test leaves a file
 * at the output name and checks that saving is refused and that file is left alone.
 */
package dalvoto.videotomp3.ringtonemaker;

import static dalvoto.videotomp3.ringtonemaker.MediaJobs.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.tormedor.recording.DataClass.ConversionDataHolder;
import dalvoto.videotomp3.ringtonemaker.Activity.ActivityForAudioTrim;
import dalvoto.videotomp3.ringtonemaker.Activity.ActivityForPlaySong;
import dalvoto.videotomp3.ringtonemaker.Activity.ActivityForTriming;
import java.io.File;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Job 4: the audio cutter keeps (trim mode) or drops (cut mode) the marked span, at the chosen volume. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class AudioCutterTest {
    private Application app;

    @Before
    public void setUp() {
        app = MediaJobs.storage();
    }

    @Test
    public void trimKeepsTheSpanAndCutDropsItAtTheChosenVolume() throws Exception {
        File tone = MediaJobs.tone(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "tone.mp3"), 440, 40);

        File kept = cut(0, "kept", 1.0);
        // Trim mode keeps the 40 - 3 - 5 = 32 s between the markers, within a tolerance of 0.2 s.
        assertEquals(32.0, MediaJobs.seconds(kept), 0.2);
        // At full volume, the kept part's peak level must match the source's within 0.5.
        assertEquals(MediaJobs.maxVolume(tone, 0, 40), MediaJobs.maxVolume(kept, 0, 32), 0.5);

        File dropped = cut(1, "dropped", 0.5);
        // Cut mode drops the 32 s span and leaves the 3 s before it plus the 5 s after it: 8 s.
        assertEquals(8.0, MediaJobs.seconds(dropped), 0.2);
        // Half volume halves the amplitude, and 20·log10(0.5) ≈ -6.02, so the peak is expected
        // about 6 below the source's.
        assertEquals(MediaJobs.maxVolume(tone, 0, 40) - 6.0, MediaJobs.maxVolume(dropped, 0, 8), 0.5);
    }

    @Test
    public void aTakenNameIsRefusedAndTheFileKept() throws Exception {
        MediaJobs.tone(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "tone.mp3"), 440, 40);
        // Writes a one-byte file at Trimmed_tone.mp3 in the AudioCutter output folder before the
        // dialog opens.
        File taken = Utils.INSTANCE.getConvertedFile(Utils.INSTANCE.getOutputPath() + "AudioCutter", "Trimmed_tone.mp3");
        java.nio.file.Files.write(taken.toPath(), new byte[]{1});

        ActivityForTriming trimmer = saveDialog(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Advances the looper 100 ms so the dialog's posted work runs before the warning is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        View warning = dialog.findViewById(R.id.Warnigs);
        assertEquals(View.GONE, warning.getVisibility());
        dialog.findViewById(R.id.Convert).performClick();
        assertEquals(View.VISIBLE, warning.getVisibility());
        assertNull(shadowOf(trimmer).getNextStartedActivity());
        // requireNonNullElse treats a queue that was never created as empty; either way, no task
        // may be queued.
        assertTrue(java.util.Objects.requireNonNullElse(ConversionDataHolder.Companion.getTasksQueue(), java.util.List.of()).isEmpty());
        // Still one byte, so the existing file was not overwritten.
        assertEquals(1, taken.length());
    }

    /** Picks the tone, moves the start marker 3 s in and the end marker 5 s in, and converts in the given mode at the given volume. */
    private File cut(int mode, String name, double volume) throws Exception {
        ActivityForTriming trimmer = saveDialog(mode);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.fileName)).setText(name);
        ((Spinner) dialog.findViewById(R.id.format)).setSelection(0);
        ((Spinner) dialog.findViewById(R.id.bitrate)).setSelection(3);
        MediaJobs.drag(dialog.findViewById(R.id.volumeSeekbar), volume);
        // Math.round gives a long, so 0.5 shows as "50%" and 1.0 as "100%".
        assertEquals(Math.round(volume * 100) + "%", ((TextView) dialog.findViewById(R.id.percentage)).getText().toString());
        dialog.findViewById(R.id.Convert).performClick();

        // Convert starts the player screen and records a BackgroundService start. Robolectric does
        // not run services by itself, so the test creates the service and calls handleIntent on
        // this thread.
        Intent toPlayer = shadowOf(trimmer).getNextStartedActivity();
        ActivityForPlaySong player = Robolectric.buildActivity(ActivityForPlaySong.class, toPlayer).setup().get();
        Robolectric.buildIntentService(BackgroundService.class, shadowOf(app).getNextStartedService()).create().handleIntent();
        // The share button turning visible marks the job as finished.
        MediaJobs.waitForJob("the cut audio", () -> player.findViewById(R.id.shareSong).getVisibility() == View.VISIBLE);
        File out = player.getOutputLocation();
        // The output is named after the typed name plus .mp3.
        assertEquals(name + ".mp3", out.getName());
        return out;
    }

    /** The trimmer, its save dialog open, for the tone with the start marker 3 s in and the end marker 5 s in, in the given mode. */
    private ActivityForTriming saveDialog(int mode) throws Exception {
        ActivityForAudioTrim songs = Robolectric.buildActivity(ActivityForAudioTrim.class, new Intent(app, ActivityForAudioTrim.class)).setup().get();
        RecyclerView list = songs.findViewById(R.id.recyclerview);
        // Only rows already laid out are searched below, so the test waits until at least one
        // exists.
        waitUntil("the song list", () -> list.getChildCount() > 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // contentEquals compares the row's CharSequence text with "tone.mp3" without
            // converting it to a String.
            if ("tone.mp3".contentEquals(((TextView) row.findViewById(R.id.songname)).getText())) row.performClick();
        }

        ActivityController<ActivityForTriming> screen = Robolectric.buildActivity(ActivityForTriming.class, shadowOf(songs).getNextStartedActivity()).setup();
        ActivityForTriming trimmer = screen.get();
        RadioGroup modes = trimmer.findViewById(R.id.radio_group);
        // The index of the radio child is the mode: 0 trims and 1 cuts, as the tests above use it.
        modes.getChildAt(mode).performClick();
        // Three plusLeft clicks move the start 3 s in, and five minusRight clicks pull the end 5 s
        // in, one second per click.
        for (int id : new int[]{R.id.plusLeft, R.id.plusLeft, R.id.plusLeft, R.id.minusRight, R.id.minusRight, R.id.minusRight, R.id.minusRight, R.id.minusRight}) trimmer.findViewById(id).performClick();
        // The user leaves the screen and comes back before saving; the chosen span stays.
        screen.pause().stop().restart().start().resume();
        trimmer.findViewById(R.id.done).performClick();
        return trimmer;
    }
}

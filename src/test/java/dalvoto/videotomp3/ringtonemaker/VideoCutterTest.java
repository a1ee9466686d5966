/*
 * Robolectric tests of the video cutter: openCutter makes a 6 s "trip.mp4", opens it from
 * ActivityForVideoToAudio's list (started with the "cutter" extra), and reports its texture
 * surface as ready. The tests press buttons, confirm in the save dialog, and build the play-song
 * screen from the recorded intent. They then run BackgroundService by hand on the recorded service
 * intent and wait until ConversionDataHolder's task queue is empty. Finally they inspect the
 * output in the VideoCutter folder with ffprobe, or check that nothing was started.
 */
package dalvoto.videotomp3.ringtonemaker;

import static dalvoto.videotomp3.ringtonemaker.VideoFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.view.View;
import com.google.firebase.FirebaseApp;
import com.tormedor.recording.DataClass.ConversionDataHolder;
import dalvoto.videotomp3.ringtonemaker.Activity.ActivityForPlaySong;
import dalvoto.videotomp3.ringtonemaker.Activity.ActivityForVideoCutter;
import dalvoto.videotomp3.ringtonemaker.Activity.ActivityForVideoToAudio;
import java.io.File;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Video cutter: the home's tile list -> cutter (range by its +/- buttons) -> save dialog -> play-song screen, ffmpeg cutting. */
@RunWith(RobolectricTestRunner.class)
public class VideoCutterTest {

    @Before
    public void setUp() {
        // The task queue is static and shared between tests, so it is reset to null so that a job
        // left by an earlier test cannot hold up or satisfy the wait.
        ConversionDataHolder.Companion.setTasksQueue(null);
        mediaStore();
    }

    @After
    public void tearDown() {
        FirebaseApp.clearInstancesForTest();
    }

    @Test
    public void theCutHoldsTheChosenRange() throws Exception {
        ActivityForVideoCutter cutter = openCutter();
        // The test expects these three presses to leave 3 s of the 6 s clip: two steps off the
        // right end and one off the left, e.g. 0–6 s becoming 1–4 s.
        cutter.findViewById(R.id.minusRightVideo).performClick();
        cutter.findViewById(R.id.minusRightVideo).performClick();
        cutter.findViewById(R.id.plusLeftVideo).performClick();
        cutter.findViewById(R.id.trimVideo).performClick();
        Dialog save = await("the save dialog", ShadowDialog::getLatestDialog);
        // The cut is pressed only once the resolution spinner has a selected item.
        await("a resolution", () -> ((android.widget.Spinner) save.findViewById(R.id.resolution)).getSelectedView() != null);
        save.findViewById(R.id.cut_video).performClick();
        Intent toPlaySong = nextStarted(cutter);
        assertEquals(ActivityForPlaySong.class.getName(), toPlaySong.getComponent().getClassName());

        Robolectric.buildActivity(ActivityForPlaySong.class, toPlaySong).setup();
        Intent work = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // handleIntent runs the service's work on the test thread; the conversion may still finish
        // later, hence the wait on the queue.
        Robolectric.buildIntentService(BackgroundService.class, work).create().handleIntent();
        MediaJobs.waitForJob("the cut", () -> ConversionDataHolder.Companion.getTasksQueue().isEmpty());
        // The cut keeps the input's file name inside the VideoCutter subfolder of the video output
        // path.
        File out = new File(Utils.INSTANCE.getVideoOutputPath() + "VideoCutter/trip.mp4");
        assertNear("duration", 3.0, seconds(out), 0.15);
        // probe joins its lines without a separator, so one video stream followed by one audio
        // stream reads "videoaudio".
        assertEquals("videoaudio", probe(out, "stream=codec_type"));
    }

    @Test
    public void theChangeResolutionChoiceScalesTheCut() throws Exception {
        ActivityForVideoCutter cutter = openCutter();
        cutter.findViewById(R.id.trimVideo).performClick();
        Dialog save = await("the save dialog", ShadowDialog::getLatestDialog);
        await("a resolution", () -> ((android.widget.Spinner) save.findViewById(R.id.resolution)).getSelectedView() != null);
        // Choosing the change-resolution option makes the cut rescale; width 240 and height 240
        // join into "240240".
        save.findViewById(R.id.slow_convert).performClick();
        save.findViewById(R.id.cut_video).performClick();
        Robolectric.buildActivity(ActivityForPlaySong.class, nextStarted(cutter)).setup();
        Intent work = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildIntentService(BackgroundService.class, work).create().handleIntent();
        MediaJobs.waitForJob("the cut", () -> ConversionDataHolder.Companion.getTasksQueue().isEmpty());
        File out = new File(Utils.INSTANCE.getVideoOutputPath() + "VideoCutter/trip.mp4");
        assertEquals("videoaudio", probe(out, "stream=codec_type"));
        assertEquals("240240", probe(out, "stream=width,height"));
    }

    @Test
    public void aTakenNameIsRefusedAndTheFileKept() throws Exception {
        File taken = Utils.INSTANCE.getConvertedFile(Utils.INSTANCE.getVideoOutputPath() + "VideoCutter", "trip.mp4");
        // A one-byte file already sits at the output name, so the save dialog must refuse the
        // name.
        java.nio.file.Files.write(taken.toPath(), new byte[]{1});
        ActivityForVideoCutter cutter = openCutter();
        cutter.findViewById(R.id.trimVideo).performClick();
        Dialog save = await("the save dialog", ShadowDialog::getLatestDialog);
        View warning = save.findViewById(R.id.warning_already_existing);
        assertEquals(View.GONE, warning.getVisibility());
        save.findViewById(R.id.cut_video).performClick();
        assertEquals(View.VISIBLE, warning.getVisibility());
        assertNull(shadowOf(cutter).getNextStartedActivity());
        // A queue that was never created counts as empty, so the test needs no job either way.
        assertTrue(java.util.Objects.requireNonNullElse(ConversionDataHolder.Companion.getTasksQueue(), java.util.List.of()).isEmpty());
        // The file still being one byte long shows it was neither overwritten nor removed.
        assertEquals(1, taken.length());
    }

    /** The cutter for a 6 s "trip.mp4", opened from the home's list with its surface ready. */
    private static ActivityForVideoCutter openCutter() throws Exception {
        video("trip.mp4", 6);
        Activity list = Robolectric.buildActivity(ActivityForVideoToAudio.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityForVideoToAudio.class).putExtra("name", "cutter")).setup().get();
        row(list, R.id.recyclerview, 0).performClick();
        Intent toCutter = nextStarted(list);
        assertEquals(ActivityForVideoCutter.class.getName(), toCutter.getComponent().getClassName());
        ActivityForVideoCutter cutter = Robolectric.buildActivity(ActivityForVideoCutter.class, toCutter).setup().get();
        TextureView surface = cutter.findViewById(R.id.textureView);
        // Robolectric provides no real surface, so the listener is called directly with a dummy
        // 160x120 texture to let the cutter finish its setup.
        surface.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 160, 120);
        return cutter;
    }
}

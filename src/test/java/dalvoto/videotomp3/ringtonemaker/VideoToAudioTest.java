/*
 * Walks the video-to-audio flow. The convert list opens the converter, where the cutter and the
 * tag dialog set the range and the metadata. Converting then starts the play-song screen, or the
 * tasks manager for a batch, and a BackgroundService intent. The tests run that service intent
 * themselves and wait until the shared ConversionDataHolder task queue is empty. They then probe
 * the written MP3 for format, duration and tags. setUp clears that queue and tearDown drops Home's
 * cached config, so no test sees tasks or config left by another.
 */
package dalvoto.videotomp3.ringtonemaker;

import static dalvoto.videotomp3.ringtonemaker.VideoFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.widget.EditText;
import android.widget.TextView;
import com.tormedor.recording.DataClass.ConversionDataHolder;
import dalvoto.videotomp3.ringtonemaker.Activity.ActivityForPlaySong;
import dalvoto.videotomp3.ringtonemaker.Activity.ActivityForVideoConverter;
import dalvoto.videotomp3.ringtonemaker.Activity.ActivityForVideoCutter;
import dalvoto.videotomp3.ringtonemaker.Activity.ActivityForVideoToAudio;
import dalvoto.videotomp3.ringtonemaker.Activity.VideoToAudioTasksManager;
import java.io.File;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Video to audio: the home's tile list -> converter (range from the cutter, tags) -> play-song screen, ffmpeg writing the file. */
@RunWith(RobolectricTestRunner.class)
public class VideoToAudioTest {

    @Before
    public void setUp() {
        // A null queue is the starting state; the refused-name test treats a queue that is still
        // null as empty.
        ConversionDataHolder.Companion.setTasksQueue(null);
        mediaStore();
    }

    @After
    public void tearDown() {
        Home.forgetCachedConfig();
    }

    @Test
    public void convertsTheChosenRangeWithItsTags() throws Exception {
        video("holiday.mp4", 6);
        Activity list = Robolectric.buildActivity(ActivityForVideoToAudio.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityForVideoToAudio.class).putExtra("name", "convert")).setup().get();
        // A plain click on the only row opens the converter for that video.
        row(list, R.id.recyclerview, 0).performClick();
        Intent toConverter = nextStarted(list);
        assertEquals(ActivityForVideoConverter.class.getName(), toConverter.getComponent().getClassName());

        Activity converter = Robolectric.buildActivity(ActivityForVideoConverter.class, toConverter).setup().get();
        converter.findViewById(R.id.cut).performClick();
        Intent toCutter = nextStarted(converter);
        ActivityForVideoCutter cutter = Robolectric.buildActivity(ActivityForVideoCutter.class, toCutter).setup().get();
        TextureView surface = cutter.findViewById(R.id.textureView);
        // The test calls the texture listener by hand with a 160 by 120 surface, so the cutter's
        // surface-dependent setup runs before the trim buttons are used.
        surface.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 160, 120);
        // The duration check below expects these three taps together to leave 3 of the video's 6
        // seconds.
        cutter.findViewById(R.id.minusRightVideo).performClick();
        cutter.findViewById(R.id.minusRightVideo).performClick();
        cutter.findViewById(R.id.plusLeftVideo).performClick();
        cutter.findViewById(R.id.trimVideo).performClick();
        assertTrue(cutter.isFinishing());
        // The cutter's result intent is handed to the converter by hand, because the two
        // activities were built apart and no result travels between them on its own.
        shadowOf(converter).receiveResult(toCutter, Activity.RESULT_OK, shadowOf(cutter).getResultIntent());

        converter.findViewById(R.id.editTag).performClick();
        // The tag editor opens as a dialog, so its fields are found in the latest dialog shown.
        android.app.Dialog tags = ShadowDialog.getLatestDialog();
        ((EditText) tags.findViewById(R.id.et_title)).setText("Sea");
        ((EditText) tags.findViewById(R.id.et_artist)).setText("Gulls");
        ((EditText) tags.findViewById(R.id.et_album)).setText("Summer");
        tags.findViewById(R.id.ok).performClick();
        // Converting after the tags are set must open the play-song screen.
        converter.findViewById(R.id.convertVideo).performClick();
        Intent toPlaySong = nextStarted(converter);
        assertEquals(ActivityForPlaySong.class.getName(), toPlaySong.getComponent().getClassName());

        Robolectric.buildActivity(ActivityForPlaySong.class, toPlaySong).setup();
        // The service intent started by now is taken and run through handleIntent, so the
        // conversion is done within this test.
        Intent work = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildIntentService(BackgroundService.class, work).create().handleIntent();
        // The output keeps the video's base name with an mp3 extension under the VideoToAudio
        // folder.
        File out = new File(Utils.INSTANCE.getOutputPath() + "VideoToAudio/holiday.mp3");
        // The queue emptying marks the end of the queued conversion; the file is checked only
        // after that.
        MediaJobs.waitForJob("the converted file", () -> ConversionDataHolder.Companion.getTasksQueue().isEmpty());
        assertTrue(out.exists());
        assertEquals("mp3", probe(out, "format=format_name"));
        // The expected 3.0 seconds, within 0.15, is the range left by the cutter taps, not the
        // source's full 6 seconds.
        assertNear("duration", 3.0, seconds(out), 0.15);
        assertEquals("Sea", probe(out, "format_tags=title"));
        assertEquals("Gulls", probe(out, "format_tags=artist"));
        assertEquals("Summer", probe(out, "format_tags=album"));
    }

    @Test
    public void aBatchWritesOneMp3PerVideo() throws Exception {
        video("first.mp4", 3);
        video("second.mp4", 4);
        Activity list = Robolectric.buildActivity(ActivityForVideoToAudio.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityForVideoToAudio.class).putExtra("name", "convert")).setup().get();
        // A long click starts a selection with that row, and the counter must read 1/5; a plain
        // click on the next row then adds it, giving 2/5.
        row(list, R.id.recyclerview, 0).performLongClick();
        await("one selected", () -> "1/5".contentEquals(((TextView) list.findViewById(R.id.tv_select_count)).getText()));
        row(list, R.id.recyclerview, 1).performClick();
        await("two selected", () -> "2/5".contentEquals(((TextView) list.findViewById(R.id.tv_select_count)).getText()));
        list.findViewById(R.id.action_button_next).performClick();
        Intent toTasks = nextStarted(list);
        assertEquals(VideoToAudioTasksManager.class.getName(), toTasks.getComponent().getClassName());

        Activity tasks = Robolectric.buildActivity(VideoToAudioTasksManager.class, toTasks).setup().get();
        // Starting the batch queues both videos for the service that runs next.
        tasks.findViewById(R.id.action_button).performClick();
        Intent work = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildIntentService(BackgroundService.class, work).create().handleIntent();
        MediaJobs.waitForJob("both conversions", () -> ConversionDataHolder.Companion.getTasksQueue().isEmpty());
        File first = new File(Utils.INSTANCE.getOutputPath() + "VideoToAudio/first.mp3");
        File second = new File(Utils.INSTANCE.getOutputPath() + "VideoToAudio/second.mp3");
        // Each MP3 keeps the length of its own video, 3 and 4 seconds, so neither file was written
        // from the other's source.
        assertNear("first", 3.0, seconds(first), 0.15);
        assertNear("second", 4.0, seconds(second), 0.15);
    }

    @Test
    public void aBatchBehindARewardedVideoThatFailsToLoadClosesItsSpinnerAndOffersARetry() throws Exception {
        // Cached config is dropped first so the screens read the config served on the next line.
        Home.forgetCachedConfig();
        // Serves the remote config values under which, per this test, the batch waits on a
        // rewarded video.
        WebLinksTest.serve("{\"multiple_conversion_worth_action_type\":\"1\",\"rewarded_ad_type\":\"2\"}");
        video("first.mp4", 3);
        Activity list = Robolectric.buildActivity(ActivityForVideoToAudio.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityForVideoToAudio.class).putExtra("name", "convert")).setup().get();
        row(list, R.id.recyclerview, 0).performLongClick();
        await("one selected", () -> "1/5".contentEquals(((TextView) list.findViewById(R.id.tv_select_count)).getText()));
        list.findViewById(R.id.action_button_next).performClick();
        Activity tasks = Robolectric.buildActivity(VideoToAudioTasksManager.class, nextStarted(list)).setup().get();
        tasks.findViewById(R.id.action_button).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the load attempt fail and its callbacks run before the
        // checks.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // No AppProgressDialog may still be showing, and the latest dialog must be showing and
        // hold a retry button.
        assertTrue("the spinner stayed", ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof AppProgressDialog && d.isShowing()));
        assertTrue("no retry was offered", ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_retry) != null);
    }

    @Test
    public void aTakenNameIsRefusedAndTheFileKept() throws Exception {
        video("holiday.mp4", 6);
        // A one-byte file already sits at the name the conversion would use.
        File taken = Utils.INSTANCE.getConvertedFile(Utils.INSTANCE.getOutputPath() + "VideoToAudio", "holiday.mp3");
        java.nio.file.Files.write(taken.toPath(), new byte[]{1});
        Activity list = Robolectric.buildActivity(ActivityForVideoToAudio.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityForVideoToAudio.class).putExtra("name", "convert")).setup().get();
        row(list, R.id.recyclerview, 0).performClick();
        Activity converter = Robolectric.buildActivity(ActivityForVideoConverter.class, nextStarted(list)).setup().get();
        android.view.View warning = converter.findViewById(R.id.warnigsforvideo);
        // The warning starts hidden, so its later visibility can only come from the convert tap.
        assertEquals(android.view.View.GONE, warning.getVisibility());
        // Converting onto a taken name must show the warning, start no screen and queue nothing,
        // and the existing file must keep its one byte.
        converter.findViewById(R.id.convertVideo).performClick();
        assertEquals(android.view.View.VISIBLE, warning.getVisibility());
        assertNull(shadowOf(converter).getNextStartedActivity());
        assertTrue(java.util.Objects.requireNonNullElse(ConversionDataHolder.Companion.getTasksQueue(), java.util.List.of()).isEmpty());
        assertEquals(1, taken.length());
    }
}

/*
 * Drives the home screen's Change format tile from end to end. The audio path picks one song,
 * chooses OGG, and checks the output's container name and its 40-second length. The video path
 * picks clips, chooses MKV, and checks the container name and length again. The second test
 * converts two videos, opens a result in the player and checks its queue, shares one result, and
 * deletes the other along with its row. Conversions run by setting up the progress screen and
 * handling the background service's intent on the test thread. The helpers at the end hold the
 * waits that make this timing work.
 */
package dalvoto.videotomp3.ringtonemaker;

import static dalvoto.videotomp3.ringtonemaker.MediaJobs.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.firebase.FirebaseApp;
import dalvoto.videotomp3.ringtonemaker.Activity.ActivityForAudioMerger;
import dalvoto.videotomp3.ringtonemaker.Activity.ActivityForProgress;
import dalvoto.videotomp3.ringtonemaker.Activity.ActivityForVideoFormatting;
import dalvoto.videotomp3.ringtonemaker.Activity.ActivityForVideoToAudio;
import dalvoto.videotomp3.ringtonemaker.Activity.UpdateActivityForSelection;
import dalvoto.videotomp3.ringtonemaker.Dialog.BottomSheetFormatChooser;
import com.tormedor.recording.DataClass.ConversionDataHolder;
import com.tormedor.recording.Services.RecordingBackgroundSevice;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Set;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

/** Job 6: the format chooser's audio and video paths write each picked file again in the chosen format, as long as before. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class FormatChangeTest {
    /**
     * The Application whose started services the helpers read to find the conversion service's
     * intent.
     */
    private Application app;

    @Before
    public void setUp() {
        // Clears remote config cached by an earlier test before the app is launched.
        Home.forgetCachedConfig();
        app = MediaJobs.storage();
    }

    @After
    public void tearDown() {
        FirebaseApp.clearInstancesForTest();
    }

    @Test
    public void audioAndVideoComeOutInTheChosenFormatWithTheirDuration() throws Exception {
        // A 40-second tone in Music is the only song the audio picker should list.
        MediaJobs.tone(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "tone.mp3"), 440, 40);
        File clip = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "clip.mp4");
        clip.getParentFile().mkdirs();
        // Makes a 5-second MPEG-4 clip with AAC audio; -shortest ends the file when the shorter
        // input ends.
        MediaJobs.run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=160x120:rate=10:duration=5", "-f", "lavfi", "-i",
                "sine=duration=5", "-c:v", "mpeg4", "-c:a", "aac", "-shortest", clip.getPath());
        MediaFormat sound = MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 1);
        // Registers an AAC track for the clip with the extractor shadow, which otherwise reports
        // no tracks for the file.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(clip.getPath()), sound, new byte[0]);

        UpdateActivityForSelection home = Home.start();
        Intent audioPick = chooseFormat(home, R.id.audioFormatter);
        ActivityForAudioMerger picker = Robolectric.buildActivity(ActivityForAudioMerger.class, audioPick).setup().get();
        RecyclerView songs = picker.findViewById(R.id.recyclerViewForOutput);
        // Waits for exactly one row, so any other audio file in storage makes this time out.
        waitUntil("the song list", () -> songs.getChildCount() == 1);
        // Selects the song's card, then Next starts the audio format screen that is built below.
        songs.getChildAt(0).findViewById(R.id.cardviewitem2).performClick();
        picker.findViewById(R.id.btn_next).performClick();
        ActivityFormatting formats = Robolectric.buildActivity(ActivityFormatting.class, shadowOf(picker).getNextStartedActivity()).setup().get();
        formats.findViewById(R.id.ogg).performClick();
        formats.findViewById(R.id.btn_format).performClick();
        // The output keeps the input's base name with the new extension, tone.mp3 becoming
        // tone.ogg, inside the "Audio Format" folder of the audio output path.
        File ogg = convert(formats, new File(Utils.INSTANCE.getOutputPath() + "Audio Format", "tone.ogg"));
        assertEquals("ogg", MediaJobs.probe(ogg, "format=format_name"));
        // The converted file must last 40 seconds, with a 0.1-second tolerance.
        assertEquals(40.0, MediaJobs.seconds(ogg), 0.1);

        // One clip takes the video path: clip.mp4 must become clip.mkv in the "Video Format"
        // folder of the video output path.
        File mkv = convert(toMkv(home, 1), new File(Utils.INSTANCE.getVideoOutputPath() + "Video Format", "clip.mkv"));
        // "matroska,webm" is the format name ffprobe reports for Matroska files; the length check
        // allows 0.15 s.
        assertEquals("matroska,webm", MediaJobs.probe(mkv, "format=format_name"));
        assertEquals(5.0, MediaJobs.seconds(mkv), 0.15);
    }

    @Test
    public void aResultsPlayerQueuesTheResultsAndItsMenuSharesItAndDeletesItsFileAndRow() throws Exception {
        // Two 3-second videos, so the results list and the player queue each hold two entries.
        VideoFixture.video("a.mp4", 3);
        VideoFixture.video("b.mp4", 3);
        ActivityForProgress progress = results(toMkv(Home.start(), 2));
        RecyclerView results = progress.findViewById(R.id.recyclerViewForOutputFiles);
        // Cancels the latest dialog before the result rows are read.
        ShadowDialog.getLatestDialog().cancel();
        // The order of the rows is not fixed, so the two names are compared as a set.
        Set<String> names = Set.of(name(VideoPlayerTest.shown(results, 0)), name(VideoPlayerTest.shown(results, 1)));
        assertEquals(Set.of("a.mkv", "b.mkv"), names);

        MediaJobs.tap(VideoPlayerTest.shown(results, 0));
        // Tapping a result starts the player; the player is built from that intent.
        Activity player = Robolectric.buildActivity(ExoPlayerMainActivity.class, shadowOf(progress).getNextStartedActivity()).setup().get();
        // Taps the first Button in the player's window; the queue in the dialog it opens must list
        // the same two names.
        MediaJobs.tap(OutputFolderTest.views(player.getWindow().getDecorView(), Button.class).get(0));
        RecyclerView queue = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        assertEquals(names, Set.of(((TextView) VideoPlayerTest.shown(queue, 0).findViewById(R.id.title)).getText().toString(),
                ((TextView) VideoPlayerTest.shown(queue, 1).findViewById(R.id.title)).getText().toString()));

        View first = VideoPlayerTest.shown(results, 0);
        MediaJobs.tap(first.findViewById(R.id.item_menu_options));
        MediaJobs.tap(ShadowDialog.getLatestDialog().findViewById(R.id.ll_share_bottom));
        Intent share = shadowOf(progress).getNextStartedActivity();
        assertEquals("video/*", share.getType());
        try (InputStream in = progress.getContentResolver().openInputStream((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM))) {
            // The shared stream must match the output file byte for byte.
            assertArrayEquals(Files.readAllBytes(new File(Utils.INSTANCE.getVideoOutputPath() + "Video Format", name(first)).toPath()), in.readAllBytes());
        }

        View row = VideoPlayerTest.shown(results, 1);
        // Resolves the row's file before deleting, because the row view goes away once it is
        // deleted.
        File deleted = new File(Utils.INSTANCE.getVideoOutputPath() + "Video Format", name(row));
        MediaJobs.tap(row.findViewById(R.id.item_menu_options));
        MediaJobs.tap(ShadowDialog.getLatestDialog().findViewById(R.id.ll_delete_bottom));
        // Delete opens a second dialog, and this confirms it there.
        MediaJobs.tap(ShadowDialog.getLatestDialog().findViewById(R.id.del_btn_video));
        // Both must happen: the file is gone from disk and the adapter has dropped to one item.
        waitUntil("the file deleted and its row gone", () -> !deleted.exists() && results.getAdapter().getItemCount() == 1);
        // The remaining row's file must still exist, so only the chosen file was removed.
        assertTrue(new File(deleted.getParent(), name(VideoPlayerTest.shown(results, 0))).exists());
    }

    /**
     * A result row's audio_name text is the output file's name, which the callers join with the
     * output folder.
     */
    private static String name(View resultRow) {
        return ((TextView) resultRow.findViewById(R.id.audio_name)).getText().toString();
    }

    /** Taps the home's Change format tile and one of the two entries of the sheet it opens; returns the screen that entry starts. */
    private Intent chooseFormat(UpdateActivityForSelection home, int entry) {
        // The sheet is a fragment tagged "Dialog"; idling the looper attaches it before it is
        // looked up.
        home.findViewById(R.id.ChangeFormat).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        BottomSheetFormatChooser sheet = (BottomSheetFormatChooser) home.getSupportFragmentManager().findFragmentByTag("Dialog");
        sheet.getDialog().findViewById(entry).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    /** Picks each of the count videos the Video format entry lists, chooses MKV and starts; returns the format screen. */
    private Activity toMkv(UpdateActivityForSelection home, int count) throws Exception {
        ActivityForVideoToAudio videos =
                Robolectric.buildActivity(ActivityForVideoToAudio.class, chooseFormat(home, R.id.videoFormatter)).setup().get();
        RecyclerView list = videos.findViewById(R.id.recyclerview);
        // Waits for exactly count rows, so any extra video in storage makes this time out.
        waitUntil("the video list", () -> list.getChildCount() == count);
        for (int i = 0; i < count; i++) MediaJobs.tap(VideoPlayerTest.shown(list, i));
        // Waits for the selection counter to read count followed by a slash, for example "2/" for
        // two picks.
        waitUntil("the picked videos", () -> ((TextView) videos.findViewById(R.id.tv_select_count)).getText().toString().startsWith(count + "/"));
        videos.findViewById(R.id.action_button_next).performClick();
        ActivityForVideoFormatting formats =
                Robolectric.buildActivity(ActivityForVideoFormatting.class, shadowOf(videos).getNextStartedActivity()).setup().get();
        // Picks MKV, then starts the conversion from the format screen.
        formats.findViewById(R.id.mkv).performClick();
        formats.findViewById(R.id.btn_format_video).performClick();
        return formats;
    }

    /**
     * Runs the queued conversions from the progress screen the format screen opens until it lists their results. The screen
     * lists them when a conversion ends only if one of its looks at the queue (100 ms after it opens, then every 300 ms) saw
     * the last one running: its first look is let run at once, and the next one as soon as the last conversion starts.
     */
    private ActivityForProgress results(Activity formatScreen) throws Exception {
        // The format screen starts the progress screen asynchronously, so the test polls until the
        // intent is recorded.
        waitUntil("the progress screen", () -> shadowOf(formatScreen).peekNextStartedActivity() != null);
        ActivityForProgress progress =
                Robolectric.buildActivity(ActivityForProgress.class, shadowOf(formatScreen).getNextStartedActivity()).setup().get();
        // Index of the last queued task; with two videos this is 1.
        int last = ConversionDataHolder.Companion.getTasksQueue().size() - 1;
        // Runs the conversion service's intent on this thread.
        Robolectric.buildIntentService(RecordingBackgroundSevice.class, shadowOf(app).getNextStartedService()).create().handleIntent();
        // Advances 100 ms so the progress screen's first look at the queue runs at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Spins in 5 ms steps until the queue position reaches the last task, and fails after
        // MediaJobs.PATIENCE.
        for (long end = System.nanoTime() + MediaJobs.PATIENCE.toNanos(); ConversionDataHolder.Companion.getPosition() < last; Thread.sleep(5)) {
            assertTrue("the last conversion did not start", System.nanoTime() < end);
        }
        // Advances 300 ms so the screen's next look runs while the last conversion is still
        // running.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The inConverting label reads Finish once the screen has listed the results.
        MediaJobs.waitForJob("the results", () -> "Finish".contentEquals(((TextView) progress.findViewById(R.id.inConverting)).getText()));
        return progress;
    }

    /**
     * Runs the queued conversion from the progress screen the format screen opens, until its ffmpeg session has ended and the
     * file is there. The screen itself reads Finish only if one of its looks at the queue (100 ms after it opens, then every
     * 300 ms) saw the task running, which a short conversion on a busy machine can end before.
     */
    private File convert(Activity formatScreen, File expected) throws Exception {
        // Polls until the format screen has started the progress screen.
        waitUntil("the progress screen", () -> shadowOf(formatScreen).peekNextStartedActivity() != null);
        Robolectric.buildActivity(ActivityForProgress.class, shadowOf(formatScreen).getNextStartedActivity()).setup();
        Intent service = shadowOf(app).getNextStartedService();
        // The recorded service must be RecordingBackgroundSevice.
        assertEquals(RecordingBackgroundSevice.class.getName(), service.getComponent().getClassName());
        Robolectric.buildIntentService(RecordingBackgroundSevice.class, service).create().handleIntent();
        // Waits for the expected file to exist rather than for the screen's Finish text.
        MediaJobs.waitForJob("the finished conversion", expected::exists);
        return expected;
    }
}

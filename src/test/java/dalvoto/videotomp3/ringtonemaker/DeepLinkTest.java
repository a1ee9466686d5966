/*
 * Checks how files shared in from other apps are routed to a tool. DeepLinking reads a task name
 * and a path list from a bundle extra, Deeplink3 reads a SEND stream, and Deeplink4 reads a VIEW
 * data uri or a SEND stream. Each entry must start exactly one tool activity carrying the file's
 * path and, for the trimming tools, its duration in milliseconds. The media files are real and
 * made by ffmpeg. Robolectric's metadata-retriever and media-extractor shadows are given the
 * durations and audio tracks. A video with no audio track must be refused with a toast, and no
 * tool may open.
 */
package dalvoto.videotomp3.ringtonemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import com.google.firebase.FirebaseApp;
import dalvoto.videotomp3.ringtonemaker.Activity.ActivityForTriming;
import dalvoto.videotomp3.ringtonemaker.Activity.ActivityForVideoConverter;
import dalvoto.videotomp3.ringtonemaker.Activity.ActivityForVideoCutter;
import dalvoto.videotomp3.ringtonemaker.Activity.DeepLinking;
import dalvoto.videotomp3.ringtonemaker.Activity.Deeplink3;
import dalvoto.videotomp3.ringtonemaker.Activity.Deeplink4;
import dalvoto.videotomp3.ringtonemaker.stubs.MediaStoreStandIn;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Files handed in by other apps open in the tool each entry routes them to, with their path and duration. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    /**
     * Removes the FirebaseApp instances the launched activities created, so the next test can
     * initialise Firebase again.
     */
    @After
    public void tearDown() {
        FirebaseApp.clearInstancesForTest();
    }

    /**
     * Polls for up to MediaJobs.PATIENCE. Each round sleeps 25 ms of real time and advances the
     * paused main looper by 100 ms, so work an entry posts back to the main thread can run and
     * start the tool. The method fails if no activity was started in time.
     */
    private static Intent opened(Activity from) throws Exception {
        Intent next = null;
        for (long end = System.nanoTime() + MediaJobs.PATIENCE.toNanos(); next == null && System.nanoTime() < end; ) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(from).getNextStartedActivity();
        }
        assertNotNull("no tool opened", next);
        return next;
    }

    /**
     * Builds the intent DeepLinking reads: a bundle under "BUNDLE" holding a TASK name and a
     * PATH_LIST with one path.
     */
    private static Intent task(String task, File file) {
        Bundle bundle = new Bundle();
        bundle.putString("TASK", task);
        bundle.putStringArrayList("PATH_LIST", new ArrayList<>(Arrays.asList(file.getPath())));
        return new Intent("com.ixrovel.videotomp3converter").putExtra("BUNDLE", bundle);
    }

    @Test
    public void handedInFilesOpenInTheirTool() throws Exception {
        // Registers MediaStoreStandIn for the "media" authority, so the content uris made below
        // resolve back to their files.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        // Grants READ_MEDIA_AUDIO up front, so the entries do not stop to request it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        File song = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "shared.mp3");
        File clip = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "shared.mp4");
        // Makes two 3-second files: an MP3 with only a sine tone, and an MP4 with a test pattern
        // plus a sine tone.
        OutputFolderTest.make(song, 3, "-f", "lavfi", "-i", "sine");
        OutputFolderTest.make(clip, 3, "-f", "lavfi", "-i", "testsrc=size=160x120:rate=10", "-f", "lavfi", "-i", "sine", "-pix_fmt", "yuv420p");
        for (File f : new File[]{song, clip}) {
            // The retriever shadow returns the string "3000" for each file, and the tools must
            // receive it as the integer 3000 ms.
            ShadowMediaMetadataRetriever.addMetadata(f.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        }
        MediaFormat audioTrack = MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 1);
        // Only the clip gets an audio track in the extractor shadow here; the song gets one later.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(clip.getPath()), audioTrack, new byte[16]);

        Intent trim = opened(Robolectric.buildActivity(DeepLinking.class, task("TRIM_AUDIO", song)).setup().get());
        assertEquals(ActivityForTriming.class.getName(), trim.getComponent().getClassName());
        assertEquals(song.getPath(), trim.getStringExtra("item"));
        // TRIM_AUDIO must open the audio trimmer with the path under "item" and the duration under
        // "duration".
        assertEquals(3000, trim.getIntExtra("duration", 0));

        Intent cut = opened(Robolectric.buildActivity(DeepLinking.class, task("TRIM_VIDEO", clip)).setup().get());
        assertEquals(ActivityForVideoCutter.class.getName(), cut.getComponent().getClassName());
        assertEquals(clip.getPath(), cut.getStringExtra("songPath"));
        // TRIM_VIDEO must open the cutter with the activity name TrimVideo and the duration under
        // durationInMiliSec.
        assertEquals("TrimVideo", cut.getStringExtra("activityName"));
        assertEquals(3000, cut.getIntExtra("durationInMiliSec", 0));

        Intent convert = opened(Robolectric.buildActivity(DeepLinking.class, task("CONVERT_TO_MP3", clip)).setup().get());
        assertEquals(ActivityForVideoConverter.class.getName(), convert.getComponent().getClassName());
        assertEquals(clip.getPath(), convert.getStringExtra("songPath"));

        // The share carries a content uri, not a path, so Deeplink3 must resolve it back to the
        // song's file path.
        Uri songUri = Utils.INSTANCE.getAudioContentUri(RuntimeEnvironment.getApplication(), song);
        Intent send = new Intent(Intent.ACTION_SEND).setType("audio/mpeg").putExtra(Intent.EXTRA_STREAM, songUri);
        Intent fromSend = opened(Robolectric.buildActivity(Deeplink3.class, send).setup().get());
        assertEquals(ActivityForVideoCutter.class.getName(), fromSend.getComponent().getClassName());
        assertEquals(song.getPath(), fromSend.getStringExtra("songPath"));

        ShadowMediaExtractor.addTrack(DataSource.toDataSource(song.getPath()), MediaFormat.createAudioFormat("audio/mpeg", 44100, 1), new byte[16]);
        Class<?>[] entries = {Deeplink3.class, Deeplink4.class};
        Class<?>[] tools = {ActivityForVideoCutter.class, ActivityForVideoConverter.class};
        // Pairs each entry with the tool it must open: Deeplink3 with the cutter, and Deeplink4
        // with the converter.
        for (int i = 0; i < entries.length; i++) {
            Activity entry = Robolectric.buildActivity(entries[i].asSubclass(Activity.class), new Intent(send).setType("audio/*")).setup().get();
            Intent once = opened(entry);
            assertEquals(tools[i].getName(), once.getComponent().getClassName());
            assertEquals(song.getPath(), once.getStringExtra("songPath"));
            // Runs two more seconds of looper time, then requires that no second activity started,
            // so one share opens one tool.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertNull(shadowOf(entry).getNextStartedActivity());
        }

        // A VIEW of the clip's video content uri through Deeplink4 must reach the converter with
        // the clip's path.
        Uri clipUri = Utils.INSTANCE.getVideoContentUri(RuntimeEnvironment.getApplication(), clip);
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(clipUri, "video/mp4");
        Intent fromView = opened(Robolectric.buildActivity(Deeplink4.class, view).setup().get());
        assertEquals(ActivityForVideoConverter.class.getName(), fromView.getComponent().getClassName());
        assertEquals(clip.getPath(), fromView.getStringExtra("songPath"));

        File silent = new File(clip.getParentFile(), "silent.mp4");
        // Only the test-pattern input is used, so this file has video but no audio, and the
        // extractor shadow is given no track for it.
        OutputFolderTest.make(silent, 3, "-f", "lavfi", "-i", "testsrc=size=160x120:rate=10", "-pix_fmt", "yuv420p");
        ShadowMediaMetadataRetriever.addMetadata(silent.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        Uri silentUri = Utils.INSTANCE.getVideoContentUri(RuntimeEnvironment.getApplication(), silent);
        Activity refused = Robolectric.buildActivity(Deeplink4.class, new Intent(view).setDataAndType(silentUri, "video/mp4")).setup().get();
        // The refusal shows as a toast reading "No audio track".
        VideoFixture.await("the no-audio toast", () -> "No audio track".equals(ShadowToast.getTextOfLatestToast()));
        // A refused file must not start any tool.
        assertNull(shadowOf(refused).getNextStartedActivity());
    }
}

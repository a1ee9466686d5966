package dalvoto.videotomp3.ringtonemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaFormat;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import dalvoto.videotomp3.ringtonemaker.stubs.MediaStoreStandIn;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.function.Supplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Videos made by ffmpeg in the public Movies folder, the media store over them, and polling of the main looper. */
final class VideoFixture {
    private VideoFixture() {}

    static void mediaStore() {
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_AUDIO);
        MediaJobs.forgetEarlierScreens();
    }

    /** A 160x120 video with a sine audio track; the platform's extractor and player are told of it as Robolectric asks. */
    static File video(String name, int seconds) throws Exception {
        File out = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), name);
        out.getParentFile().mkdirs();
        // testsrc gives 160x120 frames at 10 fps plus a 440 Hz tone; -g 1 makes every frame a
        // keyframe so any cut point lands on one, and -shortest ends the file with the shorter
        // stream.
        Process p = new ProcessBuilder("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i",
                "testsrc=size=160x120:rate=10:duration=" + seconds, "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds,
                "-c:v", "mpeg4", "-g", "1", "-c:a", "aac", "-shortest", out.getPath()).inheritIO().start();
        assertEquals(0, p.waitFor());
        DataSource source = DataSource.toDataSource(out.getPath());
        // The registered tracks carry no sample data, only formats matching the encoded streams.
        ShadowMediaExtractor.addTrack(source, MediaFormat.createVideoFormat("video/mp4v-es", 160, 120), new byte[0]);
        ShadowMediaExtractor.addTrack(source, MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 1), new byte[0]);
        // MediaInfo takes milliseconds, so 6 seconds becomes 6000, with a preparation delay of 0.
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(seconds * 1000, 0));
        return out;
    }

    /** ffprobe's answer for one entry, e.g. "format=duration" or "format_tags=artist". */
    static String probe(File file, String entry) throws Exception {
        // "-of default=nw=1:nk=1" prints bare values without section wrappers or keys; stderr is
        // merged in, so an ffprobe error comes back as the returned text.
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", entry, "-of", "default=nw=1:nk=1",
                file.getPath()).redirectErrorStream(true).start();
        StringBuilder out = new StringBuilder();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream(), "UTF-8"))) {
            // Lines are trimmed and joined with no separator, e.g. "240" and "240" become
            // "240240".
            for (String line; (line = in.readLine()) != null; ) out.append(line.trim());
        }
        p.waitFor();
        return out.toString();
    }

    static double seconds(File file) throws Exception {
        // Fails with NumberFormatException if ffprobe printed an error or nothing instead of a
        // number.
        return Double.parseDouble(probe(file, "format=duration"));
    }

    /** Idles the main looper until the condition holds (up to MediaJobs.PATIENCE). */
    static <T> T await(String what, Supplier<T> condition) throws Exception {
        // On each round the looper clock moves on 100 ms, running any posts that fall due, and the
        // condition is checked; null or FALSE means not yet, and any other value, including TRUE,
        // ends the wait and is returned. The 50 ms sleep gives background threads real time to
        // progress.
        for (long end = System.nanoTime() + MediaJobs.PATIENCE.toNanos(); System.nanoTime() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            T value = condition.get();
            if (value != null && !Boolean.FALSE.equals(value)) return value;
            Thread.sleep(50);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** The row at this position of the list once it shows. */
    static View row(Activity activity, int id, int position) throws Exception {
        RecyclerView list = activity.findViewById(id);
        return await("row " + position, () -> {
            // Returns null until the adapter exists and holds the position, so await keeps
            // polling.
            if (list.getAdapter() == null || list.getAdapter().getItemCount() <= position) return null;
            list.scrollToPosition(position);
            // Robolectric draws no frames, so the list is measured and laid out by hand at
            // 480x1600 to create the holder for the scrolled-to position.
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 1600);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            return holder == null ? null : holder.itemView;
        });
    }

    static Intent nextStarted(Activity activity) throws Exception {
        // Returns and consumes the earliest recorded start, so a second call returns the next one.
        return await("a started screen", () -> shadowOf(activity).getNextStartedActivity());
    }

    static void assertNear(String what, double expected, double actual, double tolerance) {
        // The bound is inclusive: expected 3.0 with tolerance 0.15 accepts anything from 2.85 to
        // 3.15.
        assertTrue(what + ": expected about " + expected + " but was " + actual, Math.abs(expected - actual) <= tolerance);
    }
}

package dalvoto.videotomp3.ringtonemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.tormedor.recording.DataClass.ConversionDataHolder;
import dalvoto.videotomp3.ringtonemaker.stubs.MediaStoreStandIn;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** What the audio job tests share: the storage with its media store, ffmpeg-made inputs, ffprobe checks. */
final class MediaJobs {
    private MediaJobs() {}

    /** How long a wait allows, a loaded machine's time; each wait ends as soon as its state holds. */
    static final Duration PATIENCE = Duration.ofMinutes(2);

    /** The media store reads the real files; storage permissions are granted; no task is queued; no earlier screen listens. */
    static Application storage() {
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO);
        ConversionDataHolder.Companion.setTasksQueue(null);
        forgetEarlierScreens();
        return app;
    }

    /**
     * Local broadcasts start with no receivers, as in a new process. Robolectric destroys no screen a test leaves open, and
     * androidx's LocalBroadcastManager lives from test to test, so an earlier test's NewRecorderActivity would hear this test's
     * conversions: each success clears the conversion queue (a batch then reads done while its next file is being written)
     * and has it process, then delete, the WAV a voice conversion wrote.
     */
    static void forgetEarlierScreens() {
        try {
            Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** True once no session of the ffmpeg-kit stand-in runs: each session's thread ends after its completion callback returns. */
    static boolean ffmpegDone() {
        return Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("ffmpeg-session-"));
    }

    /** A sine tone of the given pitch and length, encoded by the file's extension; the media player knows its length. */
    static File tone(File out, int hertz, int seconds) {
        out.getParentFile().mkdirs();
        run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "sine=frequency=" + hertz + ":duration=" + seconds, out.getPath());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(out.getPath()), new ShadowMediaPlayer.MediaInfo((int) Math.round(seconds(out) * 1000), 0));
        return out;
    }

    static double seconds(File f) {
        return Double.parseDouble(probe(f, "format=duration"));
    }

    static String probe(File f, String entry) {
        return run("ffprobe", "-v", "error", "-show_entries", entry, "-of", "default=nw=1:nk=1", f.getPath()).trim();
    }

    /** Loudest sample in dB, as ffmpeg's volumedetect reads it, over the given span in seconds. */
    static double maxVolume(File f, double from, double length) {
        Matcher m = Pattern.compile("max_volume: (-?[\\d.]+) dB").matcher(run("ffmpeg", "-v", "info", "-ss", "" + from, "-t", "" + length,
                "-i", f.getPath(), "-af", "volumedetect", "-f", "null", "-"));
        assertTrue(m.find());
        return Double.parseDouble(m.group(1));
    }

    /** Frequency of the strongest tone in the given span, counted from zero crossings of the decoded samples. */
    static double pitch(File f, double from, double length) {
        byte[] pcm = runBytes("ffmpeg", "-v", "error", "-ss", "" + from, "-t", "" + length, "-i", f.getPath(), "-ac", "1", "-ar", "48000",
                "-f", "s16le", "-");
        int crossings = 0;
        short previous = 0;
        for (int i = 0; i + 1 < pcm.length; i += 2) {
            short s = (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8));
            if (previous < 0 && s >= 0) crossings++;
            previous = s;
        }
        return crossings / (pcm.length / 2 / 48000.0);
    }

    /** Idles the main looper until the condition holds, for at most PATIENCE. */
    static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        for (long end = System.nanoTime() + PATIENCE.toNanos(); System.nanoTime() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return;
            Thread.sleep(50);
        }
        throw new AssertionError("timed out waiting for: " + what);
    }

    /** Idles the main looper until the job's ffmpeg sessions have all ended and what it makes holds; then hands on what they posted. */
    static void waitForJob(String what, BooleanSupplier made) throws InterruptedException {
        waitUntil(what, () -> ffmpegDone() && made.getAsBoolean());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger pressed and lifted on the seek bar at the given fraction of its track. */
    static void drag(SeekBar bar, double fraction) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        float x = bar.getPaddingLeft() + (float) (fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()));
        float y = bar.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
            bar.dispatchTouchEvent(e);
            e.recycle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger's tap at the middle of the view, where its window lays it out on the 360x800 screen. */
    static void tap(View v) {
        View root = v.getRootView();
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        assertTrue(v + " is not on the screen", v.isShown() && v.getHeight() > 0 && x < root.getWidth() && y < root.getHeight());
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
            root.dispatchTouchEvent(e);
            e.recycle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String run(String... command) {
        return new String(output(new ProcessBuilder(command).redirectErrorStream(true), command), StandardCharsets.UTF_8);
    }

    private static byte[] runBytes(String... command) {
        return output(new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD), command);
    }

    private static byte[] output(ProcessBuilder builder, String... command) {
        try {
            Process p = builder.redirectInput(new File("/dev/null")).start();
            byte[] out = p.getInputStream().readAllBytes();
            assertEquals(String.join(" ", command), 0, p.waitFor());
            return out;
        } catch (IOException | InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}

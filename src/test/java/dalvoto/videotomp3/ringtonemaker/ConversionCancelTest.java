package dalvoto.videotomp3.ringtonemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import com.tormedor.recording.AudioFormat;
import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The notification's Cancel action stops a running conversion, which then reports cancelled. */
@RunWith(RobolectricTestRunner.class)
public class ConversionCancelTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void cancelFromTheNotificationStopsTheConversion() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File input = new File(tmp.getRoot(), "live.wav");
        assertEquals(0, new ProcessBuilder("mkfifo", input.getPath()).start().waitFor());
        Process feeder = new ProcessBuilder("ffmpeg", "-v", "error", "-re", "-f", "lavfi", "-i", "sine=frequency=440:duration=60",
                "-f", "wav", "-y", input.getPath()).redirectInput(new File("/dev/null")).start();
        CountDownLatch progressed = new CountDownLatch(1);
        CountDownLatch done = new CountDownLatch(1);
        String[] result = new String[1];
        FFMpegCallback outcome = new FFMpegCallback() {
            @Override public void onCancelled() { result[0] = "cancelled"; done.countDown(); }
            @Override public void onFailure() { result[0] = "failure"; done.countDown(); }
            @Override public void onFinish() {}
            @Override public void onProgress(Long progress) { progressed.countDown(); }
            @Override public void onSuccess(File convertedFile, String type) { result[0] = "success"; done.countDown(); }
        };
        try {
            new MobileFFmpeg(context).setFile(input).setStartTime("0").setEndTime("60")
                    .setoutputLocation(new File(tmp.getRoot(), "live.mp3")).setBitrate("128k").setFormat(AudioFormat.MP3)
                    .setCallback(outcome).setType(1).videoToAudio(null, null, null, null, false, 20000, 1);
            assertTrue("no progress came", progressed.await(MediaJobs.PATIENCE.toSeconds(), TimeUnit.SECONDS));
            assertNull(result[0]);
            Intent cancel = new Intent(context, NotificationIntentService.class).setAction("Cancel");
            Robolectric.buildIntentService(NotificationIntentService.class, cancel).create().handleIntent();
            assertTrue("the conversion went on", done.await(MediaJobs.PATIENCE.toSeconds(), TimeUnit.SECONDS));
            assertEquals("cancelled", result[0]);
        } finally {
            feeder.destroy();
        }
    }
}

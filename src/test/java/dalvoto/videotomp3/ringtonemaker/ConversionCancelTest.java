/*
 * Checks that a running MP3 conversion stops when the Cancel button on its progress notification
 * is pressed. A named pipe, fed at real-time speed by an ffmpeg process, gives the converter an
 * input that cannot end early. An anonymous callback stores the outcome in a one-element array and
 * releases one latch on the first progress report and another on any outcome. After progress
 * arrives, the test inflates the posted notification, checks its file name and percent text,
 * clicks Cancel, runs the resulting service intent by hand and expects the cancelled outcome. The
 * finally block destroys the feeder whether the assertions pass or not.
 */
package dalvoto.videotomp3.ringtonemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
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
    /**
     * Gives the test a fresh folder for the pipe and the output file, which JUnit deletes
     * afterwards.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void cancelFromTheNotificationStopsTheConversion() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File input = new File(tmp.getRoot(), "live.wav");
        // mkfifo makes a named pipe, not a regular file, so a reader waits for the feeder's
        // writes; a non-zero exit fails the test before any conversion starts.
        assertEquals(0, new ProcessBuilder("mkfifo", input.getPath()).start().waitFor());
        // With -re, ffmpeg writes the 60-second tone at playback speed, so the conversion is still
        // running when Cancel is pressed; reading stdin from /dev/null stops ffmpeg from waiting
        // on terminal input.
        Process feeder = new ProcessBuilder("ffmpeg", "-v", "error", "-re", "-f", "lavfi", "-i", "sine=frequency=440:duration=60",
                "-f", "wav", "-y", input.getPath()).redirectInput(new File("/dev/null")).start();
        CountDownLatch progressed = new CountDownLatch(1);
        CountDownLatch done = new CountDownLatch(1);
        // A one-element array lets the anonymous callback, which can only capture effectively
        // final locals, record which outcome arrived.
        String[] result = new String[1];
        FFMpegCallback outcome = new FFMpegCallback() {
            @Override public void onCancelled() { result[0] = "cancelled"; done.countDown(); }
            @Override public void onFailure() { result[0] = "failure"; done.countDown(); }
            // onFinish does not count down done, so only cancelled, failure or success can release
            // the wait below.
            @Override public void onFinish() {}
            @Override public void onProgress(Long progress) { progressed.countDown(); }
            @Override public void onSuccess(File convertedFile, String type) { result[0] = "success"; done.countDown(); }
        };
        try {
            // The test does not wait on this call; it waits on the callback latches that follow.
            new MobileFFmpeg(context).setFile(input).setStartTime("0").setEndTime("60")
                    .setoutputLocation(new File(tmp.getRoot(), "live.mp3")).setBitrate("128k").setFormat(AudioFormat.MP3)
                    .setCallback(outcome).setType(1).videoToAudio(null, null, null, null, false, 20000, 1);
            // A first progress report within MediaJobs.PATIENCE proves the job is running before
            // it is cancelled.
            assertTrue("no progress came", progressed.await(MediaJobs.PATIENCE.toSeconds(), TimeUnit.SECONDS));
            // No outcome may have arrived yet, or the cancel below would not be stopping a live
            // job.
            assertNull(result[0]);
            // The posted progress notification's views inflate and show the job; its Cancel reaches the service.
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Polls because the progress notification can be posted after the first progress
            // callback.
            MediaJobs.waitUntil("no progress notification", () -> !shadowOf(manager).getAllNotifications().isEmpty());
            // apply inflates the notification's RemoteViews into real views, under a throwaway
            // FrameLayout parent, so their text and click behaviour can be checked.
            View views = shadowOf(manager).getAllNotifications().get(0).contentView.apply(context, new FrameLayout(context));
            assertEquals("live.mp3", ((TextView) views.findViewById(R.id.notiText)).getText().toString());
            // The progress text must be digits, a space and a percent sign, for example "37 %".
            assertTrue(((TextView) views.findViewById(R.id.tv_noti_progress)).getText().toString().matches("\\d+ %"));
            // The click fires the Cancel pending intent, which Robolectric records as a started
            // service but does not run.
            views.findViewById(R.id.cancel_process).performClick();
            Intent cancel = shadowOf((Application) context).getNextStartedService();
            // Creates the service and calls handleIntent on this thread, which delivers the cancel
            // to the running job.
            Robolectric.buildIntentService(NotificationIntentService.class, cancel).create().handleIntent();
            assertTrue("the conversion went on", done.await(MediaJobs.PATIENCE.toSeconds(), TimeUnit.SECONDS));
            // Only a cancelled outcome passes; failure or success means the cancel did not reach
            // the job.
            assertEquals("cancelled", result[0]);
        } finally {
            // Stops the feeder so it does not keep writing into the pipe for the rest of its
            // minute.
            feeder.destroy();
        }
    }
}

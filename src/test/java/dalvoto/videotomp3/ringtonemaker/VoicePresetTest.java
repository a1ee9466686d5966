/*
 * Drives the voice changer from the home screen and measures the WAV files it writes. openPresets
 * makes a 4-second 400 Hz sine with the ffmpeg command line and picks it through the file picker.
 * It returns the presets screen once its 12 voice types are ready. The tests then tap preset rows
 * and compare each output's length and zero-crossing frequency with the tempo and semitone shift
 * they expect for that preset. The local await polls while it idles the main looper, and row
 * scrolls a row into view before it is clicked. The other tests check that stopping a recording
 * opens the presets on the new file, and that an MP3 is first run through
 * RecordingBackgroundSevice steps.
 */
package dalvoto.videotomp3.ringtonemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.google.firebase.FirebaseApp;
import com.tormedor.recording.Services.BasicVoiceChangeRecordingService;
import com.tormedor.recording.Services.RecordingBackgroundSevice;
import com.tormedor.recording.voiceChange.BasicRecorderActivity;
import com.tormedor.recording.voiceChange.ChangeMultipleVoiceScreenActivity;
import com.tormedor.recording.voiceChange.SelectFileForVoiceChangeActivity;
import dalvoto.videotomp3.ringtonemaker.Activity.ActivityForOutputFolder;
import dalvoto.videotomp3.ringtonemaker.Activity.UpdateActivityForSelection;
import dalvoto.videotomp3.ringtonemaker.stubs.MediaStoreStandIn;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Voice changer: each preset tapped on a recording writes its own WAV with the preset's pitch and tempo. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class VoicePresetTest {

    @After
    public void tearDown() {
        FirebaseApp.clearInstancesForTest();
    }

    static void make(File out, String... lavfiAndArgs) throws Exception {
        // The parent folder is made first so the output can be written there.
        out.getParentFile().mkdirs();
        // Six fixed head entries plus the caller's arguments; the caller's last argument only
        // holds a slot that is overwritten with the output path, so make(f, "-i", "sine=...",
        // "-ac", "1", "out") gives 11 entries with f's path at index 10.
        String[] cmd = new String[6 + lavfiAndArgs.length];
        String[] head = {"ffmpeg", "-y", "-v", "error", "-f", "lavfi"};
        System.arraycopy(head, 0, cmd, 0, 6);
        System.arraycopy(lavfiAndArgs, 0, cmd, 6, lavfiAndArgs.length);
        cmd[cmd.length - 1] = out.getPath();
        // Needs an ffmpeg executable on the PATH; its output goes to the test's console, and any
        // nonzero exit fails the test.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        assertEquals(0, p.waitFor());
    }

    static void await(String what, BooleanSupplier done) throws Exception {
        // Polls until done holds or MediaJobs.PATIENCE runs out, idling the main looper and
        // sleeping 25 ms each round so that posted callbacks and background threads both move on;
        // the final check carries the message what on failure.
        for (long end = System.nanoTime() + MediaJobs.PATIENCE.toNanos(); !done.getAsBoolean() && System.nanoTime() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(what, done.getAsBoolean());
    }

    /** Seconds and dominant frequency (zero crossings) of a 16-bit PCM WAV. */
    static double[] secondsAndHertz(File wav) throws Exception {
        ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(wav.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        // Channel count and sample rate are read at the standard WAV header offsets 22 and 24,
        // little endian.
        int channels = b.getShort(22), rate = b.getInt(24);
        // Chunks start after the 12-byte RIFF header; each is skipped by its 8-byte header plus
        // its declared size until the data chunk is found.
        int pos = 12;
        while (!new String(b.array(), pos, 4, "US-ASCII").equals("data")) pos += 8 + b.getInt(pos + 4);
        // Each frame holds 2 bytes per channel, and only the first channel's sample of each frame
        // is examined.
        int start = pos + 8, frames = (b.capacity() - start) / (2 * channels), crossings = 0;
        short last = 0;
        for (int f = 0; f < frames; f++) {
            short s = b.getShort(start + f * 2 * channels);
            // A crossing is a sign change between consecutive samples; f > 0 keeps the initial
            // zero in last from counting as one.
            if ((s >= 0) != (last >= 0) && f > 0) crossings++;
            last = s;
        }
        double seconds = (double) frames / rate;
        // Each cycle of a tone crosses zero twice, so a 4-second 400 Hz tone gives about 3200
        // crossings, and 3200 / 2 / 4 = 400 Hz.
        return new double[]{seconds, crossings / 2.0 / seconds};
    }

    /** The row at position where the laid-out screen shows it, scrolled to as a user scrolls. */
    static View row(RecyclerView list, int position) throws Exception {
        // Scrolling first lets rows beyond the first screen, such as preset 11, be laid out.
        list.scrollToPosition(position);
        // A one-slot array carries the row out of the lambda, which can only capture effectively
        // final locals.
        View[] shown = new View[1];
        await("row " + position + " is not on the screen", () -> {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            shown[0] = holder == null ? null : holder.itemView;
            // The row must have a laid-out height and some part visible on screen before it is
            // returned.
            return shown[0] != null && shown[0].getHeight() > 0 && shown[0].getGlobalVisibleRect(new Rect());
        });
        return shown[0];
    }

    /** From the home's voice changer, picks the one file in Music and opens the presets on it. */
    static ChangeMultipleVoiceScreenActivity openPresets(String name) throws Exception {
        // Every media player reports 4000 ms, the length of the sine made below.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        MediaJobs.forgetEarlierScreens();
        File music = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        // Makes a mono 4-second 400 Hz sine at 44100 Hz; the file's extension sets the format
        // ffmpeg writes, WAV or MP3.
        make(new File(music, name), "-i", "sine=frequency=400:duration=4:sample_rate=44100", "-ac", "1", "out");

        Home.forgetCachedConfig();
        UpdateActivityForSelection home = Home.start();
        home.findViewById(R.id.voiceChanger).performClick();
        // Idling lets the voice changer's own tiles appear before its buttons are clicked.
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.my_work).performClick();
        Intent work = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivityForOutputFolder.class.getName(), work.getComponent().getClassName());
        // My work must open the output folder in its multiVoiceChanger mode.
        assertEquals("multiVoiceChanger", work.getStringExtra("VOICECHANGER"));
        home.findViewById(R.id.local_file).performClick();
        Intent pick = shadowOf(home).getNextStartedActivity();
        assertEquals(SelectFileForVoiceChangeActivity.class.getName(), pick.getComponent().getClassName());

        SelectFileForVoiceChangeActivity picker = Robolectric.buildActivity(SelectFileForVoiceChangeActivity.class, pick).setup().get();
        RecyclerView files = picker.findViewById(R.id.recorded_list);
        // Exactly one file must be listed: the one just made.
        await("the recording is not listed", () -> files.getAdapter() != null && files.getAdapter().getItemCount() == 1);
        row(files, 0).performClick();
        Intent open = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(ChangeMultipleVoiceScreenActivity.class.getName(), open.getComponent().getClassName());

        // Only create runs at first; the 12 presets must be prepared before the screen is started,
        // resumed and shown.
        ActivityController<ChangeMultipleVoiceScreenActivity> controller =
                Robolectric.buildActivity(ChangeMultipleVoiceScreenActivity.class, open).create();
        ChangeMultipleVoiceScreenActivity screen = controller.get();
        await("the presets are not prepared", () -> screen.getVoiceType().size() == 12);
        controller.start().resume().visible();
        return screen;
    }

    @Test
    public void eachPresetWritesItsOwnFileWithItsPitchAndTempo() throws Exception {
        ChangeMultipleVoiceScreenActivity screen = openPresets("take.wav");
        RecyclerView presets = screen.findViewById(R.id.voiceTypeRecycler);
        View busy = screen.findViewById(R.id.progressBar2);
        File outDir = new File(com.tormedor.recording.Utils.INSTANCE.getVoiceChangerOutputPath());
        // position, name, semitones, tempo x speed
        Object[][] cases = {{1, "Girl", 9.0, 1.0}, {6, "Old Man", -7.0, 0.8}, {8, "Phonograph", 2.0 + 12, 2.0},
                {9, "Robot", -12.0, 0.97}, {11, "Alien", 18.0, 1.2}};
        // Expected values: Girl at 9 semitones gives 400 x 2^(9/12), about 673 Hz, over the
        // original 4 seconds; Old Man at 0.8 speed lasts 4 / 0.8 = 5 s; Phonograph's 2 + 12
        // semitones at double speed gives about 898 Hz over 2 s.
        for (Object[] c : cases) {
            int position = (Integer) c[0];
            String name = screen.getVoiceType().get(position).getName();
            // Each preset writes take plus its own name as a separate WAV in the voice changer
            // output folder.
            File out = new File(outDir, "take" + name + ".wav");
            row(presets, position).performClick();
            // The file existing is not enough: the busy spinner must also be gone, so the WAV is
            // complete before it is read.
            await(name + " wrote no file", () -> out.exists() && busy.getVisibility() == View.GONE);
            double[] got = secondsAndHertz(out);
            double speed = (Double) c[3], hertz = 400 * Math.pow(2, (Double) c[2] / 12);
            assertEquals(name + " duration", 4 / speed, got[0], 0.1);
            // Durations must fall within 0.1 s, and pitch within 3 percent of the expected
            // frequency.
            assertEquals(name + " pitch", hertz, got[1], hertz * 0.03);
        }
        // There must be exactly one take file per case, so no preset overwrote another's output.
        assertEquals(cases.length, outDir.list((d, n) -> n.startsWith("take")).length);
    }

    @Test
    public void recordAndChangeOpensThePresetsOnTheNewRecording() throws Exception {
        // The recorder needs RECORD_AUDIO granted on the application returned by the storage
        // helper.
        Application app = MediaJobs.storage();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Home.forgetCachedConfig();
        UpdateActivityForSelection home = Home.start();
        home.findViewById(R.id.voiceChanger).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.record_change).performClick();
        BasicRecorderActivity recorder = Robolectric.buildActivity(BasicRecorderActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // The service is built apart from the screen, so the test controls when it is created and
        // started.
        ServiceController<BasicVoiceChangeRecordingService> service = Robolectric.buildService(BasicVoiceChangeRecordingService.class).create();
        Intent start = new Intent(app, BasicVoiceChangeRecordingService.class).setAction("START RECORDING");
        // A bind with the start intent is routed to this service's binder, so the recorder's bind
        // reaches the same instance the test drives.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(start, start.getComponent(), service.get().onBind(start));
        // As on a device, the started service begins recording before the screen's bind callback arrives; its timer
        // reaches the home's receiver every second while the voice changer has replaced the home's tiles.
        recorder.findViewById(R.id.startRecordings).performClick();
        // The start command is delivered only after the click, as the service would get it once
        // the screen starts it.
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 1);
        // Two seconds of main-looper time let the recording timer tick before the stop.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        File recording = service.get().getRecording();
        assertTrue("the stop button is not shown", recorder.findViewById(R.id.stopRecordings).isShown());
        recorder.findViewById(R.id.stopRecordings).performClick();
        await("the presets did not open", () -> shadowOf(recorder).peekNextStartedActivity() != null);
        Intent open = shadowOf(recorder).getNextStartedActivity();
        assertEquals(ChangeMultipleVoiceScreenActivity.class.getName(), open.getComponent().getClassName());
        // The presets must open on the exact file the service recorded, passed as the filePath
        // extra.
        assertEquals(recording.getAbsolutePath(), open.getStringExtra("filePath"));
    }

    @Test
    public void anMp3IsConvertedBeforeItsVoiceChange() throws Exception {
        ChangeMultipleVoiceScreenActivity screen = openPresets("take.mp3");
        Application app = RuntimeEnvironment.getApplication();
        File outDir = new File(com.tormedor.recording.Utils.INSTANCE.getVoiceChangerOutputPath());
        // Position 9 is the Robot preset from the other test: -12 semitones and 0.97 speed.
        File out = new File(outDir, "take" + screen.getVoiceType().get(9).getName() + ".wav");
        while (shadowOf(app).getNextStartedService() != null) ;
        row(screen.findViewById(R.id.voiceTypeRecycler), 9).performClick();
        await("no conversion of the MP3 was queued", () -> shadowOf(app).peekNextStartedService() != null);
        Intent step = shadowOf(app).getNextStartedService();
        assertEquals(RecordingBackgroundSevice.class.getName(), step.getComponent().getClassName());
        // The first step must be RecordingBackgroundSevice, and it runs at once within this
        // thread.
        Robolectric.buildIntentService(RecordingBackgroundSevice.class, step).create().handleIntent();
        // The system runs every step the screen starts on the background service, as it starts them.
        await("the robot voice wrote no file", () -> {
            Intent next = shadowOf(app).getNextStartedService();
            if (next != null && RecordingBackgroundSevice.class.getName().equals(next.getComponent().getClassName())) {
                Robolectric.buildIntentService(RecordingBackgroundSevice.class, next).create().handleIntent();
            }
            // Each round runs one more started step, if any, then checks for the finished file
            // with the spinner hidden.
            return out.exists() && screen.findViewById(R.id.progressBar2).getVisibility() == View.GONE;
        });
        double[] got = secondsAndHertz(out);
        // For Robot, the output lasts 4 / 0.97, about 4.12 s, and drops one octave from 400 to 200
        // Hz, within 6 Hz.
        assertEquals(4 / 0.97, got[0], 0.15);
        assertEquals(200, got[1], 6);
    }
}

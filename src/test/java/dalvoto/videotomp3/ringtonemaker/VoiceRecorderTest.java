package dalvoto.videotomp3.ringtonemaker;

import static dalvoto.videotomp3.ringtonemaker.VoicePresetTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaRecorder;
import android.os.Looper;
import android.provider.MediaStore;
import com.google.firebase.FirebaseApp;
import dalvoto.videotomp3.ringtonemaker.Activity.RecorderActivity;
import dalvoto.videotomp3.ringtonemaker.Activity.UpdateActivityForSelection;
import dalvoto.videotomp3.ringtonemaker.stubs.MediaStoreStandIn;
import java.io.File;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;

/** Voice recorder: start, pause, resume and stop through the recording service save a recording that lists. */
@RunWith(RobolectricTestRunner.class)
public class VoiceRecorderTest {

    @After
    public void tearDown() {
        FirebaseApp.clearInstancesForTest();
    }

    @Test
    public void startPauseResumeStopSavesARecordingThatLists() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.RECORD_AUDIO);
        new File(Utils.INSTANCE.getOutputPath()).mkdirs();

        UpdateActivityForSelection home = Robolectric.buildActivity(UpdateActivityForSelection.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.rl_audio_recorder).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(RecorderActivity.class.getName(), open.getComponent().getClassName());

        // No recording service runs yet, so the screen's first bind (no action, no auto-create) connects to nothing.
        shadowOf(app).declareActionUnbindable(null);
        RecorderActivity recorder = Robolectric.buildActivity(RecorderActivity.class, open).setup().get();
        ComponentName name = new ComponentName(app, AudioRecordingService.class);
        ServiceController<AudioRecordingService> service = Robolectric.buildService(AudioRecordingService.class).create();
        Intent start = new Intent(app, AudioRecordingService.class).setAction("START RECORDING");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(start, name, service.get().onBind(start));

        recorder.findViewById(R.id.start_Recording).performClick();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals("START RECORDING", started.getAction());
        service.withIntent(started).startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("start", service.get().getRecordingState());
        ShadowMediaRecorder mic = shadowOf(service.get().getAudioMediaRecorder());
        assertEquals(MediaRecorder.AudioSource.MIC, mic.getAudioSource());
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, mic.getState());

        recorder.findViewById(R.id.start_Recording).performClick();
        assertEquals("pause", service.get().getRecordingState());
        recorder.findViewById(R.id.start_Recording).performClick();
        assertEquals("resume", service.get().getRecordingState());

        File recording = new File(mic.getOutputPath());
        VoicePresetTest.make(recording, "-i", "sine=frequency=300:duration=3", "-c:a", "aac", "-f", "mp4", "out");
        recorder.findViewById(R.id.stop_recording).performClick();
        assertEquals("stop", service.get().getRecordingState());
        await("the saved recording was not shown", () -> ShadowDialog.getLatestDialog() instanceof DialogForRecordedItem
                && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(recording.getPath(), ((DialogForRecordedItem) ShadowDialog.getLatestDialog()).getPath());

        try (Cursor c = app.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DURATION}, "_data = ?", new String[]{recording.getPath()}, null)) {
            assertNotNull(c);
            assertTrue("the recording is not in the media store", c.moveToFirst());
            assertEquals(recording.getPath(), c.getString(0));
            assertTrue(c.getString(1), Math.abs(c.getInt(1) - 3000) < 200);
        }
    }
}

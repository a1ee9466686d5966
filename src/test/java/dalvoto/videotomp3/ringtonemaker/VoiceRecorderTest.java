/*
 * Drives the app's two voice recorders end to end under Robolectric. Each test opens a screen from
 * the home, then plays the recording service's part by hand: it builds the service, registers its
 * binder for the START RECORDING intent, and delivers each started intent with startCommand.
 * Notifications are checked by inflating the posted RemoteViews and clicking their controls, whose
 * pending intents come back as started services. Audio files are written at the recorder's output
 * path so saves, conversions and lists have real content. Static state is reset before each test
 * and Firebase instances are cleared after it, because every test shares one JVM.
 */
package dalvoto.videotomp3.ringtonemaker;

import static dalvoto.videotomp3.ringtonemaker.VoicePresetTest.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Instrumentation;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Rect;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import com.tormedor.recording.NewRecorderActivity;
import com.tormedor.recording.Services.RecordingBackgroundSevice;
import com.google.firebase.FirebaseApp;
import dalvoto.videotomp3.ringtonemaker.Activity.PermissionActivity;
import dalvoto.videotomp3.ringtonemaker.Activity.RecorderActivity;
import dalvoto.videotomp3.ringtonemaker.Activity.UpdateActivityForSelection;
import dalvoto.videotomp3.ringtonemaker.stubs.MediaStoreStandIn;
import java.io.File;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import dalvoto.videotomp3.ringtonemaker.ui.main.MainSelectionFragment;
import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * Voice recorder: start, pause, resume and stop through the recording service save a recording that lists;
 * the new recorder's female, male and robot rows turn a recording into new files of changed pitch, and a second
 * recording in the same visit, paused and resumed, lists beside the first; a paused recording discarded on leaving is removed;
 * a folder made in the folders view lists and opens.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceRecorderTest {

    /**
     * Runs before each test. Robolectric runs every test of the class in one JVM, where static
     * fields outlive a test, so the helpers' kept state is reset here and each test starts from
     * its own home.
     */
    @Before
    public void forgetCachedConfig() {
        Home.forgetCachedConfig();
        MediaJobs.forgetEarlierScreens();
        // A new process holds no recording service from an earlier test.
        com.tormedor.recording.RecordingServiceStateKt.setARecordingService(com.tormedor.recording.Utils.INSTANCE, null);
    }

    /**
     * Clears the FirebaseApp instances so the next test's new Application can initialise Firebase
     * again instead of finding one tied to this test's Application.
     */
    @After
    public void tearDown() {
        FirebaseApp.clearInstancesForTest();
    }

    @Test
    public void startPauseResumeStopSavesARecordingThatLists() throws Exception {
        // Every media source reports 3000 ms, so the duration the media store records for the
        // saved file is checked against 3000 at the end of this test.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        Application app = RuntimeEnvironment.getApplication();
        // Both permissions are granted up front, so no permission request interrupts the path to
        // the recorder.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.RECORD_AUDIO);

        UpdateActivityForSelection home = Robolectric.buildActivity(UpdateActivityForSelection.class).setup().get();
        // Runs the work that setup posted to the main looper before the tile is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.rl_audio_recorder).performClick();
        // Robolectric only records the started intent and does not launch it, so the recorder
        // activity is built from this intent two lines down.
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(RecorderActivity.class.getName(), open.getComponent().getClassName());

        // No recording service runs yet, so the screen's first bind (no action, no auto-create) connects to nothing.
        shadowOf(app).declareActionUnbindable(null);
        RecorderActivity recorder = Robolectric.buildActivity(RecorderActivity.class, open).setup().get();
        ComponentName name = new ComponentName(app, AudioRecordingService.class);
        // Created but not started; its binder is registered below for the START RECORDING intent,
        // so a bind with that action reaches this same instance.
        ServiceController<AudioRecordingService> service = Robolectric.buildService(AudioRecordingService.class).create();
        Intent start = new Intent(app, AudioRecordingService.class).setAction("START RECORDING");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(start, name, service.get().onBind(start));

        // The click starts the service by intent. Robolectric records it, and the next lines
        // deliver it with flags 0 and start id 1.
        recorder.findViewById(R.id.start_Recording).performClick();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals("START RECORDING", started.getAction());
        service.withIntent(started).startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("start", service.get().getRecordingState());
        // The shadow recorder shows how the service set up the real MediaRecorder: microphone
        // source, a recording state, and an output path whose folder must already exist.
        ShadowMediaRecorder mic = shadowOf(service.get().getAudioMediaRecorder());
        assertEquals(MediaRecorder.AudioSource.MIC, mic.getAudioSource());
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, mic.getState());
        assertTrue("the recording's folder is missing", new File(mic.getOutputPath()).getParentFile().isDirectory());
        // The notification's content intent must resolve back to this recorder screen.
        assertEquals(RecorderActivity.class.getName(), opens(service.get()));
        // The posted notification inflates and shows the state and time; its Pause and Resume reach the service.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Advancing the looper by one second moves the clock, so the notification's timer reads
        // 00:00:01.
        assertEquals("Recording", shown(service.get(), R.id.rec_status));
        assertEquals("00:00:01", shown(service.get(), R.id.time_update));
        // The same control pauses and, once its label reads Resume, resumes, so two taps on
        // R.id.pause cover both states.
        tapInNotification(service, R.id.pause);
        assertEquals("pause", service.get().getRecordingState());
        assertEquals("Recording paused", shown(service.get(), R.id.rec_status));
        assertEquals("Resume", shown(service.get(), R.id.pause));
        tapInNotification(service, R.id.pause);
        assertEquals("resume", service.get().getRecordingState());

        // While a recording runs, the start button toggles between pause and resume.
        recorder.findViewById(R.id.start_Recording).performClick();
        assertEquals("pause", service.get().getRecordingState());
        recorder.findViewById(R.id.start_Recording).performClick();
        assertEquals("resume", service.get().getRecordingState());

        // The shadow recorder writes no audio, so three seconds of a 300 Hz tone are written at
        // its output path; the saved file then has a real duration to measure.
        File recording = new File(mic.getOutputPath());
        VoicePresetTest.make(recording, "-i", "sine=frequency=300:duration=3", "-c:a", "aac", "-f", "mp4", "out");
        recorder.findViewById(R.id.stop_recording).performClick();
        assertEquals("stop", service.get().getRecordingState());
        // Stopping ends in a DialogForRecordedItem, which must be showing and must point at the
        // recorder's output file.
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

    @Test
    @Config(qualifiers = "w360dp-h800dp")
    public void theHomesTimerFollowsARecordingAfterTheHomeTabAndUnderAnotherScreen() throws Exception {
        // The config JSON is written before the home starts, so it is already in place when the
        // home starts.
        WebLinksTest.serve("{\"new_hp_withFrag\":\"false\"}");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.RECORD_AUDIO);
        // With this config the home hosts MainSelectionFragment in R.id.new_layout_fragment; the
        // Home tab then replaces it.
        UpdateActivityForSelection home = Home.start();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.new_layout_fragment) instanceof MainSelectionFragment);
        // The Home tab puts a new home in place of the one shown.
        MediaJobs.tap(home.findViewById(R.id.tab_home));
        shadowOf(Looper.getMainLooper()).idle();

        // The service is started directly, with no recorder screen involved. After one second of
        // looper time, the home's own timer must show the recording.
        ServiceController<AudioRecordingService> service = Robolectric.buildService(AudioRecordingService.class).create();
        service.withIntent(new Intent(app, AudioRecordingService.class).setAction("START RECORDING")).startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TextView timer = home.findViewById(R.id.tv_timer);
        assertTrue("the home shows no recording timer", timer.isShown());
        assertEquals("00:00:01", timer.getText().toString());

        // The recorder's screen covers the home while the recording stops there.
        Instrumentation screens = InstrumentationRegistry.getInstrumentation();
        // Pause and stop, then restart, start and resume, replay the lifecycle of a screen covered
        // by another one. The STOP RECORDING command, with start id 2, arrives while the home is
        // stopped.
        screens.callActivityOnPause(home);
        screens.callActivityOnStop(home);
        service.withIntent(new Intent(app, AudioRecordingService.class).setAction("STOP RECORDING")).startCommand(0, 2);
        screens.callActivityOnRestart(home);
        screens.callActivityOnStart(home);
        screens.callActivityOnResume(home);
        shadowOf(Looper.getMainLooper()).idle();
        // After the home resumes, the timer it showed while the recording ran must be hidden.
        assertFalse("the home still shows a stopped recording's timer", timer.isShown());
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp")
    public void femaleMaleAndRobotRowsWriteNewFilesOfChangedPitch() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        Application app = RuntimeEnvironment.getApplication();

        // A fresh install: the tile opens the permission screen, and after the grant the next tap opens the recorder.
        UpdateActivityForSelection home = Home.start();
        // No permission is granted in this test, so the first tap starts PermissionActivity. After
        // READ_MEDIA_AUDIO is allowed, that screen finishes and the second tap reaches
        // NewRecorderActivity.
        home.findViewById(R.id.audio_recorder).performClick();
        Intent ask = shadowOf(home).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), ask.getComponent().getClassName());
        PermissionActivity permission = Robolectric.buildActivity(PermissionActivity.class, ask).setup().get();
        allow(permission, Manifest.permission.READ_MEDIA_AUDIO);
        assertTrue("the permission screen stayed", permission.isFinishing());
        home.findViewById(R.id.audio_recorder).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(NewRecorderActivity.class.getName(), open.getComponent().getClassName());
        NewRecorderActivity screen = Robolectric.buildActivity(NewRecorderActivity.class, open).setup().get();
        ServiceController<com.tormedor.recording.Services.AudioRecordingService> service =
                Robolectric.buildService(com.tormedor.recording.Services.AudioRecordingService.class).create();
        Intent start = new Intent(app, com.tormedor.recording.Services.AudioRecordingService.class).setAction("START RECORDING");
        // The intent is built from the service class, so its own component supplies the name the
        // binder is registered under.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(start, start.getComponent(), service.get().onBind(start));
        // Recordings from an earlier hour hold the names that this minute and the next seconds give; they stay.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "AudioPlayerKotlin/Audio Recorder");
        // Five 3-byte files are named for this second and the next four by minute and second. For
        // example, at 12:34:56 they are Recording-34_56.mp3 through Recording-35_00.mp3. The new
        // recording must avoid all five names, and each file must still hold 3 bytes after the
        // save.
        folder.mkdirs();
        java.util.List<File> earlier = new java.util.ArrayList<>();
        for (int s = 0; s < 5; s++) {
            earlier.add(new File(folder, "Recording-" + new java.text.SimpleDateFormat("mm_ss").format(System.currentTimeMillis() + s * 1000L) + ".mp3"));
            java.nio.file.Files.write(earlier.get(s).toPath(), new byte[]{1, 2, 3});
        }
        // As on a device, the started service begins recording before the screen's bind callback arrives.
        screen.findViewById(R.id.start_recordings).performClick();
        allow(screen, Manifest.permission.RECORD_AUDIO);
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The recording file is read from the recorder's output path straight after the start
        // command.
        File recording = new File(shadowOf(service.get().getAudioMediaRecorder()).getOutputPath());
        assertTrue("the recording's folder is missing", recording.getParentFile().isDirectory());
        assertTrue("the recording took an earlier recording's name", !earlier.contains(recording));
        assertEquals(NewRecorderActivity.class.getName(), opens(service.get()));
        // This service's notification uses R.id.pauses and R.id.rec_statuss rather than the older
        // service's ids.
        tapInNotification(service, R.id.pauses);
        assertEquals("pause", service.get().getRecordingState());
        assertEquals("Recording paused", shown(service.get(), R.id.rec_statuss));
        tapInNotification(service, R.id.pauses);
        assertEquals("resume", service.get().getRecordingState());
        VoicePresetTest.make(recording, "-i", "sine=frequency=300:duration=3", "-c:a", "aac", "-f", "mp4", "out");
        // Tapped with touch events through the laid-out window, so a control covered by the
        // sliding panel would not receive it.
        tap(screen, R.id.Stop_save_recordings);
        await("the recording was not saved", () -> recording.getPath().equals(screen.getOriginalAudioPath()));
        for (File f : earlier) assertEquals("an earlier recording was overwritten", 3, f.length());

        // The base is the voice changer's output path joined to the recording's name with its last
        // extension cut off. For example, "memo.mp3" becomes "memo", so the female output is that
        // base plus "_Female.wav".
        String base = com.tormedor.recording.Utils.INSTANCE.getVoiceChangerOutputPath() + recording.getName().replaceAll("\\.[^.]*$", "");
        // Each row gives the view to click, the suffix of the file it writes, and the pitch change
        // in semitones.
        Object[][] voices = {{R.id.llFemaleVoice, "_Female", 8.0}, {R.id.llMaleVoice, "_Male", -2.0}, {R.id.llRobotVoice, "_Robot", -12.0}};
        for (Object[] v : voices) {
            File out = new File(base + v[1] + ".wav");
            while (shadowOf(app).getNextStartedService() != null) ;
            screen.findViewById((Integer) v[0]).performClick();
            // peekNextStartedService waits for the conversion intent without removing it. The
            // intent service is then built from it and handleIntent runs synchronously.
            await("no conversion was queued for " + v[1], () -> shadowOf(app).peekNextStartedService() != null);
            Robolectric.buildIntentService(RecordingBackgroundSevice.class, shadowOf(app).getNextStartedService()).create().handleIntent();
            // The output file must exist and must also be the path the screen offers for sharing
            // after the effect.
            await(v[1] + " wrote no file", () -> out.exists() && out.getPath().equals(screen.getSharedAudioPathAfterVoiceEffect()));
            double[] got = VoicePresetTest.secondsAndHertz(out);
            // The expected pitch is 300 × 2^(semitones/12). Female +8 gives about 476.2 Hz, male
            // −2 about 267.3 Hz, and robot −12 exactly 150 Hz. Each is allowed 3%, for example
            // about 14.3 Hz for female. The duration must stay 3 s within 0.1 s.
            double hertz = 300 * Math.pow(2, (Double) v[2] / 12);
            assertEquals(v[1] + " duration", 3, got[0], 0.1);
            assertEquals(v[1] + " pitch", hertz, got[1], hertz * 0.03);
        }

        screen.findViewById(R.id.renameSavedFile).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.fileName)).setText("interview");
        // R.id.Merge_name confirms the name typed in the dialog. The file must then sit beside the
        // old one as interview.mp3, the old path must be gone, and the content must be kept.
        rename.findViewById(R.id.Merge_name).performClick();
        File renamed = new File(recording.getParentFile(), "interview.mp3");
        await("the recording was not renamed", () -> renamed.exists() && !recording.exists());
        assertTrue("the renamed recording was lost", renamed.length() > 0);

        // A second recording in the same visit, paused and resumed, lists beside the first.
        tap(screen, R.id.ll_record);
        tap(screen, R.id.start_recordings);
        // The second recording's path is taken at once, before pausing, from the same service
        // instance.
        File second = new File(shadowOf(service.get().getAudioMediaRecorder()).getOutputPath());
        tap(screen, R.id.play_pause_recordings);
        assertEquals("pause", service.get().getRecordingState());
        tap(screen, R.id.play_pause_recordings);
        assertEquals("resume", service.get().getRecordingState());
        // A 2-second tone, so this row must read 00:02 beside the renamed 3-second recording's
        // 00:03.
        VoicePresetTest.make(second, "-i", "sine=frequency=300:duration=2", "-c:a", "aac", "-f", "mp4", "out");
        tap(screen, R.id.Stop_save_recordings);
        await("the second recording was not saved", () -> second.getPath().equals(screen.getOriginalAudioPath()));
        tap(screen, R.id.done_button);
        RecyclerView list = screen.findViewById(R.id.recorded_audio_list);
        // rowNamed only accepts a row that is visible above the recorder panel, so both rows must
        // be on screen where a user could see them.
        assertEquals("00:03", ((TextView) rowNamed(list, R.id.list_name, "interview.mp3").findViewById(R.id.recorded_time)).getText().toString());
        assertEquals("00:02", ((TextView) rowNamed(list, R.id.list_name, second.getName()).findViewById(R.id.recorded_time)).getText().toString());

        // A row's menu, opened where the screen shows the row, holds Properties, which shows that recording.
        tap(rowNamed(list, R.id.list_name, "interview.mp3").findViewById(R.id.list_item_menu));
        // Idles after the menu tap and again after Properties, so each dialog is showing before
        // the latest one is read.
        shadowOf(Looper.getMainLooper()).idle();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.ll_properties));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog properties = ShadowDialog.getLatestDialog();
        // Properties must show the renamed path and the 3-second duration.
        assertEquals(renamed.getPath(), ((TextView) properties.findViewById(R.id.tvFilePath)).getText().toString());
        assertEquals("00:03", ((TextView) properties.findViewById(R.id.tvDuration)).getText().toString());
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp")
    public void aPausedRecordingDiscardedOnLeavingIsRemoved() throws Exception {
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        Application app = RuntimeEnvironment.getApplication();
        // Only READ_MEDIA_AUDIO is granted, so tapping start asks for RECORD_AUDIO.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        UpdateActivityForSelection home = Home.start();
        home.findViewById(R.id.audio_recorder).performClick();
        NewRecorderActivity screen = Robolectric.buildActivity(NewRecorderActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ServiceController<com.tormedor.recording.Services.AudioRecordingService> service =
                Robolectric.buildService(com.tormedor.recording.Services.AudioRecordingService.class).create();
        Intent start = new Intent(app, com.tormedor.recording.Services.AudioRecordingService.class).setAction("START RECORDING");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(start, start.getComponent(), service.get().onBind(start));
        // As on a device, the started service begins recording before the screen's bind callback arrives.
        tap(screen, R.id.start_recordings);
        allow(screen, Manifest.permission.RECORD_AUDIO);
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        File recording = new File(shadowOf(service.get().getAudioMediaRecorder()).getOutputPath());
        // A one-second tone is written so that a real file exists, and the check below can show it
        // was deleted.
        VoicePresetTest.make(recording, "-i", "sine=frequency=300:duration=1", "-c:a", "aac", "-f", "mp4", "out");
        tapInNotification(service, R.id.pauses);
        assertEquals("pause", service.get().getRecordingState());
        // Back while paused raises a dialog. Its R.id.diskart control must delete the recording
        // file and finish the screen.
        screen.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        MediaJobs.tap(ShadowDialog.getLatestDialog().findViewById(R.id.diskart));
        assertFalse("the discarded recording was kept", recording.exists());
        assertTrue("the screen stayed", screen.isFinishing());
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp")
    public void aFolderMadeInTheFoldersViewListsAndOpens() throws Exception {
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO,
                Manifest.permission.RECORD_AUDIO);
        // The toolbar shows the folders icon once there is a recording.
        File recordings = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "AudioPlayerKotlin/Audio Recorder");
        // A 2-second 440 Hz file in the recordings folder exists before the screen opens, so the
        // folders icon can appear.
        MediaJobs.tone(new File(recordings, "memo.m4a"), 440, 2);
        UpdateActivityForSelection home = Home.start();
        home.findViewById(R.id.audio_recorder).performClick();
        // The controller is kept so the screen can be paused, stopped and destroyed at the end of
        // the test.
        ActivityController<NewRecorderActivity> opened = Robolectric.buildActivity(NewRecorderActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        NewRecorderActivity screen = opened.get();
        await("the folders icon is not shown", () -> screen.findViewById(R.id.create_folder).isShown());
        tap(screen, R.id.create_folder);
        tap(screen, R.id.create_new_folder);
        Dialog create = ShadowDialog.getLatestDialog();
        ((EditText) create.findViewById(R.id.userDeviceName)).setText("Interviews");
        MediaJobs.tap(create.findViewById(R.id.create));
        assertTrue("the folder was not made", new File(recordings, "Interviews").isDirectory());

        // One tap on the listed folder opens it; Back shows the folders again, and their back arrow the recorder.
        tap(rowNamed(screen.findViewById(R.id.recorded_folder_list), R.id.folder_name, "Interviews"));
        // Lets the sliding panel finish moving before the screen's folder state is read.
        settle(screen.findViewById(R.id.sliding_layout));
        // An open folder means the screen reports folder mode with this name, and no fragment
        // occupies R.id.flContainer.
        assertTrue("the folder did not open", screen.isFolders() && "Interviews".equals(screen.getFolderNameInAudio())
                && screen.getSupportFragmentManager().findFragmentById(R.id.flContainer) == null);
        tap(screen, R.id.pressBack);
        // R.id.pressBack returns to the folders and R.id.backFromFolderFragment to the recorder,
        // whose start control must be visible again.
        tap(screen, R.id.backFromFolderFragment);
        assertTrue("the recorder cannot record again", !screen.isFolders() && screen.findViewById(R.id.start_recordings).isShown());
        // Left as a user leaves it, so its conversion receiver does not answer the next test's broadcasts.
        opened.pause().stop().destroy();
    }

    /** The user allows the one permission this screen asked for. */
    private static void allow(android.app.Activity screen, String permission) {
        // The screen must have asked for exactly this one permission. The grant is recorded in the
        // shadow application before the result reaches the screen, so a later permission check
        // also succeeds.
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertArrayEquals(new String[]{permission}, asked.requestedPermissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        // Sends back the request's own code and permissions, so the screen's callback matches them
        // to its request.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
    }

    /** The notification's tap: the screen its intent resolves to. */
    static String opens(android.app.Service service) {
        // The content intent's saved intent is resolved through the package manager, and the
        // activity's class name is returned.
        Intent tap = shadowOf(shadowOf(service).getLastForegroundNotification().contentIntent).getSavedIntent();
        return RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(tap, 0).activityInfo.name;
    }

    /** The posted notification's views, applied as the shade applies them. */
    static View notificationViews(android.app.Service service) {
        Application app = RuntimeEnvironment.getApplication();
        // The notification is found by the id the service last used for startForeground.
        android.app.Notification n = shadowOf((android.app.NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE))
                .getNotification(shadowOf(service).getLastForegroundNotificationId());
        // Applying the RemoteViews into a FrameLayout inflates the same tree a notification shade
        // would show, so its texts can be read and its controls clicked.
        return n.contentView.apply(app, new android.widget.FrameLayout(app));
    }

    /** The text the posted notification shows in this view. */
    static String shown(android.app.Service service, int id) {
        return ((TextView) notificationViews(service).findViewById(id)).getText().toString();
    }

    /** Taps this control of the posted notification; the service gets what its pending intent starts. */
    static void tapInNotification(ServiceController<? extends android.app.Service> service, int id) {
        // Robolectric queues each bind's intent as a start too; the tap's own start comes after them.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) ;
        // Clicking the applied view fires its pending intent, which Robolectric records as a
        // started service. That start is then delivered with start id 2.
        notificationViews(service.get()).findViewById(id).performClick();
        service.withIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).startCommand(0, 2);
        // Idles so the service's updates to the notification are posted before the caller reads it
        // again.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list's row whose text view shows this name, where the screen shows it (above the recorder panel). */
    private static View rowNamed(RecyclerView list, int text, String name) throws Exception {
        // A one-element array carries the match out of the lambda that await polls.
        View[] found = new View[1];
        await(name + " is not listed", () -> {
            // Walks every adapter position, but only rows already laid out have a view holder. A
            // null holder is skipped and retried on the next poll.
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
                RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
                Rect r = new Rect(), panel = new Rect();
                ((ViewGroup) list.getRootView().findViewById(R.id.sliding_layout)).getChildAt(1).getGlobalVisibleRect(panel);
                if (row != null && row.itemView.getGlobalVisibleRect(r) && r.centerY() < panel.top
                        && name.equals(((TextView) row.itemView.findViewById(text)).getText().toString())) {
                    found[0] = row.itemView;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** A finger's tap at the middle of this view, where the laid-out screen shows it. */
    private static void tap(android.app.Activity screen, int id) {
        // Settling first lets the tap land on the screen at rest; settling after lets any panel
        // motion the tap starts finish before the caller checks the result.
        settle(screen.findViewById(R.id.sliding_layout));
        tap(screen.findViewById(id));
        settle(screen.findViewById(R.id.sliding_layout));
    }

    /** A finger's tap at the middle of this view, on the window that shows it, within that window's screen. */
    private static void tap(View v) {
        // The view must have some visible area on screen; otherwise the tap fails at once.
        assertTrue("the view is not on the screen", v.getGlobalVisibleRect(new Rect()));
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // DOWN and UP share one time stamp and the view's centre. For example, a 200×50 view at
        // window position (100, 400) gets both events at (200, 425).
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Dispatched from the root view, so parents such as the sliding panel can intercept
            // the touch as they would on a device.
            v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, action, at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f, 0));
        }
    }

    /**
     * Robolectric draws no frames, so the sliding panel's animation is stepped here as the frames would:
     * on a device the panel's invalidate holds the next message of the main looper until a frame has moved it.
     */
    private static void settle(View panel) {
        // Two hundred steps of 16 ms step through 3.2 s of frames. Each step moves the clock, lets
        // the panel's scroller advance, and runs at most one pending main-looper task, as a frame
        // would let through.
        for (int i = 0; i < 200; i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            panel.computeScroll();
            if (!shadowOf(Looper.getMainLooper()).isIdle()) shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }
}

/*
 * Runs a full screen recording from the home's record tab through ScreenRecordService, then
 * manages the result in ScreenRecorderActivity's list. The service is created by hand and
 * registered for binding, and each intent the app starts for it is found with nextStart and passed
 * to onStartCommand, because Robolectric records service starts without running them. State is
 * checked through the service's getters, its latest foreground notification inflated by shown, and
 * its private MediaRecorder read by reflection. ffmpeg writes a real three-second mp4 over the
 * output path before stop, so the listed file has true content and size.
 */
package dalvoto.videotomp3.ringtonemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import dalvoto.videotomp3.ringtonemaker.Activity.ScreenRecorderActivity;
import dalvoto.videotomp3.ringtonemaker.Activity.UpdateActivityForSelection;
import dalvoto.videotomp3.ringtonemaker.screenrecorder.MediaProjectionSingelton;
import dalvoto.videotomp3.ringtonemaker.screenrecorder.ScreenRecordService;
import dalvoto.videotomp3.ringtonemaker.stubs.MediaStoreStandIn;
import java.io.File;
import java.time.Duration;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSettings;

/** Screen recording: start, pause, resume and stop run through the service; the recording lists, renames and deletes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class ScreenRecordTest {

    @After
    public void tearDown() {
        // The consent intent sits in a companion object, which is static and outlives the test;
        // clearing it keeps the next test from starting with it set.
        MediaProjectionSingelton.Companion.setIntent(null);
    }

    /**
     * Advances the main looper's clock by ms and runs everything that falls due, driving delayed
     * callbacks such as the recording timer without real waiting.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Waits on real time as well as the looper, since some work finishes off the main thread:
     * every 25 ms it idles the looper and reruns check until it yields a value that is neither
     * null nor FALSE, or MediaJobs.PATIENCE runs out. On timeout it returns the last value, so
     * callers map false to null and wrap the call in assertNotNull.
     */
    private static <T> T poll(java.util.function.Supplier<T> check) throws InterruptedException {
        T value = null;
        // value starts as null, so check runs at least once unless the patience is zero.
        for (long end = System.nanoTime() + MediaJobs.PATIENCE.toNanos(); (value == null || Boolean.FALSE.equals(value)) && System.nanoTime() < end; ) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            value = check.get();
        }
        return value;
    }

    /**
     * Drains the app's queue of started services until one matches: with a null action the match
     * is the intent carrying a "code" extra, otherwise the one with that action. Intents skipped
     * on the way are consumed; null means none matched.
     */
    private static Intent nextStart(Application app, String action) {
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (action == null ? i.hasExtra("code") : action.equals(i.getAction())) return i;
        }
        return null;
    }

    @Test
    public void recordPauseResumeStopThenListRenameDelete() throws Exception {
        // Registers MediaStoreStandIn for the media authority so the activity's MediaStore insert
        // and the query below have a provider to answer.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.POST_NOTIFICATIONS);
        // Overlay drawing is allowed because the service shows a floating view, read later through
        // getMFloatingView.
        ShadowSettings.setCanDrawOverlays(true);
        ScreenRecordService service = Robolectric.buildService(ScreenRecordService.class).create().get();
        // Hands this service's binder to any bindService call for ScreenRecordService, so the
        // activity binds to the same instance the test drives.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ScreenRecordService.class),
                service.onBind(new Intent(app, ScreenRecordService.class)));

        UpdateActivityForSelection home = Home.start();
        home.findViewById(R.id.tab_record).performClick();
        ActivityController<ScreenRecorderActivity> controller =
                Robolectric.buildActivity(ScreenRecorderActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        ScreenRecorderActivity activity = controller.get();
        // zrp_src turns visible once the activity's setup work ends; the poll maps false to null
        // so it keeps waiting.
        assertNotNull(poll(() -> activity.findViewById(R.id.zrp_src).getVisibility() == View.VISIBLE ? true : null));

        activity.findViewById(R.id.button_start).performClick();
        Dialog terms = ShadowDialog.getLatestDialog();
        terms.findViewById(R.id.chk1).performClick();
        terms.findViewById(R.id.start_now).performClick();
        // The request started for result is answered with RESULT_OK and an empty intent, which the
        // activity takes as the user's capture consent.
        Intent consent = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(consent, Activity.RESULT_OK, new Intent());
        // 4.5 s of looper time lets any delayed start work run before the start intent is looked
        // for.
        idle(4500);

        // The start intent is recognised by its "code" extra, not by an action.
        Intent start = nextStart(app, null);
        assertNotNull("the recorder did not start the service", start);
        // startId rises from 1 to 4 across the calls, as the system would number them.
        service.onStartCommand(start, 0, 1);
        // After 2.1 s of looper time the timer shows two whole seconds, matching the "00:02" check
        // below.
        idle(2100);
        // getMUri is the MediaStore row the activity inserted; its _data column holds the file
        // path the recorder writes to.
        Cursor row = app.getContentResolver().query(activity.getMUri(), new String[]{"_data"}, null, null, null);
        assertTrue(row.moveToFirst());
        File output = new File(row.getString(0));
        row.close();
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "HBRecorder"),
                output.getParentFile());
        // The private recorder's state shows recording truly began, not only that the UI changed.
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(recorder(service)).getState());
        assertEquals(ScreenRecorderActivity.class.getName(), VoiceRecorderTest.opens(service));
        assertEquals("00:02", ((TextView) activity.findViewById(R.id.expanded_recorder_time_video)).getText().toString());

        // The posted notification shows the status and the time; its Pause pauses and the time holds, a second tap resumes.
        long recorded = service.getSecondss();
        assertEquals("Recording", notificationText(service, R.id.rec_statuss));
        // The notification's time field lags getSecondss by one: if the service counts 3 the field
        // reads "02".
        assertEquals(String.format("%02d", recorded - 1), notificationText(service, R.id.time_update_screen));
        // The view is rebuilt from RemoteViews, so this click only fires its PendingIntent; the
        // service sees it once nextStart hands over the "PAUSE" intent.
        shown(service).findViewById(R.id.pauses).performClick();
        service.onStartCommand(nextStart(app, "PAUSE"), 0, 2);
        // The same "PAUSE" action toggles: the first tap sets the state to "PAUSE", the second to
        // "resume".
        assertEquals("PAUSE", service.getRecordingState());
        assertEquals(app.getString(R.string.recording_paused), notificationText(service, R.id.rec_status));
        idle(3000);
        // Three seconds of looper time while paused must leave the count unchanged.
        assertEquals(recorded, service.getSecondss());
        shown(service).findViewById(R.id.pauses).performClick();
        service.onStartCommand(nextStart(app, "PAUSE"), 0, 3);
        assertEquals("resume", service.getRecordingState());
        assertEquals(app.getString(R.string.pause), notificationText(service, R.id.pause));
        idle(1000);
        assertTrue(service.getSecondss() > recorded);
        // The floating control: a first touch binds its buttons, then its pause button toggles the recording.
        View widget = service.getMFloatingView();
        // Each event has zero down and event times at the view's origin; the down and up pair must
        // come before getResume is used.
        widget.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        widget.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // getResume toggles in the service directly, so unlike the notification buttons no intent
        // has to be replayed.
        service.getResume().performClick();
        assertEquals("PAUSE", service.getRecordingState());
        service.getResume().performClick();
        assertEquals("resume", service.getRecordingState());

        // lavfi's testsrc writes 3 s of 320x240 video at 10 fps over the recorder's output, -y
        // allowing the overwrite; inheritIO sends ffmpeg's errors to the test log.
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=320x240:rate=10",
                "-t", "3", "-pix_fmt", "yuv420p", "-f", "mp4", output.getPath()).inheritIO().start();
        assertEquals(0, ffmpeg.waitFor());
        shown(service).findViewById(R.id.stops).performClick();
        // Stop arrives as an "onComplete" action intent.
        service.onStartCommand(nextStart(app, "onComplete"), 0, 4);
        assertEquals("STOP RECORDING", service.getRecordingState());

        RecyclerView list = activity.findViewById(R.id.recyclerview_screen);
        // The list fills after stop without the test driving it, so it is polled until exactly one
        // item shows.
        assertNotNull("the recording is not listed", poll(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1 ? true : null));
        View item = VoicePresetTest.row(list, 0);
        assertEquals(output.getName(), ((TextView) item.findViewById(R.id.name)).getText().toString());
        // The size column is Utils.format of the file's byte length with one decimal place,
        // computed here from the same file.
        assertEquals(Utils.INSTANCE.format((double) output.length(), 1), ((TextView) item.findViewById(R.id.time)).getText().toString());

        item.findViewById(R.id.menu_list).performClick();
        // The row menu is itself a dialog; its rename option opens a second one, which
        // getLatestDialog then returns.
        ShadowDialog.getLatestDialog().findViewById(R.id.rename_recorder).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.fileNameScreen)).setText("holiday");
        rename.findViewById(R.id.rename_Name_new).performClick();
        // The typed name gets ".mp4" appended and the file moves within the same folder, leaving
        // no file at the old path.
        File renamed = new File(output.getParentFile(), "holiday.mp4");
        assertTrue(renamed.isFile());
        assertFalse(output.exists());
        // The row is fetched again because the adapter rebinds after the rename.
        item = VoicePresetTest.row(list, 0);
        assertEquals("holiday.mp4", ((TextView) item.findViewById(R.id.name)).getText().toString());

        item.findViewById(R.id.menu_list).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_delete_option).performClick();
        // Deleting passes through two dialogs: the menu's delete option, then a confirm button.
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_button_audio).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(renamed.exists());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    /**
     * Inflates the latest foreground notification's big RemoteViews into a throwaway FrameLayout,
     * so every call reflects the newest notification and clicks on the result fire its
     * PendingIntents.
     */
    private static View shown(ScreenRecordService service) {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf(service).getLastForegroundNotification().bigContentView.apply(app, new FrameLayout(app));
    }

    private static String notificationText(ScreenRecordService service, int id) {
        return ((TextView) shown(service).findViewById(id)).getText().toString();
    }

    /**
     * mMediaRecorder is private, so it is read by reflection; if the field is renamed,
     * getDeclaredField throws NoSuchFieldException.
     */
    private static MediaRecorder recorder(ScreenRecordService service) throws Exception {
        java.lang.reflect.Field f = ScreenRecordService.class.getDeclaredField("mMediaRecorder");
        f.setAccessible(true);
        return (MediaRecorder) f.get(service);
    }
}

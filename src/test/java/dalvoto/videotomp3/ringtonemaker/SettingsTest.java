/*
 * Opens SettingsActivity from the home screen's settings icon and checks that each preference
 * acts. Tab switches change which home tabs show, the language list saves a choice and restarts
 * home in it, the song duration list filters what SongListTest.loadSongs returns, and feedback
 * builds a send intent. openSettings, headers and choose form the shared path: start settings,
 * fetch the preference fragment in R.id.settings, and pick an item from a list preference's
 * dialog. ffmpeg makes real audio and image files, so the duration filter and the attachment work
 * on true content.
 */
package dalvoto.videotomp3.ringtonemaker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import com.google.firebase.FirebaseApp;
import com.tormedor.recording.DataClass.AudioDataClass;
import dalvoto.videotomp3.ringtonemaker.Activity.NewFeedbackActivity;
import dalvoto.videotomp3.ringtonemaker.Activity.SettingsActivity;
import dalvoto.videotomp3.ringtonemaker.Activity.UpdateActivityForSelection;
import dalvoto.videotomp3.ringtonemaker.stubs.MediaStoreStandIn;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Settings: the tab switches, language and song duration take effect; feedback reaches a mail intent. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void forgetCachedConfig() {
        Home.forgetCachedConfig();
    }

    @After
    public void tearDown() {
        FirebaseApp.clearInstancesForTest();
    }

    /**
     * Goes through the home's click rather than building SettingsActivity directly, so the intent
     * holds what home sends and its target is checked on the way.
     */
    private static SettingsActivity openSettings() throws Exception {
        UpdateActivityForSelection home = Home.start();
        home.findViewById(R.id.settingIcons).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), open.getComponent().getClassName());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, open).setup().get();
        // Idling lets the preference fragment's commit run, since headers looks it up by container
        // id.
        shadowOf(Looper.getMainLooper()).idle();
        return settings;
    }

    /**
     * findFragmentById returns the fragment in the R.id.settings container; the cast expects a
     * PreferenceFragmentCompat there.
     */
    private static PreferenceFragmentCompat headers(SettingsActivity settings) {
        return (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.settings);
    }

    /**
     * A list preference shows its choices in a DialogFragment that androidx.preference adds under
     * this fixed tag; the entry at index item is clicked through the dialog's ListView, which
     * stores that entry's value.
     */
    private static void choose(PreferenceFragmentCompat fragment, String key, int item) {
        fragment.findPreference(key).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) fragment.getParentFragmentManager()
                .findFragmentByTag("androidx.preference.PreferenceFragment.DIALOG");
        ListView list = ((AlertDialog) dialog.getDialog()).getListView();
        // performItemClick needs a row view, so the adapter builds one for that position; the
        // position and id passed are both item.
        list.performItemClick(list.getAdapter().getView(item, null, list), item, item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Writes a 440 Hz sine tone of the given length, its format taken from the file's extension;
     * -y overwrites an earlier run's file and ffmpeg must exit with 0.
     */
    private static void tone(File out, int seconds) throws Exception {
        out.getParentFile().mkdirs();
        Process p = new ProcessBuilder("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i",
                "sine=frequency=440:duration=" + seconds, out.getPath()).inheritIO().start();
        assertEquals(0, p.waitFor());
    }

    @Test
    public void videoTabSwitchHidesTheHomeTab() throws Exception {
        SettingsActivity settings = openSettings();
        // The click toggles and stores the switch; a home built afterwards reads the stored value
        // when created, so tab_video is hidden while tab_music stays.
        headers(settings).findPreference("video_preference").performClick();
        UpdateActivityForSelection home = Robolectric.buildActivity(UpdateActivityForSelection.class).setup().get();
        assertEquals(View.GONE, home.findViewById(R.id.tab_video).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.tab_music).getVisibility());
    }

    @Test
    public void musicTabSwitchReachesTheOpenHome() throws Exception {
        UpdateActivityForSelection home = Home.start();
        // Both rounds run on one open home: the first toggle hides tab_music, the second shows it
        // again, so the expected visibility goes GONE then VISIBLE.
        for (int visibility : new int[]{View.GONE, View.VISIBLE}) {
            home.findViewById(R.id.settingIcons).performClick();
            Intent open = shadowOf(home).getNextStartedActivity();
            SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, open).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            headers(settings).findPreference("music_preference").performClick();
            // Back finishes settings with a result code, and receiveResult passes that code to the
            // still-open home as onActivityResult would, so the change reaches it without a
            // rebuild.
            settings.onBackPressed();
            shadowOf(home).receiveResult(open, shadowOf(settings).getResultCode(), null);
            assertEquals(visibility, home.findViewById(R.id.tab_music).getVisibility());
        }
    }

    @Test
    public void languageChoiceRestartsHomeInThatLanguage() throws Exception {
        SettingsActivity settings = openSettings();
        assertEquals("Settings", settings.getTitle().toString());
        assertEquals("Language", headers(settings).findPreference("language").getTitle().toString());
        // Index 1 of the language list is picked; the stored value is then checked directly.
        choose(headers(settings), "language", 1);
        Application app = RuntimeEnvironment.getApplication();
        // The preference key is itself a string resource, so it is resolved through the app first.
        assertEquals("Español", PreferenceManager.getDefaultSharedPreferences(app).getString(app.getString(R.string.current_language), null));
        Intent restart = shadowOf(settings).getNextStartedActivity();
        assertEquals(UpdateActivityForSelection.class.getName(), restart.getComponent().getClassName());
        UpdateActivityForSelection home = Robolectric.buildActivity(UpdateActivityForSelection.class, restart).setup().get();
        // The restarted home reads the stored language, so its first locale and the tab text
        // follow it.
        assertEquals("es", home.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("Inicio", ((TextView) home.findViewById(R.id.tab_home)).getText().toString());
    }

    @Test
    public void songDurationFiltersTheSongList() throws Exception {
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        File music = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        // Tones of 35 s and 65 s sit on either side of the limit picked below; only the 65 s one
        // must remain.
        tone(new File(music, "short.mp3"), 35);
        tone(new File(music, "long.mp3"), 65);

        SettingsActivity settings = openSettings();
        // With index 2 of the duration list, loadSongs returns only long.mp3, so that limit lies
        // between 35 and 65 seconds.
        choose(headers(settings), "duration_song", 2);

        ArrayList<AudioDataClass> songs = SongListTest.loadSongs(app);
        assertEquals(1, songs.size());
        assertEquals("long.mp3", new File(songs.get(0).getFilePath()).getName());
    }

    @Test
    public void feedbackReachesAMailIntent() throws Exception {
        SettingsActivity settings = openSettings();
        Preference feedback = headers(settings).findPreference("feedback");
        feedback.performClick();
        Intent open = shadowOf(settings).getNextStartedActivity();
        assertEquals(NewFeedbackActivity.class.getName(), open.getComponent().getClassName());
        NewFeedbackActivity screen = Robolectric.buildActivity(NewFeedbackActivity.class, open).setup().get();
        // Choosing the bug category is what puts "[Bug]" in the body checked below.
        screen.findViewById(R.id.bug).performClick();
        ((android.widget.EditText) screen.findViewById(R.id.feedbackEditText)).setText("The cutter stops at 10 s");
        screen.findViewById(R.id.submit).performClick();
        Intent mail = shadowOf(screen).getNextStartedActivity();
        assertNotNull("no mail intent", mail);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("support@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.contains("[Bug]") && body.contains("The cutter stops at 10 s") && body.contains("App version 1.0"));
        // Submitting also finishes the feedback screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void feedbackWithoutTextIsRefusedAndAPickedImageIsAttached() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SettingsActivity settings = openSettings();
        headers(settings).findPreference("feedback").performClick();
        NewFeedbackActivity screen = Robolectric.buildActivity(NewFeedbackActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        // With no option chosen and no text, submit only shows a toast and starts nothing.
        screen.findViewById(R.id.submit).performClick();
        assertEquals("You have not selected any option!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        File shot = new File(Environment.getExternalStorageDirectory(), "Pictures/shot.png");
        // OutputFolderTest.make is given ffmpeg arguments for a single 32x32 red frame to write at
        // shot.
        OutputFolderTest.make(shot, 1, "-f", "lavfi", "-i", "color=c=red:size=32x32", "-frames:v", "1");
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, shot.getPath());
        // A media row whose DATA is the file's path yields a content Uri the feedback screen can
        // resolve back to the file, as a gallery pick would.
        Uri picked = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        screen.findViewById(R.id.image).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The pick is answered with that Uri as its data, as a gallery's result would be.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        ((android.widget.EditText) screen.findViewById(R.id.feedbackEditText)).setText("Crash on save");
        // FileProvider keeps the storage roots of the JVM's first test that used it: drop them for this test's roots.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        // setAccessible lifts the private modifier, and get(null) below works because the field is
        // static.
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        screen.findViewById(R.id.submit).performClick();
        Uri attached = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_STREAM);
        // The attachment goes out as a FileProvider Uri under the app's provider authority, not as
        // the picked MediaStore Uri.
        assertEquals("dalvoto.videotomp3.ringtonemaker.provider", attached.getAuthority());
        // Reading the Uri back through the resolver and comparing bytes proves the attachment is
        // the picked image itself.
        try (InputStream in = app.getContentResolver().openInputStream(attached)) {
            assertArrayEquals(Files.readAllBytes(shot.toPath()), in.readAllBytes());
        }
    }
}

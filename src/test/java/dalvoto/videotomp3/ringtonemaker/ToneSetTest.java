package dalvoto.videotomp3.ringtonemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.FirebaseApp;
import dalvoto.videotomp3.ringtonemaker.Activity.ContactToneActivity;
import dalvoto.videotomp3.ringtonemaker.Activity.UpdateActivityForSelection;
import dalvoto.videotomp3.ringtonemaker.paid.PremiumPackScreenNot;
import dalvoto.videotomp3.ringtonemaker.ringtonescreenupdate.RingtonesetActivity;
import dalvoto.videotomp3.ringtonemaker.ringtonescreenupdate.UpdatedContactScreenActivity;
import dalvoto.videotomp3.ringtonemaker.stubs.CatalogueServer;
import dalvoto.videotomp3.ringtonemaker.stubs.ContactsStandIn;
import dalvoto.videotomp3.ringtonemaker.stubs.MediaStoreStandIn;
import java.io.File;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** A chosen song becomes a chosen contact's ringtone. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class ToneSetTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Runs before every test; the download test later withdraws WRITE_SETTINGS on its own, so
        // the grant here is the starting point, not a guarantee.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.WRITE_SETTINGS,
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
    }

    @After
    public void tearDown() {
        // Firebase keeps its app instances in static state across tests in the same process, so
        // they are cleared to let the next test initialize afresh.
        FirebaseApp.clearInstancesForTest();
    }

    /**
     * Resolves a content URI string to its "_data" column, the file path, or null when the query
     * has no row; this lets a stored ringtone URI be compared with the song file.
     */
    private String pathOf(String uri) {
        try (Cursor c = app.getContentResolver().query(Uri.parse(uri), new String[]{"_data"}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /**
     * Looks only at attached children, that is, rows already laid out, and matches by "contains",
     * so "Tune" finds a row showing "Tune.mp3"; the first match wins.
     */
    private static View row(RecyclerView list, int nameId, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(nameId);
            if (text != null && text.getText().toString().contains(name)) return list.getChildAt(i);
        }
        return null;
    }

    /**
     * Clicking the Ringtone tile only records an intent, so the contacts screen is built from it;
     * idling afterwards runs the work it posted while starting.
     */
    private UpdatedContactScreenActivity openContacts(UpdateActivityForSelection home) {
        home.findViewById(R.id.ringtone).performClick();
        UpdatedContactScreenActivity contacts = Robolectric.buildActivity(UpdatedContactScreenActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return contacts;
    }

    private void aliceAndBob() {
        Robolectric.setupContentProvider(ContactsStandIn.class, ContactsContract.AUTHORITY);
        for (String name : new String[]{"Alice", "Bob"}) {
            ContentValues values = new ContentValues();
            values.put(ContactsContract.Contacts.DISPLAY_NAME, name);
            app.getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI, values);
        }
    }

    /** Home → Ringtone → Set for all contacts, with Alice and Bob in the contacts: the tone chooser. */
    private RingtonesetActivity chooserForAllContacts() throws Exception {
        aliceAndBob();
        UpdatedContactScreenActivity contacts = openContacts(Home.start());
        contacts.findViewById(R.id.viewPagercontact).computeScroll(); // Robolectric draws no frames: a frame would step the pager's scroll
        MediaJobs.tap(contacts.findViewById(R.id.setRingTonesForContact));
        // The chooser is built from the intent the "set for all contacts" button recorded.
        return Robolectric.buildActivity(RingtonesetActivity.class, shadowOf(contacts).getNextStartedActivity()).setup().get();
    }

    /** The shown list of that id that has its adapter (the chooser's pages each hold lists of the same ids). */
    private static RecyclerView shownList(View root, int id) {
        for (RecyclerView list : OutputFolderTest.views(root, RecyclerView.class)) {
            // The chooser keeps several lists with the same id on its pages; only the visible one
            // with an adapter is the one the user sees.
            if (list.getId() == id && list.isShown() && list.getAdapter() != null) return list;
        }
        return null;
    }

    /** Opens the chooser's Local music tab and returns the shown row of that song. */
    private static View localSong(RingtonesetActivity tones, String name) throws Exception {
        TabLayout tabs = tones.findViewById(R.id.tabLayout_set_ringtone);
        // Checking the tab label first makes a tab reorder fail here instead of silently tapping
        // another tab.
        assertEquals("Local music", tabs.getTabAt(2).getText().toString());
        MediaJobs.tap(tabs.getTabAt(2).view);
        // A one-element array because the lambda below cannot assign a local variable.
        View[] song = new View[1];
        MediaJobs.waitUntil("the local songs list", () -> {
            tones.findViewById(R.id.tweedle).computeScroll(); // Robolectric draws no frames: a frame would step the pager's scroll
            for (RecyclerView list : OutputFolderTest.views(tones.findViewById(R.id.tweedle), RecyclerView.class)) {
                View row = list.getId() == R.id.recyclerview1 ? row(list, R.id.songname, name) : null;
                int[] at = new int[2];
                if (row != null) row.getLocationOnScreen(at);
                // Only a row at x 0 counts: rows on pages scrolled off to the side share the same
                // ids but sit at a nonzero x.
                if (row != null && at[0] == 0) song[0] = row;
            }
            return song[0] != null;
        });
        return song[0];
    }

    @Test
    public void aSongChosenForAContactBecomesThatContactsRingtone() throws Exception {
        aliceAndBob();
        File song = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "Tune.mp3");
        OutputFolderTest.make(song, 35, "-f", "lavfi", "-i", "sine=frequency=550");

        UpdateActivityForSelection home = Home.start();
        UpdatedContactScreenActivity contacts = openContacts(home);
        // This tile leads to ContactToneActivity, where single contacts are ticked, rather than to
        // setting the tone for everyone.
        MediaJobs.tap(contacts.findViewById(R.id.specificContact2));
        Intent pick = shadowOf(contacts).getNextStartedActivity();
        assertEquals(ContactToneActivity.class.getName(), pick.getComponent().getClassName());

        ContactToneActivity picker = Robolectric.buildActivity(ContactToneActivity.class, pick).setup().get();
        RecyclerView people = picker.findViewById(R.id.rv_contacts);
        MediaJobs.waitUntil("the contacts list", () -> row(people, R.id.tv_contact_name, "Bob") != null);
        // Only Bob is ticked, so the expected outcome is one contact changed and Alice left alone.
        MediaJobs.tap(row(people, R.id.tv_contact_name, "Bob").findViewById(R.id.check_selected_for_ringtone));
        MediaJobs.tap(picker.findViewById(R.id.next));
        Intent choose = shadowOf(picker).getNextStartedActivity();
        assertEquals(RingtonesetActivity.class.getName(), choose.getComponent().getClassName());

        RingtonesetActivity tones = Robolectric.buildActivity(RingtonesetActivity.class, choose).setup().get();
        MediaJobs.tap(localSong(tones, "Tune"));
        MediaJobs.tap(ShadowDialog.getLatestDialog().findViewById(R.id.setAs));

        // The message text carries the file name and the count of contacts changed, here one.
        MediaJobs.waitUntil("the note that the tone is set for one contact", () -> {
            TextView note = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
            return note != null && note.getText().toString().equals("Tune.mp3 set for\n1 contact");
        });
        // Slot 1 receives Bob's ringtone and slot 0 that of every other row, which with only these
        // two contacts is Alice.
        String[] tone = new String[2];
        try (Cursor c = app.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.CUSTOM_RINGTONE}, null, null, null)) {
            while (c.moveToNext()) tone[c.getString(0).equals("Bob") ? 1 : 0] = c.getString(1);
        }
        // Bob's custom ringtone is a media-store URI whose file path must be the chosen song.
        assertEquals(song.getPath(), pathOf(tone[1]));
        assertNull(tone[0]);

        // The contacts screen is reopened from the same home; its list shows contacts that have
        // tones, so Bob appears with the file name and Alice does not.
        RecyclerView saved = openContacts(home).findViewById(R.id.rv_category_list);
        MediaJobs.waitUntil("Bob's row lists with his tone", () -> row(saved, R.id.contact_name, "Bob") != null);
        assertEquals("Tune.mp3", ((TextView) row(saved, R.id.contact_name, "Bob").findViewById(R.id.ringtone_name)).getText().toString());
        assertNull(row(saved, R.id.contact_name, "Alice"));
    }

    @Test
    public void aDownloadedTonesSetForAllContactsAsksToAllowSettingsThenToConfirm() throws Exception {
        // Cached config and screens recorded by earlier tests are cleared before the catalogue is
        // served from CatalogueServer; the finally block stops the server even when an assertion
        // fails.
        Home.forgetCachedConfig();
        MediaJobs.forgetEarlierScreens();
        CatalogueServer server = Home.serveCatalogue();
        try {
            // A fresh install: this app may not modify system settings yet.
            AppOpsManager ops = app.getSystemService(AppOpsManager.class);
            shadowOf(app).denyPermissions(Manifest.permission.WRITE_SETTINGS);
            // Denying the permission while the app-op stays at MODE_DEFAULT makes the platform's
            // write-settings check fail, as on a first install.
            shadowOf(ops).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_DEFAULT);
            RingtonesetActivity tones = chooserForAllContacts();
            View screen = tones.getWindow().getDecorView();

            // The Ringtone and Categories tabs load their categories apart; each one's spinner goes with its own answer.
            MediaJobs.waitUntil("the Ringtone tab's categories strip, with no dialog left over the loaded chooser", () ->
                    shownList(screen, R.id.rv_category_list) != null && shownList(screen, R.id.rv_category_list).findViewHolderForAdapterPosition(0) != null
                    && ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));

            MediaJobs.tap(shownList(screen, R.id.rv_category_list).findViewHolderForAdapterPosition(0).itemView);
            MediaJobs.waitUntil("the category's tones", () -> shownList(screen, R.id.item_list_recycler) != null
                    && shownList(screen, R.id.item_list_recycler).findViewHolderForAdapterPosition(0) != null);
            MediaJobs.tap(shownList(screen, R.id.item_list_recycler).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.set_ringtone));
            // The set-ringtone button only records a service start; the test builds
            // DownloadService from that intent and runs one start command with flags 0 and startId
            // 1.
            Robolectric.buildService(DownloadService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
            MediaJobs.waitUntil("the question to allow modifying settings", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                    && ShadowDialog.getLatestDialog().isShowing());
            MediaJobs.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
            ShadowActivity.IntentForResult asked;
            // Screens can start other activities for result first, so recorded requests are
            // drained until the one asking to manage write settings.
            do asked = shadowOf(tones).getNextStartedActivityForResult();
            while (!Settings.ACTION_MANAGE_WRITE_SETTINGS.equals(asked.intent.getAction()));

            // The app-op is allowed before a cancelled result comes back, so the confirm dialog
            // appearing afterwards shows the screen rechecks the permission rather than trusting
            // the result code.
            shadowOf(ops).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
            shadowOf(tones).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
            shadowOf(Looper.getMainLooper()).idle();
            Dialog confirm = ShadowDialog.getLatestDialog();
            assertTrue(confirm.isShowing());
            assertEquals("Set as", ((TextView) confirm.findViewById(R.id.dialog_title_text)).getText().toString());
            assertEquals("Ringtone", ((TextView) confirm.findViewById(R.id.tv_message)).getText().toString());
            // The cancel button must close the confirm dialog without setting anything.
            MediaJobs.tap(confirm.findViewById(R.id.dialog_cancelbutton_android_app_containerizer_cancelbutton_android_60000263_app));
            assertFalse(confirm.isShowing());
        } finally {
            server.stop();
        }
    }

    @Test
    public void offlineTheChoosersSpinnerGoesAndLocalMusicSetsASongForAllContacts() throws Exception {
        ConnectivityManager network = app.getSystemService(ConnectivityManager.class);
        // A null active network makes the device read as offline, so the chooser's online tabs
        // cannot load.
        shadowOf(network).setActiveNetworkInfo(null);
        File song = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "Tune.mp3");
        OutputFolderTest.make(song, 35, "-f", "lavfi", "-i", "sine=frequency=550");
        RingtonesetActivity tones = chooserForAllContacts();

        // Waits for the Ringtone tab's retry panel, then requires that no spinner dialog is left
        // showing over it.
        MediaJobs.waitUntil("the Ringtone tab's note that nothing loaded", () -> tones.getTweedleRingtoneFrag() != null
                && tones.getTweedleRingtoneFrag().requireView().findViewById(R.id.rlRetryIfDataNot).isShown());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) assertFalse("a spinner is left over the offline chooser", dialog.isShowing());
        MediaJobs.tap(localSong(tones, "Tune"));
        MediaJobs.tap(ShadowDialog.getLatestDialog().findViewById(R.id.setAs));
        shadowOf(Looper.getMainLooper()).idle();
        // With all contacts chosen, the song becomes the system default ringtone, whose URI must
        // resolve back to the song file.
        assertEquals("Ringtone set\nsuccessfully", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertEquals(song.getPath(), pathOf(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE).toString()));
    }

    @Test
    public void resettingContactTonesAsksAFreeUserForPremium() throws Exception {
        // Only the provider is registered; no contacts are inserted for this test.
        Robolectric.setupContentProvider(ContactsStandIn.class, ContactsContract.AUTHORITY);
        UpdatedContactScreenActivity contacts = openContacts(Home.start());
        contacts.findViewById(R.id.change_linear).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // For a user who has not paid, reset_tone in the options dialog opens PremiumPackScreenNot
        // instead of resetting; the last check confirms the user is still not premium.
        ShadowDialog.getLatestDialog().findViewById(R.id.reset_tone).performClick();
        assertEquals(PremiumPackScreenNot.class.getName(), shadowOf(contacts).getNextStartedActivity().getComponent().getClassName());
        assertFalse(Utils.INSTANCE.isPremiumUser(app));
    }
}

package dalvoto.videotomp3.ringtonemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.google.firebase.FirebaseApp;
import dalvoto.videotomp3.ringtonemaker.Activity.ContactToneActivity;
import dalvoto.videotomp3.ringtonemaker.Activity.UpdateActivityForSelection;
import dalvoto.videotomp3.ringtonemaker.paid.PremiumPackScreenNot;
import dalvoto.videotomp3.ringtonemaker.ringtonescreenupdate.RingtonesetActivity;
import dalvoto.videotomp3.ringtonemaker.ringtonescreenupdate.UpdatedContactScreenActivity;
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
import org.robolectric.shadows.ShadowDialog;

/** A chosen song becomes a chosen contact's ringtone. */
@RunWith(RobolectricTestRunner.class)
public class ToneSetTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.WRITE_SETTINGS,
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
    }

    @After
    public void tearDown() {
        FirebaseApp.clearInstancesForTest();
    }

    private String pathOf(String uri) {
        try (Cursor c = app.getContentResolver().query(Uri.parse(uri), new String[]{"_data"}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    private static View row(RecyclerView list, int nameId, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(nameId);
            if (text != null && text.getText().toString().contains(name)) return list.getChildAt(i);
        }
        return null;
    }

    @Test
    public void aSongChosenForAContactBecomesThatContactsRingtone() throws Exception {
        Robolectric.setupContentProvider(ContactsStandIn.class, ContactsContract.AUTHORITY);
        for (String name : new String[]{"Alice", "Bob"}) {
            ContentValues values = new ContentValues();
            values.put(ContactsContract.Contacts.DISPLAY_NAME, name);
            app.getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI, values);
        }
        File song = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "Tune.mp3");
        OutputFolderTest.make(song, 35, "-f", "lavfi", "-i", "sine=frequency=550");

        UpdatedContactScreenActivity contacts = Robolectric.buildActivity(UpdatedContactScreenActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        contacts.findViewById(R.id.specificContact2).performClick();
        Intent pick = shadowOf(contacts).getNextStartedActivity();
        assertEquals(ContactToneActivity.class.getName(), pick.getComponent().getClassName());

        ContactToneActivity picker = Robolectric.buildActivity(ContactToneActivity.class, pick).setup().get();
        RecyclerView people = picker.findViewById(R.id.rv_contacts);
        OutputFolderTest.await("the contacts list", () -> row(people, R.id.tv_contact_name, "Bob") != null);
        row(people, R.id.tv_contact_name, "Bob").findViewById(R.id.check_selected_for_ringtone).performClick();
        picker.findViewById(R.id.next).performClick();
        Intent choose = shadowOf(picker).getNextStartedActivity();
        assertEquals(RingtonesetActivity.class.getName(), choose.getComponent().getClassName());

        RingtonesetActivity tones = Robolectric.buildActivity(RingtonesetActivity.class, choose).setup().get();
        ((ViewPager) tones.findViewById(R.id.tweedle)).setCurrentItem(2);
        RecyclerView[] songs = new RecyclerView[1];
        OutputFolderTest.await("the local songs list", () -> {
            for (RecyclerView list : OutputFolderTest.views(tones.findViewById(R.id.tweedle), RecyclerView.class)) {
                if (list.getId() == R.id.recyclerview1 && row(list, R.id.songname, "Tune") != null) songs[0] = list;
            }
            return songs[0] != null;
        });
        row(songs[0], R.id.songname, "Tune").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.setAs).performClick();

        String[] tone = new String[2];
        OutputFolderTest.await("Bob's ringtone is written", () -> {
            try (Cursor c = app.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                    new String[]{ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.CUSTOM_RINGTONE}, null, null, null)) {
                while (c.moveToNext()) tone[c.getString(0).equals("Bob") ? 1 : 0] = c.getString(1);
            }
            return tone[1] != null;
        });
        assertEquals(song.getPath(), pathOf(tone[1]));
        assertNull(tone[0]);
    }

    @Test
    public void resettingContactTonesAsksAFreeUserForPremium() throws Exception {
        Robolectric.setupContentProvider(ContactsStandIn.class, ContactsContract.AUTHORITY);
        UpdateActivityForSelection home = Home.start();
        home.findViewById(R.id.ringtone).performClick();
        UpdatedContactScreenActivity contacts = Robolectric.buildActivity(UpdatedContactScreenActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        contacts.findViewById(R.id.change_linear).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.reset_tone).performClick();
        assertEquals(PremiumPackScreenNot.class.getName(), shadowOf(contacts).getNextStartedActivity().getComponent().getClassName());
        assertFalse(Utils.INSTANCE.isPremiumUser(app));
    }
}

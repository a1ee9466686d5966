/*
 * Feeds FcmMessagingService hand-built RemoteMessage data and checks the notification it posts and
 * where a tap leads. receive builds the service, delivers one message, finds the single
 * notification by its title and returns the intent held in its content PendingIntent. The first
 * test launches that intent for each landing type and checks the screen it opens. A
 * CatalogueServer runs around every test so the RINGTONE case has tones to load. The second test
 * checks that a non-numeric ringtone value throws before anything is posted.
 */
package dalvoto.videotomp3.ringtonemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.RemoteMessage;
import dalvoto.videotomp3.ringtonemaker.Activity.MainActivity;
import dalvoto.videotomp3.ringtonemaker.Activity.RingtoneDownloaderScreen;
import dalvoto.videotomp3.ringtonemaker.Activity.UpdateActivityForSelection;
import dalvoto.videotomp3.ringtonemaker.notification.FcmMessagingService;
import dalvoto.videotomp3.ringtonemaker.stubs.CatalogueServer;
import dalvoto.videotomp3.ringtonemaker.ui.main.GameWebViewActivity;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/** A pushed message reaches the messaging service, which posts its notification; a tap opens the message's screen. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {
    /**
     * Started in setUp and stopped in tearDown; kept as a field so tearDown can reach it.
     */
    private CatalogueServer server;

    @Before
    public void setUp() throws Exception {
        Home.forgetCachedConfig();
        server = Home.serveCatalogue();
    }

    @After
    public void tearDown() {
        server.stop();
        FirebaseApp.clearInstancesForTest();
    }

    /**
     * Robolectric's shadow of the system NotificationManager keeps every posted notification, so
     * tests read them back from here.
     */
    private static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Application.NOTIFICATION_SERVICE));
    }

    /**
     * Scans only the rows currently attached to the list, so a tone scrolled out of view would not
     * count; returns true at the first row whose tv_ringtone_name text equals name.
     */
    private static boolean lists(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.tv_ringtone_name);
            // Rows without that TextView give null and are skipped; contentEquals compares the
            // CharSequence without converting it.
            if (text != null && name.contentEquals(text.getText())) return true;
        }
        return false;
    }

    /** Hands the service a message and returns what a tap on the notification it posts starts. */
    private static Intent receive(String landingType, String landingValue) {
        FcmMessagingService service = Robolectric.buildService(FcmMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("tones").addData("title", landingType + " news")
                .addData("body", "Tap to see").addData("landing_type", landingType).addData("landing_value", landingValue)
                .addData("toolbar_title", "Love").build());
        // receive runs three times in one test, so notifications pile up; filtering on the "<type>
        // news" title isolates this message's, and exactly one must match.
        List<Notification> posted = notifications().getAllNotifications().stream()
                .filter(n -> (landingType + " news").equals(n.extras.getString(Notification.EXTRA_TITLE))).collect(Collectors.toList());
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals("Tap to see", notification.extras.getString(Notification.EXTRA_TEXT));
        // getSavedIntent reads the intent wrapped in the PendingIntent, which is what a tap would
        // start, without firing it.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void eachLandingTypePostsItsNotificationWhoseTapOpensItsScreen() throws Exception {
        // HOME takes an empty landing value; only the landing type picks the target.
        Intent home = receive("HOME", "");
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        MainActivity splash = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        // The splash forwards to UpdateActivityForSelection later, so this is polled;
        // peekNextStartedActivity leaves the intent queued between polls.
        MediaJobs.waitUntil("the splash opens the home", () -> {
            Intent next = shadowOf(splash).peekNextStartedActivity();
            return next != null && UpdateActivityForSelection.class.getName().equals(next.getComponent().getClassName());
        });

        Intent game = receive("GAME_NOTIFICATION", "https://games.example/puzzle");
        GameWebViewActivity page = Robolectric.buildActivity(GameWebViewActivity.class, game).setup().get();
        // The landing value must reach the WebView unchanged as the loaded URL.
        assertEquals("https://games.example/puzzle", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());

        // The value is a category id as text; the second test shows the service parses it as a
        // number.
        Intent tones = receive("RINGTONE", "1");
        RingtoneDownloaderScreen screen = Robolectric.buildActivity(RingtoneDownloaderScreen.class, tones).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_ringtone_list);
        // The category's tones arrive from the catalogue server asynchronously, so the rows are
        // polled until both names appear.
        MediaJobs.waitUntil("the category's tones", () -> lists(list, "Chime") && lists(list, "Soft Bell"));
    }

    @Test
    public void aRingtoneMessageWhoseValueIsNoNumberPostsNothing() {
        FcmMessagingService service = Robolectric.buildService(FcmMessagingService.class).create().get();
        // A value such as "love" makes number parsing throw out of onMessageReceived itself; the
        // count check after it confirms nothing was posted before the throw.
        assertThrows(NumberFormatException.class, () -> service.onMessageReceived(new RemoteMessage.Builder("tones")
                .addData("title", "Love").addData("body", "New tones").addData("landing_type", "RINGTONE")
                .addData("landing_value", "love").build()));
        assertEquals(0, notifications().size());
    }
}

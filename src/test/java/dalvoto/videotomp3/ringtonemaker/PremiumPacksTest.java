/*
 * Drives the premium purchase flow from the home screen. A crown tap must start
 * PremiumPackScreenNot, whose list is read for its first pack's name and price. Tapping that row,
 * and separately constructing a QueryPurchaseAsyTask, both reach billing that reports itself
 * unavailable. After each, the test checks through Utils that the app still does not treat the
 * user as premium. The main looper is idled between steps because the screen's work and the toast
 * are posted to it rather than run inline.
 */
package dalvoto.videotomp3.ringtonemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.firebase.FirebaseApp;
import dalvoto.videotomp3.ringtonemaker.Activity.UpdateActivityForSelection;
import dalvoto.videotomp3.ringtonemaker.paid.PremiumPackScreenNot;
import dalvoto.videotomp3.ringtonemaker.paid.QueryPurchaseAsyTask;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The crown opens the premium packs bundled with the app; billing answers unavailable, so buying and restoring leave the user free. */
@RunWith(RobolectricTestRunner.class)
public class PremiumPacksTest {

    @Before
    public void forgetCachedConfig() {
        Home.forgetCachedConfig();
    }

    @After
    public void tearDown() {
        // Drops every FirebaseApp made during the test, so the next test can initialize Firebase
        // again under a fresh Robolectric application.
        FirebaseApp.clearInstancesForTest();
    }

    @Test
    public void packsShowAndTheUserStaysFree() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UpdateActivityForSelection home = Home.start();
        home.findViewById(R.id.crown).performClick();
        // The click only records the intent; getNextStartedActivity returns it and removes it,
        // since Robolectric does not launch activities itself.
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(PremiumPackScreenNot.class.getName(), open.getComponent().getClassName());

        // Building the screen from the captured intent gives it the same extras the crown passed;
        // setup runs create, start and resume.
        PremiumPackScreenNot screen = Robolectric.buildActivity(PremiumPackScreenNot.class, open).setup().get();
        // The 100 ms of looper time lets delayed work run so rows are laid out before the adapter
        // and view holder are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The list has no id here, so it is reached as the first child of the content root.
        RecyclerView list = (RecyclerView) ((android.view.ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, list.getAdapter().getItemCount());
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so this
        // depends on the idle above.
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        assertEquals("Ad free", ((TextView) row.itemView.findViewById(R.id.packName)).getText().toString());
        assertEquals("$1.99", ((TextView) row.itemView.findViewById(R.id.onetime_price)).getText().toString());

        row.itemView.performClick();
        // Runs the click's posted work, including the toast, before its text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Billing is not available", ShadowToast.getTextOfLatestToast());
        assertFalse(Utils.INSTANCE.isPremiumUser(app));

        // An AtomicBoolean is used because the anonymous listener can only capture effectively
        // final locals yet must record the callback.
        AtomicBoolean unavailable = new AtomicBoolean();
        // The task is never executed explicitly: constructing it is enough for the idle below to
        // deliver onPurchasedError.
        new QueryPurchaseAsyTask(screen, new listener.OnPurchasedNotifyListener() {
            @Override public void onPurchasedNotifyUI() {}
            @Override public void onPurchasedError() { unavailable.set(true); }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("billing did not answer unavailable", unavailable.get());
        assertFalse(Utils.INSTANCE.isPremiumUser(app));
    }
}

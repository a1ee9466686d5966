package dalvoto.videotomp3.ringtonemaker;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import androidx.core.content.FileProvider;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.internal.ConfigCacheClient;
import com.google.firebase.remoteconfig.internal.ConfigStorageClient;
import com.tormedor.recording.DataClass.VoiceConverterDb;
import dalvoto.videotomp3.ringtonemaker.Activity.MainActivity;
import dalvoto.videotomp3.ringtonemaker.Activity.UpdateActivityForSelection;
import dalvoto.videotomp3.ringtonemaker.DataBaseForRingtone.RingtoneDataBase;
import dalvoto.videotomp3.ringtonemaker.ringtonescreenupdate.ContactDatabase;
import dalvoto.videotomp3.ringtonemaker.stubs.CatalogueServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** Starts the app as a user does: the splash, then the home it opens. */
final class Home {
    private Home() {}

    static UpdateActivityForSelection start() throws InterruptedException {
        // One shared storage holding the public folders, as on a phone (shares go through the FileProvider's external-path root).
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getParentFile().toPath());
        forgetEarlierProcess();
        MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = null;
        for (long end = System.nanoTime() + MediaJobs.PATIENCE.toNanos(); next == null && System.nanoTime() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull("the splash opened no screen", next);
        UpdateActivityForSelection home = Robolectric.buildActivity(UpdateActivityForSelection.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /**
     * A launch is a new process: FileProvider's roots and the databases' open instances, which otherwise outlive a test in
     * the JVM (holding an earlier test's folders and served addresses), are dropped.
     */
    private static void forgetEarlierProcess() {
        try {
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
            for (Class<?> db : new Class<?>[]{CategoryDatabase.class, CategoryRingtoneDatabase.class, ContactDatabase.class,
                    DownloadedRingtoneDb.class, RingtoneDataBase.class, RingtoneNotificationCategoryDb.class, VoiceConverterDb.class}) {
                Field instance = db.getDeclaredField("INSTANCE");
                instance.setAccessible(true);
                instance.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Serves the test catalogue and points the remote-config keys api_domain and cdn_domain at it. */
    static CatalogueServer serveCatalogue() throws IOException {
        CatalogueServer server = new CatalogueServer(new File("src/test/resources/catalogue"), "YOUR_API_KEY", "YOUR_RINGTONE_API_KEY",
                "YOUR_API_AUTH_TOKEN", "YOUR_AUTHORIZATION_TOKEN").start();
        Application app = RuntimeEnvironment.getApplication();
        String url = server.getBaseUrl();
        try (OutputStream out = app.openFileOutput("frc_" + app.getString(R.string.google_app_id) + "_firebase_activate.json", Context.MODE_PRIVATE)) {
            out.write(("{\"configs_key\":{\"api_domain\":\"" + url + "\",\"cdn_domain\":\"" + url
                    + "\"},\"fetch_time_key\":0,\"abt_experiments_key\":[]}").getBytes(StandardCharsets.UTF_8));
        }
        return server;
    }

    /** Drops the previous test's Firebase instance and remote-config caches, so the values a test serves are the ones read. */
    static void forgetCachedConfig() {
        FirebaseApp.clearInstancesForTest();
        ConfigStorageClient.clearInstancesForTest();
        ConfigCacheClient.clearInstancesForTest();
    }
}

/*
 * A Robolectric test writes two sine-tone mp3 files into the public Music folder with the ffmpeg
 * binary, and serves the "media" authority from MediaStoreStandIn. It then checks that
 * SongListViewModel reports both files, each with a duration within 200 ms of its length.
 * loadSongs drives the view model from a bare AppCompatActivity and then polls its LiveData,
 * idling the main looper on each pass, so values posted from the load reach the test before it
 * reads them.
 */
package dalvoto.videotomp3.ringtonemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Environment;
import android.os.Looper;
import androidx.appcompat.app.AppCompatActivity;
import com.tormedor.recording.DataClass.AudioDataClass;
import dalvoto.videotomp3.ringtonemaker.stubs.MediaStoreStandIn;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The music list comes from the songs on the storage, with their real durations. */
@RunWith(RobolectricTestRunner.class)
public class SongListTest {

    /**
     * Needs an ffmpeg executable on the PATH: the lavfi sine source makes a 440 Hz tone of the
     * given length, -y overwrites an earlier file, and the output format follows the file
     * extension. The parent folders are made first because ffmpeg does not create them, and a
     * nonzero exit fails the test.
     */
    private static void tone(File out, int seconds) throws Exception {
        out.getParentFile().mkdirs();
        Process p = new ProcessBuilder("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i",
                "sine=frequency=440:duration=" + seconds, out.getPath()).inheritIO().start();
        assertEquals(0, p.waitFor());
    }

    /** The songs the music list's view model loads, as the Music tab asks for them. */
    static ArrayList<AudioDataClass> loadSongs(Application app) throws InterruptedException {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SongListViewModel model = new SongListViewModel(app);
        model.getSongsData(activity);
        ArrayList<AudioDataClass> songs = null;
        // Polls at most 200 times at 50 ms, about 10 s in all, and stops at the first non-null
        // value; idling the main looper on each pass lets posted LiveData updates land.
        for (int i = 0; i < 200 && songs == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            songs = model.getDownloadSongsData().getValue();
        }
        assertNotNull("no song list came back", songs);
        return songs;
    }

    @Test
    public void songsOnTheStorageListWithTheirDurations() throws Exception {
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        File music = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        tone(new File(music, "first.mp3"), 35);
        tone(new File(music, "second.mp3"), 40);

        ArrayList<AudioDataClass> songs = loadSongs(app);
        Map<String, Integer> durations = new HashMap<>();
        // Keyed by file name, so two songs with the same name would collapse into one entry and
        // fail the size check below.
        for (AudioDataClass song : songs) durations.put(new File(song.getFilePath()).getName(), song.getDurationInMilisec());
        assertEquals(2, durations.size());
        // The tolerance allows small encoder padding: for the 35 s tone the expected value is
        // 35000, so a reported 35120 passes and 35250 fails.
        assertTrue(durations.toString(), Math.abs(durations.get("first.mp3") - 35000) < 200);
        assertTrue(durations.toString(), Math.abs(durations.get("second.mp3") - 40000) < 200);
    }
}

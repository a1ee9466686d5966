package dalvoto.videotomp3.ringtonemaker.stubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import org.robolectric.RuntimeEnvironment;
import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * PROVISIONAL CHECK of the media-store stand-in through a plain ContentResolver, with the query forms the
 * app's fetchers use. The fetchers (DataFetcherAsyncTask, VideoFolderFetcher2, ...) are still in
 * build-excludes.txt; the final test goes through SongListViewModel.getSongsData / DataFetcherAsyncTask.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaStoreStandInTest {
    private ContentResolver resolver;
    private File root;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
        root = Environment.getExternalStorageDirectory();
    }

    private static File ffmpeg(File out, String... input) throws Exception {
        out.getParentFile().mkdirs();
        java.util.List<String> cmd = new java.util.ArrayList<>(java.util.Arrays.asList("ffmpeg", "-y", "-v", "error"));
        Collections.addAll(cmd, input);
        cmd.add(out.getPath());
        assertEquals(0, new ProcessBuilder(cmd).inheritIO().start().waitFor());
        return out;
    }

    private static long near(long expected, long actual, long slack) {
        assertTrue("expected about " + expected + " but was " + actual, Math.abs(expected - actual) <= slack);
        return actual;
    }

    @Test
    public void servesRealFilesWithRealDurations() throws Exception {
        File song = ffmpeg(new File(root, "Music/tone.mp3"), "-f", "lavfi", "-i", "sine=frequency=440:duration=3",
                "-metadata", "title=Tone", "-metadata", "artist=Tester", "-metadata", "album=TestAlbum");
        File clip = ffmpeg(new File(root, "Movies/Clips/clip.mp4"), "-f", "lavfi", "-i", "testsrc=duration=2:size=160x120:rate=10", "-c:v", "mpeg4");

        CompletableFuture<Uri> scanned = new CompletableFuture<>();
        MediaScannerConnection.scanFile(RuntimeEnvironment.getApplication(), new String[]{song.getPath()}, null, (path, u) -> scanned.complete(u));
        try (Cursor c = resolver.query(scanned.get(20, TimeUnit.SECONDS), new String[]{"_data"}, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(song.getPath(), c.getString(0));
        }

        // DataFetcherAsyncTask, all tracks
        String[] audio = {"_id", "album", "album_id", "_display_name", "size", "_data", "artist", "duration", "date_added"};
        long albumId;
        Uri songUri;
        try (Cursor c = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, audio, null, null, "date_added DESC")) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("tone.mp3", c.getString(c.getColumnIndexOrThrow("_display_name")));
            assertEquals(song.getPath(), c.getString(c.getColumnIndexOrThrow("_data")));
            assertEquals("Tester", c.getString(c.getColumnIndexOrThrow("artist")));
            assertEquals(song.length(), c.getLong(c.getColumnIndexOrThrow("size")));
            near(3000, c.getInt(c.getColumnIndexOrThrow("duration")), 100);
            albumId = c.getLong(c.getColumnIndexOrThrow("album_id"));
            songUri = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "" + c.getLong(0));
        }
        // DataFetcherAsyncTask, one album
        try (Cursor c = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, audio,
                "title != '' AND album_id=" + albumId + " AND is_music=1", null, "track, title_key")) {
            assertEquals(1, c.getCount());
        }
        // AlbumAsynTask
        try (Cursor c = resolver.query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                new String[]{"_id", "artist", "album", "album_art", "numsongs"}, null, null, "album_key")) {
            assertTrue(c.moveToFirst());
            assertEquals("TestAlbum", c.getString(2));
            assertEquals(1, c.getInt(4));
        }
        // VideoFolderFetcher2, then DataFetcherAsyncTask for the chosen bucket
        String bucket;
        try (Cursor c = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"bucket_id", "date_taken", "_data"}, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals(clip.getPath(), c.getString(2));
            bucket = c.getString(0);
        }
        try (Cursor c = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"_id", "_display_name", "duration"},
                "bucket_id=?", new String[]{bucket}, "date_added DESC")) {
            assertTrue(c.moveToFirst());
            assertEquals("clip.mp4", c.getString(1));
            near(2000, c.getLong(2), 100);
        }
        // OutputFolderAsyTask, one file of a folder
        try (Cursor c = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, audio, "_data like?", new String[]{song.getPath()}, "date_added DESC")) {
            assertEquals(1, c.getCount());
        }
        assertEquals("audio/mpeg", resolver.getType(songUri));

        // A recording saved through MediaStore appears with its real duration on the next query
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, "rec");
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, "Music/Recordings");
        values.put(MediaStore.MediaColumns.IS_PENDING, 1);
        Uri rec = resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        assertNotNull(rec);
        File recorded = ffmpeg(new File(root, "tmp-rec.mp3"), "-f", "lavfi", "-i", "sine=duration=5");
        try (OutputStream out = resolver.openOutputStream(rec)) {
            out.write(Files.readAllBytes(recorded.toPath()));
        }
        recorded.delete();
        try (Cursor c = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, audio, null, null, null)) {
            assertEquals("a pending item stays hidden", 1, c.getCount());
        }
        values.clear();
        values.put(MediaStore.MediaColumns.IS_PENDING, 0);
        assertEquals(1, resolver.update(rec, values, null, null));
        try (Cursor c = resolver.query(rec, new String[]{"_data", "duration", "is_pending"}, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(new File(root, "Music/Recordings/rec.mp3").getPath(), c.getString(0));
            near(5000, c.getLong(1), 100);
            assertEquals(0, c.getInt(2));
        }
        values.clear();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, "renamed.mp3");
        assertEquals(1, resolver.update(rec, values, null, null));
        assertTrue(new File(root, "Music/Recordings/renamed.mp3").exists());

        // Deletes: createDeleteRequest (as confirmed) and a plain delete
        PendingIntent pi = MediaStore.createDeleteRequest(resolver, Collections.singletonList(rec));
        assertNotNull(pi);
        assertFalse(new File(root, "Music/Recordings/renamed.mp3").exists());
        Uri clipUri;
        try (Cursor c = resolver.query(MediaStore.Files.getContentUri("external"), new String[]{"_id"}, "_data = ?", new String[]{clip.getPath()}, null)) {
            assertTrue(c.moveToFirst());
            clipUri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, c.getString(0));
        }
        assertEquals(1, resolver.delete(clipUri, null, null));
        assertFalse(clip.exists());
        try (Cursor c = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, audio, null, null, null)) {
            assertEquals(1, c.getCount());
        }
    }
}

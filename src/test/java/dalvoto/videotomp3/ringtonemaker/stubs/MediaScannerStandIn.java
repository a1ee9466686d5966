// Stands in for the device's media scanner under Robolectric: scanFile answers each path with its media-store uri (MediaStoreStandIn), from a background thread as the scanner does.
package dalvoto.videotomp3.ringtonemaker.stubs;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MediaScannerConnection.class)
public class MediaScannerStandIn {
    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes, MediaScannerConnection.OnScanCompletedListener callback) {
        new Thread(() -> {
            for (String path : paths) {
                Uri uri = null;
                Uri files = MediaStore.Files.getContentUri("external");
                try (Cursor c = context.getContentResolver().query(files, new String[]{"_id"}, "_data = ?", new String[]{path}, null)) {
                    if (c != null && c.moveToFirst()) uri = ContentUris.withAppendedId(files, c.getLong(0));
                }
                if (callback != null) callback.onScanCompleted(path, uri);
            }
        }, "media-scanner").start();
    }
}

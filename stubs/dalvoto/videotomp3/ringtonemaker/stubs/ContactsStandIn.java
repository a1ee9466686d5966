// Stands in for the device's contacts provider (ContactsContract, authority "com.android.contacts"): contact rows kept in memory, read and updated by id or lookup uri.
package dalvoto.videotomp3.ringtonemaker.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ContactsStandIn extends ContentProvider {
    private final List<Map<String, Object>> rows = new CopyOnWriteArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Map<String, Object> row = new LinkedHashMap<>();
        long id = rows.size() + 1;
        row.put("_id", id);
        row.put("lookup", "lookup" + id);
        for (String key : values.keySet()) row.put(key, values.get(key));
        rows.add(row);
        return ContentUris.withAppendedId(uri, id);
    }

    /**
     * The selection, its arguments and sortOrder are ignored here and in update and delete; only
     * the uri picks rows, in insertion order, whereas the real contacts provider applies the
     * selection.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        String[] cols = projection != null ? projection : new String[]{"_id", "lookup", "display_name", "custom_ringtone"};
        MatrixCursor cursor = new MatrixCursor(cols);
        for (Map<String, Object> row : select(uri)) {
            Object[] values = new Object[cols.length];
            for (int i = 0; i < cols.length; i++) values[i] = row.get(cols[i]);
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        List<Map<String, Object>> hit = select(uri);
        for (Map<String, Object> row : hit) for (String key : values.keySet()) row.put(key, values.get(key));
        return hit.size();
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        List<Map<String, Object>> hit = select(uri);
        rows.removeAll(hit);
        return hit.size();
    }

    /**
     * This gives null for every uri; the real contacts provider returns the contacts MIME types.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }

    /** contacts: every row; contacts/<id> or contacts/lookup/<key>[/<id>]: that contact. */
    private List<Map<String, Object>> select(Uri uri) {
        List<String> seg = uri.getPathSegments();
        List<Map<String, Object>> out = new CopyOnWriteArrayList<>();
        String key = seg.size() > 2 && seg.get(1).equals("lookup") ? seg.get(2) : null;
        String id = seg.size() > 1 && seg.get(seg.size() - 1).matches("\\d+") ? seg.get(seg.size() - 1) : null;
        for (Map<String, Object> row : rows) {
            if (id != null ? String.valueOf(row.get("_id")).equals(id) : key == null || key.equals(row.get("lookup"))) out.add(row);
        }
        return out;
    }
}

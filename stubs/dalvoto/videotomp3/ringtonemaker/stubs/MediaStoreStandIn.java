// Stands in for the device's media provider (MediaStore, authority "media"): every row is a real file on the app's storage, durations and tags read by ffprobe.
package dalvoto.videotomp3.ringtonemaker.stubs;

import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MediaStoreStandIn extends ContentProvider {
    private static final String[] MIMES = {"mp3", "audio/mpeg", "m4a", "audio/mp4", "aac", "audio/aac", "wav", "audio/x-wav",
            "amr", "audio/amr", "ogg", "audio/ogg", "opus", "audio/opus", "flac", "audio/flac", "mp4", "video/mp4", "m4v", "video/mp4",
            "3gp", "video/3gpp", "mkv", "video/x-matroska", "webm", "video/webm", "avi", "video/avi", "mov", "video/quicktime",
            "flv", "video/x-flv", "ts", "video/mp2t", "jpg", "image/jpeg", "jpeg", "image/jpeg", "png", "image/png", "gif", "image/gif",
            "webp", "image/webp"};
    private static final Pattern TERM = Pattern.compile(
            "\\(*\\s*(\\w+)\\s*(==|=|!=|<>|>=|<=|>|<|(?i:not\\s+like)|(?i:like))\\s*(\\?|'[^']*'|-?[\\d.]+)\\s*\\)*");
    /**
     * Ids live only in this map for the life of the process and come from one counter shared by
     * files, folders, albums and artists, so they change across restarts and an album_id can equal
     * some file's _id, unlike MediaStore's persisted tables.
     */
    private final Map<String, Long> ids = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Object>> flags = new ConcurrentHashMap<>();
    private final Map<String, String[]> probes = new ConcurrentHashMap<>();
    private final AtomicLong next = new AtomicLong(1);

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        List<Map<String, Object>> rows = select(uri, selection, args);
        rows.removeIf(r -> "1".equals(String.valueOf(r.get("is_pending"))));
        if (sortOrder != null && !rows.isEmpty()) rows.sort(order(sortOrder));
        String[] cols = projection != null ? projection
                : rows.isEmpty() ? new String[]{"_id", "_data"} : rows.get(0).keySet().toArray(new String[0]);
        MatrixCursor cursor = new MatrixCursor(cols);
        for (Map<String, Object> r : rows) {
            Object[] values = new Object[cols.length];
            for (int i = 0; i < cols.length; i++) values[i] = r.get(cols[i].trim());
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        List<Map<String, Object>> rows = id(uri) == null ? new ArrayList<>() : select(uri, null, null);
        return rows.isEmpty() ? null : (String) rows.get(0).get("mime_type");
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String path = values.getAsString("_data");
        if (path == null) {
            String name = values.getAsString("_display_name"), mime = values.getAsString("mime_type");
            if (name == null) name = values.getAsString("title");
            if (mime != null && name.indexOf('.') < 0) {
                for (int i = 1; i < MIMES.length; i += 2) if (MIMES[i].equals(mime)) { name += "." + MIMES[i - 1]; break; }
            }
            String rel = values.getAsString("relative_path");
            String type = uri.getPathSegments().get(1);
            if (rel == null) rel = type.equals("audio") ? "Music" : type.equals("video") ? "Movies" : type.equals("images") ? "Pictures" : "Download";
            File file = new File(new File(Environment.getExternalStorageDirectory(), rel), name);
            file.getParentFile().mkdirs();
            try {
                // An existing file of the same name is reused here, since createNewFile just
                // returns false for it; MediaStore instead gives the new row a unique file name.
                file.createNewFile();
            } catch (IOException e) {
                return null;
            }
            path = file.getPath();
        }
        keepFlags(path, values);
        return ContentUris.withAppendedId(uri, idFor(path));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        int count = 0;
        for (Map<String, Object> r : select(uri, selection, args)) {
            File file = new File((String) r.get("_data"));
            String data = values.getAsString("_data"), name = values.getAsString("_display_name"), rel = values.getAsString("relative_path");
            if (data != null || name != null || rel != null) {
                File dir = rel == null ? file.getParentFile() : new File(Environment.getExternalStorageDirectory(), rel);
                File to = data != null ? new File(data) : new File(dir, name == null ? file.getName() : name);
                to.getParentFile().mkdirs();
                if (!file.renameTo(to)) continue;
                ids.put(to.getPath(), ids.remove(file.getPath()));
                Map<String, Object> kept = flags.remove(file.getPath());
                if (kept != null) flags.put(to.getPath(), kept);
                file = to;
            }
            keepFlags(file.getPath(), values);
            count++;
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        int count = 0;
        for (Map<String, Object> r : select(uri, selection, args)) {
            String path = (String) r.get("_data");
            if (new File(path).delete()) {
                ids.remove(path);
                flags.remove(path);
                count++;
            }
        }
        return count;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        List<Map<String, Object>> rows = id(uri) == null ? new ArrayList<>() : select(uri, null, null);
        if (rows.isEmpty()) throw new FileNotFoundException(uri.toString());
        return ParcelFileDescriptor.open(new File((String) rows.get(0).get("_data")), ParcelFileDescriptor.parseMode(mode));
    }

    /** The delete request is granted as the user confirms it: the files go, and the returned intent stands for the dialog. */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!"create_delete_request".equals(method)) return super.call(method, arg, extras);
        ClipData clip = extras.getParcelable("clip_data");
        for (int i = 0; clip != null && i < clip.getItemCount(); i++) delete(clip.getItemAt(i).getUri(), null, null);
        Bundle result = new Bundle();
        result.putParcelable("result", PendingIntent.getActivity(getContext(), 0,
                new Intent(Intent.ACTION_DELETE).setPackage(getContext().getPackageName()), PendingIntent.FLAG_IMMUTABLE));
        return result;
    }

    private void keepFlags(String path, ContentValues values) {
        for (String key : values.keySet()) {
            Object v = values.get(key);
            if (key.startsWith("is_") && v != null) flags.computeIfAbsent(path, p -> new ConcurrentHashMap<>()).put(key, v instanceof Boolean ? ((Boolean) v ? 1 : 0) : v);
        }
    }

    private long idFor(String path) {
        return ids.computeIfAbsent(path, p -> next.getAndIncrement());
    }

    private static Long id(Uri uri) {
        String last = uri.getLastPathSegment();
        return last != null && last.matches("\\d+") ? Long.valueOf(last) : null;
    }

    private List<Map<String, Object>> select(Uri uri, String selection, String[] args) {
        List<String> seg = uri.getPathSegments();
        List<Map<String, Object>> media = new ArrayList<>();
        if (seg.size() < 2) return media;
        if (seg.get(0).equals("internal")) {
            walk(new File(Environment.getRootDirectory(), "media"), new File(Environment.getRootDirectory(), "media"), media);
        } else {
            File ext = Environment.getExternalStorageDirectory(), own = getContext().getExternalFilesDir(null);
            // Every file under external storage is listed: .nomedia markers are not honoured and
            // app-private Android/data trees are included, both of which MediaStore leaves out.
            walk(ext, ext, media);
            if (own != null && !own.getPath().startsWith(ext.getPath() + "/")) walk(own, own, media);
            File pub = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getParentFile();
            if (pub != null && !pub.equals(ext) && !pub.getPath().startsWith(ext.getPath() + "/")) walk(pub, pub, media);
        }
        String table = seg.get(1).equals("audio") && seg.size() > 2 && !seg.get(2).equals("media") ? seg.get(2) : seg.get(1);
        boolean grouped = table.equals("albums") || table.equals("artists");
        int type = Arrays.asList("file", "images", "audio", "video").indexOf(table);
        List<Map<String, Object>> out = new ArrayList<>();
        // Tables other than file, images, audio, video, albums and artists, such as genres,
        // playlists or downloads, yield no rows here, although MediaStore serves them.
        if (type < 0 && !grouped) return out;
        List<Map<String, Object>> rows = grouped ? group(media, table.equals("albums")) : media;
        Long id = id(uri);
        for (Map<String, Object> r : rows) {
            if (type > 0 && !Integer.valueOf(type).equals(r.get("media_type"))) continue;
            if (id != null && !id.equals(r.get("_id"))) continue;
            if (matches(r, selection, args)) out.add(r);
        }
        return out;
    }

    private void walk(File root, File dir, List<Map<String, Object>> out) {
        File[] files = dir.listFiles();
        if (files == null) return;
        Arrays.sort(files);
        for (File f : files) {
            if (f.isDirectory()) walk(root, f, out);
            else out.add(row(root, f));
        }
    }

    private Map<String, Object> row(File root, File f) {
        String name = f.getName(), ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT), mime = null;
        for (int i = 0; i < MIMES.length; i += 2) if (MIMES[i].equals(ext)) mime = MIMES[i + 1];
        int type = mime == null ? 0 : mime.startsWith("image") ? 1 : mime.startsWith("audio") ? 2 : 3;
        String[] tags = type >= 2 ? probes.computeIfAbsent(f.getPath() + '|' + f.lastModified() + '|' + f.length(), k -> probe(f)) : new String[5];
        File parent = f.getParentFile();
        String rel = root.toURI().relativize(parent.toURI()).getPath();
        String title = tags[1] != null ? tags[1] : name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
        String artist = tags[2] != null ? tags[2] : "<unknown>", album = tags[3] != null ? tags[3] : parent.getName();
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("_id", idFor(f.getPath()));
        r.put("_data", f.getPath());
        r.put("_display_name", name);
        r.put("title", title);
        r.put("artist", artist);
        r.put("album", album);
        r.put("album_id", idFor("album:" + album));
        r.put("artist_id", idFor("artist:" + artist));
        r.put("duration", tags[0] == null ? null : Long.valueOf(tags[0]));
        r.put("_size", f.length());
        r.put("date_added", f.lastModified() / 1000);
        r.put("date_modified", f.lastModified() / 1000);
        r.put("date_taken", f.lastModified());
        r.put("mime_type", mime);
        r.put("media_type", type);
        r.put("bucket_display_name", parent.getName());
        r.put("bucket_id", (long) parent.getPath().toLowerCase(Locale.ROOT).hashCode());
        r.put("relative_path", rel);
        r.put("parent", idFor(parent.getPath()));
        r.put("is_music", type == 2 ? 1 : 0);
        r.put("is_pending", 0);
        r.put("track", tags[4] == null ? 0 : Integer.parseInt(tags[4]));
        r.put("title_key", title.toLowerCase(Locale.ROOT));
        r.put("album_key", album.toLowerCase(Locale.ROOT));
        r.put("artist_key", artist.toLowerCase(Locale.ROOT));
        // volume_name is external_primary even for rows read from the internal volume, where
        // MediaStore reports internal.
        r.put("volume_name", "external_primary");
        Map<String, Object> kept = flags.get(f.getPath());
        if (kept != null) r.putAll(kept);
        return r;
    }

    /** Duration in ms, title, artist, album and track number as ffprobe reads them from the file. */
    private static String[] probe(File f) {
        String[] out = new String[5];
        try {
            Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration:format_tags",
                    "-of", "default=noprint_wrappers=1", f.getPath()).redirectErrorStream(true).start();
            try (BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream(), "UTF-8"))) {
                for (String line; (line = in.readLine()) != null; ) {
                    int eq = line.indexOf('=');
                    if (eq < 0) continue;
                    String key = line.substring(0, eq).toLowerCase(Locale.ROOT), value = line.substring(eq + 1).trim();
                    if (key.equals("duration") && !value.equals("N/A")) out[0] = String.valueOf(Math.round(Double.parseDouble(value) * 1000));
                    int i = Arrays.asList("tag:title", "tag:artist", "tag:album", "tag:track").indexOf(key);
                    if (i == 3) value = value.replaceAll("\\D.*", "");
                    if (i >= 0 && !value.isEmpty()) out[i + 1] = value;
                }
            }
            p.waitFor();
        } catch (IOException | InterruptedException | NumberFormatException e) {
            return out;
        }
        return out;
    }

    private static List<Map<String, Object>> group(List<Map<String, Object>> media, boolean albums) {
        Map<Object, Map<String, Object>> groups = new LinkedHashMap<>();
        Map<Object, Set<Object>> albumsOf = new LinkedHashMap<>();
        for (Map<String, Object> r : media) {
            if (!Integer.valueOf(2).equals(r.get("media_type"))) continue;
            Object id = r.get(albums ? "album_id" : "artist_id");
            Map<String, Object> g = groups.get(id);
            if (g == null) {
                groups.put(id, g = new LinkedHashMap<>());
                g.put("_id", id);
                g.put("artist", r.get("artist"));
                g.put("artist_key", r.get("artist_key"));
                g.put("artist_id", r.get("artist_id"));
                if (albums) {
                    g.put("album", r.get("album"));
                    g.put("album_key", r.get("album_key"));
                    g.put("album_art", null);
                }
                albumsOf.put(id, new HashSet<>());
            }
            g.merge(albums ? "numsongs" : "number_of_tracks", 1, (a, b) -> (Integer) a + 1);
            albumsOf.get(id).add(r.get("album_id"));
            if (!albums) g.put("number_of_albums", albumsOf.get(id).size());
        }
        return new ArrayList<>(groups.values());
    }

    private static boolean matches(Map<String, Object> r, String selection, String[] args) {
        if (selection == null || selection.trim().isEmpty()) return true;
        int arg = 0;
        boolean ok = true;
        for (String term : selection.trim().split("(?i)\\s+and\\s+")) {
            Matcher m = TERM.matcher(term.trim());
            // Only AND-joined comparisons and LIKE terms parse; OR, IN, IS NULL and the like throw
            // IllegalArgumentException, while MediaStore hands the selection to SQLite.
            if (!m.matches()) throw new IllegalArgumentException("Unsupported selection: " + selection);
            String lit = m.group(3), want = lit.equals("?") ? args[arg++] : lit.startsWith("'") ? lit.substring(1, lit.length() - 1) : lit;
            Object v = r.get(m.group(1).toLowerCase(Locale.ROOT));
            // A column the row lacks makes the term false instead of raising SQLite's no such
            // column error.
            ok &= v != null && test(String.valueOf(v), m.group(2).toLowerCase(Locale.ROOT), want);
        }
        return ok;
    }

    private static boolean test(String value, String op, String want) {
        if (op.endsWith("like")) {
            StringBuilder regex = new StringBuilder("(?is)");
            for (char ch : want.toCharArray()) regex.append(ch == '%' ? ".*" : ch == '_' ? "." : Pattern.quote(String.valueOf(ch)));
            // The (?is) flags make LIKE ignore case for all letters, while SQLite's built-in LIKE
            // folds case only for ASCII letters.
            return value.matches(regex.toString()) != op.startsWith("not");
        }
        int c;
        try {
            c = Double.compare(Double.parseDouble(value), Double.parseDouble(want));
        } catch (NumberFormatException e) {
            c = value.compareTo(want);
        }
        switch (op) {
            case "=": case "==": return c == 0;
            case "!=": case "<>": return c != 0;
            case ">": return c > 0;
            case "<": return c < 0;
            case ">=": return c >= 0;
            default: return c <= 0;
        }
    }

    private static Comparator<Map<String, Object>> order(String sortOrder) {
        Comparator<Map<String, Object>> result = (a, b) -> 0;
        for (String part : sortOrder.split(",")) {
            String[] words = part.trim().split("\\s+");
            String col = words[0].toLowerCase(Locale.ROOT);
            boolean desc = words.length > 1 && words[words.length - 1].equalsIgnoreCase("desc");
            Comparator<Map<String, Object>> one = (a, b) -> {
                Object x = a.get(col), y = b.get(col);
                if (x == null || y == null) return x == null ? (y == null ? 0 : -1) : 1;
                if (x instanceof Number && y instanceof Number) return Double.compare(((Number) x).doubleValue(), ((Number) y).doubleValue());
                return String.valueOf(x).compareToIgnoreCase(String.valueOf(y));
            };
            result = result.thenComparing(desc ? one.reversed() : one);
        }
        return result;
    }
}

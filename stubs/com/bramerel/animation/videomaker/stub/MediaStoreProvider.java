// Stand-in for Android's MediaStore provider (authority "media"; Robolectric has none): answers the
// app's image, video and audio queries (content://media/external/{images,video,audio}/media) from the
// files under a root folder, with the columns MediaStore gives and the sort order asked for.
package com.bramerel.animation.videomaker.stub;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * Register with {@code MediaStoreProvider.setRoot(dir); Robolectric.setupContentProvider(
 * MediaStoreProvider.class, MediaStoreProvider.AUTHORITY);}. Each file's bucket is its folder's name;
 * datetaken is its last-modified time (ms), date_added/date_modified the same in seconds; duration
 * (audio, video) comes from ffprobe. Only a null selection is supported.
 */
public class MediaStoreProvider extends ContentProvider {

    public static final String AUTHORITY = "media";

    /** Every column a row has; a query's projection picks from these. */
    public static final String[] COLUMNS = {"_id", "_data", "_display_name", "title", "mime_type", "_size",
            "bucket_id", "bucket_display_name", "datetaken", "date_added", "date_modified", "duration"};

    private static final Map<String, String> IMAGE_TYPES = types("jpg image/jpeg", "jpeg image/jpeg",
            "png image/png", "gif image/gif", "webp image/webp", "bmp image/bmp");
    private static final Map<String, String> VIDEO_TYPES = types("mp4 video/mp4", "3gp video/3gpp",
            "mkv video/x-matroska", "webm video/webm", "mov video/quicktime");
    private static final Map<String, String> AUDIO_TYPES = types("mp3 audio/mpeg", "m4a audio/mp4",
            "aac audio/aac", "wav audio/x-wav", "ogg audio/ogg", "flac audio/flac");
    private static final Map<String, Long> DURATIONS = new ConcurrentHashMap<>();

    private static volatile File root;

    public static void setRoot(File dir) {
        root = dir;
    }

    public static File getRoot() {
        return root;
    }

    private static Map<String, String> types(String... pairs) {
        Map<String, String> map = new HashMap<>();
        for (String pair : pairs) {
            String[] p = pair.split(" ");
            map.put(p[0], p[1]);
        }
        return map;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() != 3 || !"media".equals(segments.get(2))) {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        Map<String, String> types;
        switch (segments.get(1)) {
            case "images":
                types = IMAGE_TYPES;
                break;
            case "video":
                types = VIDEO_TYPES;
                break;
            case "audio":
                types = AUDIO_TYPES;
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        // Android's MediaStore provider accepts a selection with arguments, whereas here any
        // non-null selection throws and selectionArgs is never read.
        if (selection != null) {
            throw new IllegalArgumentException("Selection is not supported here: " + selection);
        }
        String[] columns = projection != null ? projection : COLUMNS;
        for (String column : columns) {
            if (!Arrays.asList(COLUMNS).contains(column)) {
                throw new IllegalArgumentException("Invalid column " + column);
            }
        }
        List<File> files = new ArrayList<>();
        if (segments.get(0).startsWith("external") && root != null) {
            collect(root, types, files);
        }
        files.sort(Comparator.comparing(File::getPath));
        List<Map<String, Object>> rows = new ArrayList<>();
        // _id is the row's place in path order, renumbered on every query, unlike MediaStore,
        // whose ids are stable database keys.
        for (int i = 0; i < files.size(); i++) {
            rows.add(row(i + 1, files.get(i), types, segments.get(1)));
        }
        if (sortOrder != null && !sortOrder.trim().isEmpty()) {
            rows.sort(comparator(sortOrder));
        }
        MatrixCursor cursor = new MatrixCursor(columns, rows.size());
        for (Map<String, Object> row : rows) {
            Object[] values = new Object[columns.length];
            for (int c = 0; c < columns.length; c++) {
                values[c] = row.get(columns[c]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    private static void collect(File dir, Map<String, String> types, List<File> out) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, types, out);
            } else if (types.containsKey(extension(child))) {
                out.add(child);
            }
        }
    }

    private static String extension(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    private static Map<String, Object> row(long id, File file, Map<String, String> types, String kind) {
        Map<String, Object> row = new HashMap<>();
        String name = file.getName();
        File parent = file.getParentFile();
        row.put("_id", id);
        row.put("_data", file.getAbsolutePath());
        row.put("_display_name", name);
        row.put("title", name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
        row.put("mime_type", types.get(extension(file)));
        row.put("_size", file.length());
        row.put("bucket_id", (long) parent.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode());
        row.put("bucket_display_name", parent.getName());
        row.put("datetaken", file.lastModified());
        row.put("date_added", file.lastModified() / 1000);
        row.put("date_modified", file.lastModified() / 1000);
        row.put("duration", "images".equals(kind) ? null : duration(file));
        return row;
    }

    /** "col [ASC|DESC], ..." as SQLite orders: numbers by value, text by code point, nulls first. */
    private static Comparator<Map<String, Object>> comparator(String sortOrder) {
        Comparator<Map<String, Object>> result = null;
        for (String term : sortOrder.split(",")) {
            String[] words = term.trim().split("\\s+");
            String column = words[0];
            if (!Arrays.asList(COLUMNS).contains(column)) {
                throw new IllegalArgumentException("Invalid sort column " + column);
            }
            Comparator<Map<String, Object>> c = (a, b) -> compare(a.get(column), b.get(column));
            if (words.length > 1 && words[1].equalsIgnoreCase("DESC")) {
                c = c.reversed();
            }
            result = result == null ? c : result.thenComparing(c);
        }
        return result.thenComparing(row -> (Long) row.get("_id"));
    }

    private static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            return Long.compare(((Number) a).longValue(), ((Number) b).longValue());
        }
        return a.toString().compareTo(b.toString());
    }

    /** Duration in ms from ffprobe, or null when it can't tell. */
    private static Long duration(File file) {
        String key = file.getAbsolutePath() + ":" + file.lastModified() + ":" + file.length();
        Long cached = DURATIONS.get(key);
        if (cached != null) {
            return cached;
        }
        try {
            Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration",
                    "-of", "default=noprint_wrappers=1:nokey=1", file.getAbsolutePath())
                    .redirectErrorStream(true).start();
            String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
            if (!p.waitFor(30, TimeUnit.SECONDS) || p.exitValue() != 0) {
                return null;
            }
            long ms = Math.round(Double.parseDouble(out) * 1000);
            DURATIONS.put(key, ms);
            return ms;
        } catch (IOException | NumberFormatException e) {
            return null;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
    }

    @Override
    public String getType(Uri uri) {
        // MediaStore's provider reports MIME types for its content URIs, whereas here every URI
        // gets null.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // MediaStore's provider accepts inserts that add media rows, whereas here inserts, deletes
        // and updates all throw.
        throw new UnsupportedOperationException("The stand-in MediaStore is read-only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The stand-in MediaStore is read-only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The stand-in MediaStore is read-only");
    }
}

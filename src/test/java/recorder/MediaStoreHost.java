/*
 * Keeps an in-memory content provider under the "media" authority, with one empty file under
 * external storage for each row. insert copies the values, assigns a rising _id, creates the file
 * at relative_path plus _display_name, and stores its path in _data. query, update, delete,
 * getType and openFile all find rows through select, which uses either a numeric last URI segment
 * or the selection terms. update renames the file whenever the name columns change. call with
 * "scan_file" maps an absolute file path back to a video content URI. The public methods lock the
 * provider, so the rows map and nextId stay consistent across threads.
 */
package recorder;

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

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The host's media provider ("media"): rows kept in memory, each with its file under external
 * storage; "_data" follows "_display_name"; "scan_file" answers with the row of a path.
 */
public class MediaStoreHost extends ContentProvider {
    /**
     * Keyed by _id in insertion order; public so tests can read the saved rows directly.
     */
    public final Map<Long, ContentValues> rows = new LinkedHashMap<>();
    /**
     * Advances only after a file is created, so a failed insert leaves the number for the next
     * one.
     */
    private long nextId = 1;

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * The two columns are joined with no separator, so relative_path must end with "/"; for
     * example, "Movies/" + "a.mp4" gives Movies/a.mp4 under external storage.
     */
    private File fileOf(ContentValues row) {
        return new File(Environment.getExternalStorageDirectory(),
                row.getAsString("relative_path") + row.getAsString("_display_name"));
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        // Copies the caller's values, so later changes to them don't alter the stored row.
        ContentValues row = new ContentValues(values);
        row.put("_id", nextId);
        File file = fileOf(row);
        file.getParentFile().mkdirs();
        try {
            file.createNewFile();
        } catch (IOException e) {
            // Returning null reports a failed insert; no row is stored and nextId is unchanged.
            return null;
        }
        row.put("_data", file.getPath());
        rows.put(nextId, row);
        // The post-increment puts this row's id in the returned URI and readies the next one.
        return ContentUris.withAppendedId(uri, nextId++);
    }

    private List<ContentValues> select(Uri uri, String selection, String[] args) {
        List<ContentValues> found = new ArrayList<>();
        String last = uri.getLastPathSegment();
        for (ContentValues row : rows.values()) {
            // A numeric last segment such as ".../media/3" selects only _id 3 and ignores the
            // selection; any other URI tests every row with matches.
            if (last.matches("\\d+") ? row.getAsLong("_id") == Long.parseLong(last) : matches(row, selection, args)) {
                found.add(row);
            }
        }
        return found;
    }

    /** Terms "column = ?" and "column like ?" joined by "and". */
    private static boolean matches(ContentValues row, String selection, String[] args) {
        // Each term takes the next positional arg in order; a null selection finds no term, so
        // every row matches.
        Matcher term = Pattern.compile("(\\w+)\\s*(=|like)\\s*\\?", Pattern.CASE_INSENSITIVE).matcher(selection == null ? "" : selection);
        for (int i = 0; term.find(); i++) {
            // "=" compares literally; "like" escapes dots and turns "%" into ".*", so "%.mp4"
            // becomes ".*\.mp4".
            String pattern = term.group(2).equals("=") ? Pattern.quote(args[i]) : args[i].replace(".", "\\.").replace("%", ".*");
            // String.valueOf turns a missing column into the text "null", which then has to match
            // the pattern.
            if (!String.valueOf(row.get(term.group(1))).matches(pattern)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        List<ContentValues> found = select(uri, selection, args);
        // The projection and sort order are not used; the columns are the union of the matched
        // rows' keys in first-seen order, and a row without a column gets null there.
        List<String> columns = new ArrayList<>();
        for (ContentValues row : found) {
            for (String key : row.keySet()) {
                if (!columns.contains(key)) {
                    columns.add(key);
                }
            }
        }
        MatrixCursor cursor = new MatrixCursor(columns.toArray(new String[0]));
        for (ContentValues row : found) {
            Object[] values = new Object[columns.size()];
            for (int i = 0; i < values.length; i++) {
                values[i] = row.get(columns.get(i));
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] args) {
        List<ContentValues> found = select(uri, selection, args);
        for (ContentValues row : found) {
            // The old location is taken before putAll, because the new values may change
            // relative_path or _display_name.
            File old = fileOf(row);
            row.putAll(values);
            File renamed = fileOf(row);
            // Moves the file on disk, so the file and _data stay in agreement after a rename.
            old.renameTo(renamed);
            row.put("_data", renamed.getPath());
        }
        return found.size();
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] args) {
        List<ContentValues> found = select(uri, selection, args);
        for (ContentValues row : found) {
            fileOf(row).delete();
            rows.remove(row.getAsLong("_id"));
        }
        return found.size();
    }

    @Override
    public synchronized String getType(Uri uri) {
        // A numeric id URI finds that single row; a collection URI with no selection matches every
        // row and returns the first row's mime_type.
        List<ContentValues> found = select(uri, null, null);
        return found.isEmpty() ? null : found.get(0).getAsString("mime_type");
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        List<ContentValues> found;
        // Only the lookup holds the lock; the descriptor is opened outside it.
        synchronized (this) {
            found = select(uri, null, null);
        }
        if (found.isEmpty()) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(fileOf(found.get(0)), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public synchronized Bundle call(String method, String arg, Bundle extras) {
        Bundle result = new Bundle();
        for (ContentValues row : rows.values()) {
            // Each row whose absolute _data equals arg overwrites EXTRA_STREAM, so the last match
            // wins. Any other method name returns an empty Bundle.
            if ("scan_file".equals(method) && new File(row.getAsString("_data")).getAbsolutePath().equals(arg)) {
                result.putParcelable(Intent.EXTRA_STREAM,
                        ContentUris.withAppendedId(Uri.parse("content://media/external/video/media"), row.getAsLong("_id")));
            }
        }
        return result;
    }
}

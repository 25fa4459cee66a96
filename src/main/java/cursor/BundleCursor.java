package cursor;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;

/**
 * A cursor that carries a copy of a bundle as its extras.
 */
public class BundleCursor extends MatrixCursor {

    /**
     * The single column used by create; that cursor holds no rows.
     */
    public static final String[] DEFAULT_COLUMNS = new String[] { "col" };

    private Bundle mBundle;

    public BundleCursor(String[] columnNames, Bundle extras) {
        super(columnNames);
        // Copied so later changes to the caller's bundle are not seen through this cursor.
        mBundle = new Bundle(extras); 
    }

    /**
     * Creates an empty cursor with the default single column whose extras
     * are a copy of the given bundle.
     * @param bundle bundle to attach as extras
     * @return the bundle cursor
     */
    public static BundleCursor create(Bundle bundle) {
        return new BundleCursor(DEFAULT_COLUMNS, bundle);
    }

    /**
     * Gets the Bundle that is attached to the Cursor.
     * @param cursor Source cursor from which the bundle is retrieved
     * @return the cursor's extras, or null if the cursor is null
     */
    public static Bundle extrasFrom(Cursor cursor) {
        return cursor == null ? null : cursor.getExtras();
    }

    /**
     * Returns the copy held here instead of the base cursor's extras.
     */
    @Override
    public Bundle getExtras() {
        return mBundle;
    }
}

package dialog;

import androidx.recyclerview.widget.RecyclerView;

import com.coui.appcompat.preference.g_2;

/**
 * Base of the settings screens: a COUI preference fragment whose list is laid out again on request.
 */
public abstract class BaseSettingsFragment extends g_2 {
    /**
     * Lays the list out again, after a row changed its size.
     */
    public void requestListLayout() {
        RecyclerView listView = getListView();
        if (listView != null) {
            listView.requestLayout();
        }
    }
}

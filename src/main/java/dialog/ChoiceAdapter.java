/*
 * Binds one row per item of a single-choice list. getView fills each row, reused or freshly
 * inflated, with its title, optional summary and radio, using the arrays and the checked index
 * fixed at construction.
 */
package dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

/**
 * Rows of a single-choice dialog: each row shows its item, the summary at the same index when
 * there is one, and a radio that is on for the checked row.
 */
public class ChoiceAdapter extends BaseAdapter {
    private final Context context;
    private final int layoutId;
    private final CharSequence[] items;
    /**
     * May be null or shorter than items; rows past its end show no summary.
     */
    private final CharSequence[] summaries;
    /**
     * An index outside the items, such as -1, leaves every radio off.
     */
    private final int checkedIndex;

    public ChoiceAdapter(Context context, int layoutId, CharSequence[] items, CharSequence[] summaries, int checkedIndex) {
        this.context = context;
        this.layoutId = layoutId;
        this.items = items;
        this.summaries = summaries;
        this.checkedIndex = checkedIndex;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The layout must hold views with the text1, summary and radio ids, or the lookups below
        // return null.
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(layoutId, parent, false);
        ((TextView) view.findViewById(android.R.id.text1)).setText(items[position]);
        TextView summary = view.findViewById(android.R.id.summary);
        boolean hasSummary = summaries != null && position < summaries.length;
        // Every field is set on each call, because a reused row still carries the previous row's
        // values.
        summary.setVisibility(hasSummary ? View.VISIBLE : View.GONE);
        summary.setText(hasSummary ? summaries[position] : null);
        ((RadioButton) view.findViewById(com.support.appcompat.R.id.radio)).setChecked(position == checkedIndex);
        return view;
    }
}

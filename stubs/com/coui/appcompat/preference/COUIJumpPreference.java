// Stand-in for the maker's COUI library COUIJumpPreference: a preference that opens something, with a value text at its end.
package com.coui.appcompat.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.preference.PreferenceViewHolder;

public class COUIJumpPreference extends COUIPreference {
    private CharSequence assignment;

    public COUIJumpPreference(Context context) {
        this(context, null);
    }

    public COUIJumpPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWidgetLayoutResource(com.support.appcompat.R.layout.coui_preference_widget_jump);
    }

    /**
     * The value text shown at the end of the row (COUI's assignment).
     */
    public void U0(CharSequence assignment) {
        this.assignment = assignment;
        notifyChanged();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        TextView view = (TextView) holder.findViewById(com.support.appcompat.R.id.assignment);
        if (view != null) {
            view.setText(assignment);
        }
    }
}

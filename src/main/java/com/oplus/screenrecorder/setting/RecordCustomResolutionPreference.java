/*
 * Settings row with two seek bars, over resolution entries and over bit-rate entries, that stores
 * the selected index of each. Owners set the entries and indexes, each setter calls notifyChanged
 * so the row is bound again, and every bind rewires both bars from the stored fields.
 */
package com.oplus.screenrecorder.setting;

import android.content.Context;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

/**
 * The custom level's row: one seek bar over the resolutions and one over the bit rates. Moving
 * either reports both indexes.
 */
public class RecordCustomResolutionPreference extends Preference {
    private int resolutionIndex;
    private int bitRateIndex;
    private OnCustomResolutionChangeListener listener;
    /**
     * Empty until setResolutionEntries is called, so a bind before that shows bars with max 0 and
     * no value text.
     */
    private String[] resolutionEntries = new String[0];
    private String[] bitRateEntries = new String[0];

    public RecordCustomResolutionPreference(Context context) {
        super(context);
        setLayoutResource(R.layout.record_custom_resolution_layout);
        setSelectable(false);
    }

    public void setSelectedIndexes(int resolutionIndex, int bitRateIndex, OnCustomResolutionChangeListener listener) {
        this.resolutionIndex = resolutionIndex;
        this.bitRateIndex = bitRateIndex;
        this.listener = listener;
        notifyChanged();
    }

    public void setResolutionEntries(String[] resolutionEntries, String[] bitRateEntries) {
        this.resolutionEntries = resolutionEntries;
        this.bitRateEntries = bitRateEntries;
        notifyChanged();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        TextView resolutionText = (TextView) holder.findViewById(R.id.recorder_resolution_content);
        TextView bitRateText = (TextView) holder.findViewById(R.id.recorder_bit_rate_content);
        bind((SeekBar) holder.findViewById(R.id.resolution_section_seek_bar), resolutionText, resolutionEntries, true);
        bind((SeekBar) holder.findViewById(R.id.bit_rate_section_seek_bar), bitRateText, bitRateEntries, false);
    }

    private void bind(SeekBar seekBar, TextView valueText, String[] entries, boolean resolution) {
        int index = resolution ? resolutionIndex : bitRateIndex;
        // Removing the listener first keeps setProgress from reporting the restored index as a
        // change. setProgress clamps to max: with 6 entries, max is 5 and a stored index of 7
        // shows progress 5 and no text.
        seekBar.setOnSeekBarChangeListener(null);
        seekBar.setMax(Math.max(entries.length - 1, 0));
        seekBar.setProgress(index);
        valueText.setText(index >= 0 && index < entries.length ? entries[index] : null);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (resolution) {
                    resolutionIndex = progress;
                } else {
                    bitRateIndex = progress;
                }
                // Progress stays within 0..max, so it indexes entries unless the array is empty,
                // in which case progress 0 shows no text.
                valueText.setText(progress < entries.length ? entries[progress] : null);
                if (listener != null) {
                    // fromUser is not checked, so progress changes made by code after binding are
                    // reported as well.
                    listener.onChanged(resolutionIndex, bitRateIndex);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
    }

    public interface OnCustomResolutionChangeListener {
        void onChanged(int resolutionIndex, int bitRateIndex);
    }
}

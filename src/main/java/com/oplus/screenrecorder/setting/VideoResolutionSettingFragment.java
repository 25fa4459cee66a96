/*
 * Shows four mark preferences (high, medium, low and custom) plus a
 * RecordCustomResolutionPreference, which is in the group only while the custom level 3 is chosen.
 * onAttach reads 2K support and RecorderSettings and registers for three EventBus events, which
 * onDetach removes. onCreatePreferences inflates the XML, builds the list, and then restores the
 * saved level and custom indexes. Each user choice is forwarded to ResolutionListener as a
 * resolution index, bit rate index and level, and is kept in fields that saveSettings reports to
 * DcsReporter; no setting is written here. Several array lookups shift an index by one depending
 * on is2KSupported.
 */
package com.oplus.screenrecorder.setting;

import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;

import com.coui.appcompat.preference.COUIMarkPreference;
import com.coui.appcompat.preference.g_2;

import app.capability.ConfigSelector;

import dialog.ConfigLoader;
import dialog.DialogManager;

import app.display.AppContext;
import app.display.DcsReporter;
import app.display.DeviceUtils;
import app.display.PermissionPrefs;
import app.display.RecorderLog;
import app.display.RecorderPlatformUtil;
import app.display.RecorderSettings;
import app.display.TagLogger;

import event.EventBus;
import event.EventListener;
import event.RecordEvent;
import event.RecordEventType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class VideoResolutionSettingFragment extends g_2 implements Preference.OnPreferenceChangeListener, RecordCustomResolutionPreference.OnCustomResolutionChangeListener {

    /**
     * Filled in the order high, medium, low, custom, so a list position equals the level number;
     * hidden entries stay in the list, which keeps those positions fixed.
     */
    private ArrayList<COUIMarkPreference> resolutionPreferences;

    private PreferenceGroup resolutionGroup;

    /**
     * Level currently checked, 0 to 3; loaded from ConfigLoader in initSelection and changed in
     * onPreferenceChange.
     */
    private int resolutionLevel;

    /**
     * Custom indexes: the resolution is loaded from ConfigLoader and the bit rate from
     * RecorderSettings, and onChanged replaces both.
     */
    private int customResolutionIndex;

    private int customBitRateIndex;

    /**
     * formatBitRate divides by this, so 16000000 becomes "16Mbps".
     */
    private final int megaBitDivisor = 1000000;

    /**
     * Set in onAttach from isSupport1440; it drives the one-position index shifts in the lookups
     * below.
     */
    private boolean is2KSupported;

    /**
     * Set by the panel through setListener; onPreferenceChange and onChanged call it without a
     * null check, so it must be set before any selection changes.
     */
    private ResolutionListener listener;

    private TagLogger log = TagLogger.create("VideoResolutionSettingFragement");

    private RecorderSettings settingsManager;

    private final int unselectedIndex = -1;

    private RecordCustomResolutionPreference customResolutionPreference;

    /**
     * ALREADY_IN_RECORDING disables the custom preference and every mark entry, and
     * QUIT_RECORD_SERVICE enables them again, in both cases only while attached; MUX_AUDIO_MODE
     * may show the tips dialog.
     */
    private EventListener recordEventListener = new EventListener() {
        @Override
        public void onEvent(RecordEvent event) {
            if (event.getType() == RecordEventType.ALREADY_IN_RECORDING) {
                if (!isDetached()) {
                    customResolutionPreference.setEnabled(false);
                    Iterator iterator = resolutionPreferences.iterator();
                    while (iterator.hasNext()) {
                        ((COUIMarkPreference) iterator.next()).setEnabled(false);
                    }
                }
            } else if (event.getType() == RecordEventType.MUX_AUDIO_MODE) {
                showTipsDialog();
            } else if (event.getType() == RecordEventType.QUIT_RECORD_SERVICE && !isDetached()) {
                customResolutionPreference.setEnabled(true);
                Iterator iterator = resolutionPreferences.iterator();
                while (iterator.hasNext()) {
                    ((COUIMarkPreference) iterator.next()).setEnabled(true);
                }
            }
        }
    };

    private void addResolutionPreferences() {
        // The cast expects each key to exist in the inflated XML as a COUIMarkPreference.
        resolutionPreferences.add((COUIMarkPreference) findPreference("pref_key_resolution_high"));
        resolutionPreferences.add((COUIMarkPreference) findPreference("pref_key_resolution_medium"));
        resolutionPreferences.add((COUIMarkPreference) findPreference("pref_key_resolution_low"));
        resolutionPreferences.add((COUIMarkPreference) findPreference("pref_key_resolution_custom"));
        // getModes() lists the positions to hide, e.g. [3] hides the custom entry; positions at or
        // past the list size are ignored.
        List<Integer> removePreference = new ConfigSelector(getContext()).getModes();
        if (removePreference != null) {
            for (Integer removePreferenceIndex : removePreference) {
                if (removePreferenceIndex < resolutionPreferences.size()) {
                    ((COUIMarkPreference) resolutionPreferences.get(removePreferenceIndex)).setVisible(false);
                }
            }
        }
    }

    /**
     * With 2K support, bit rate index i reads file size item i + 1, otherwise item i; e.g. index 2
     * reads item 3 with 2K support. A leading space is prepended.
     */
    private String getFileSizeSummary(int i) {
        if (is2KSupported) {
            return " " + getArrayItem(R.array.video_file_size_array, i + 1);
        } else {
            return " " + getArrayItem(R.array.video_file_size_array, i);
        }
    }

    // Maps a resolution and bit rate pair to the high, medium or low description
    private String getResolutionDescription(int resolutionIndex, int bitRateIndex) {
        String highResolutionDescription = getArrayItem(R.array.video_resolution_description_array, 0);
        String mediumResolutionDescription = getArrayItem(R.array.video_resolution_description_array, 1);
        String lowResolutionDescription = getArrayItem(R.array.video_resolution_description_array, 2);
        // Shifts both custom indexes into the full arrays the same way as getFileSizeSummary.
        if (is2KSupported) {
            ++resolutionIndex;
            ++bitRateIndex;
        }
        String selectedResolution = getArrayItem(R.array.video_resolution_array, resolutionIndex);
        String selectedBitRate = getArrayItem(R.array.video_bit_rate_array, bitRateIndex);
        String selectedDescription = "";
        // Tiers by bit rate within each resolution: e.g. 1080P at 8Mbps is medium, but 720P at
        // 8Mbps is high. A resolution that matches none of the four branches gives an empty
        // description, so only " " is returned.
        if (selectedResolution.equals("2K")) {
            if (!selectedBitRate.equals(formatBitRate(32000000))) {
                if (selectedBitRate.equals(formatBitRate(16000000)) || selectedBitRate.equals(formatBitRate(8000000))) {
                    selectedDescription = mediumResolutionDescription;
                } else {
                    selectedDescription = lowResolutionDescription;
                }
            } else {
                selectedDescription = highResolutionDescription;
            }
        } else if (selectedResolution.equals(formatResolution(1080))) {
            if (selectedBitRate.equals(formatBitRate(32000000)) || selectedBitRate.equals(formatBitRate(16000000))) {
                selectedDescription = highResolutionDescription;
            } else {
                if (selectedBitRate.equals(formatBitRate(8000000)) || selectedBitRate.equals(formatBitRate(4000000))) {
                    selectedDescription = mediumResolutionDescription;
                } else {
                    selectedDescription = lowResolutionDescription;
                }
            }
        } else if (selectedResolution.equals(formatResolution(720))) {
            if (selectedBitRate.equals(formatBitRate(32000000)) || selectedBitRate.equals(formatBitRate(16000000)) || selectedBitRate.equals(formatBitRate(8000000))) {
                selectedDescription = highResolutionDescription;
            } else {
                if (selectedBitRate.equals(formatBitRate(4000000))) {
                    selectedDescription = mediumResolutionDescription;
                } else {
                    selectedDescription = lowResolutionDescription;
                }
            }
        } else if (selectedResolution.equals(formatResolution(480))) {
            if (!selectedBitRate.equals(formatBitRate(16000000)) && !selectedBitRate.equals(formatBitRate(8000000)) && !selectedBitRate.equals(formatBitRate(4000000))) {
                if (selectedBitRate.equals(formatBitRate(2000000))) {
                    selectedDescription = mediumResolutionDescription;
                } else {
                    selectedDescription = lowResolutionDescription;
                }
            } else {
                selectedDescription = highResolutionDescription;
            }
        }
        return " " + selectedDescription;
    }

    /**
     * Reads from the application context's resources; an index past the end returns null instead
     * of throwing, but the index must not be negative.
     */
    private String getArrayItem(int i, int index) {
        String[] items = AppContext.getContext().getResources().getStringArray(i);
        if (index <= items.length - 1) {
            return items[index];
        }
        return null;
    }

    /**
     * Uses integer division, so 2000000 gives "2Mbps" and anything under 1000000 gives "0Mbps".
     */
    private String formatBitRate(int bitRate) {
        return (bitRate / this.megaBitDivisor) + "Mbps";
    }

    /**
     * E.g. 720 becomes "720P", the form compared against video_resolution_array items.
     */
    private String formatResolution(int resolution) {
        return resolution + "P";
    }

    /**
     * With 2K support, position i reads item i, otherwise item i + 1; e.g. position 0 reads item 1
     * on a device without 2K. Digits are then localized.
     */
    private String getSummaryText(int i, int index) {
        String summary;
        if (is2KSupported) {
            summary = getArrayItem(i, index);
        } else {
            summary = getArrayItem(i, index + 1);
        }
        return DeviceUtils.localizeDigits(summary);
    }

    /**
     * Must run after the XML is inflated. The custom preference is only created here, not added to
     * the group; initSelection and onPreferenceChange add it for level 3. Every entry starts
     * unchecked and selectable, with this fragment as its change listener.
     */
    private void initResolutionPreferences() {
        customResolutionPreference = new RecordCustomResolutionPreference(getContext());
        // onPreferenceChange removes the custom preference by this key.
        customResolutionPreference.setKey("pref_key_resolution");
        resolutionGroup = (PreferenceGroup) findPreference("pref_key_resolution_group");
        resolutionPreferences = new ArrayList<COUIMarkPreference>();
        addResolutionPreferences();
        for (int i = 0; i < resolutionPreferences.size(); i++) {
            COUIMarkPreference p = (COUIMarkPreference) resolutionPreferences.get(i);
            p.setTitle(getArrayItem(R.array.recorder_video_resolution_title_names, i));
            p.setChecked(false);
            p.setSelectable(true);
            // The last (custom) entry has no fixed summary
            if (i < resolutionPreferences.size() - 1) {
                String summary = getSummaryText(R.array.video_resolution_summary_array, i);
                ((COUIMarkPreference) resolutionPreferences.get(i)).setSummaryOff(summary);
                ((COUIMarkPreference) resolutionPreferences.get(i)).setSummaryOn(summary);
            }
            ((COUIMarkPreference) resolutionPreferences.get(i)).setOnPreferenceChangeListener(this);
        }
    }

    /**
     * Needs initResolutionPreferences first, since it uses resolutionGroup, the list and
     * customResolutionPreference. The saved level's entry is checked and made unselectable, so
     * tapping it again fires no change; a level at or past the list size leaves every entry
     * unchecked.
     */
    private void initSelection() {
        int level = ConfigLoader.getInstance(getContext().getApplicationContext()).getResolutionLevel();
        customResolutionIndex = ConfigLoader.getInstance(getContext().getApplicationContext()).getCustomResolutionLevel();
        customBitRateIndex = settingsManager.getCustomBitRateLevel();
        resolutionLevel = level;
        log.debug("Current resolution level selected index: " + resolutionLevel);
        // Level 3 puts the custom preference into the group at startup, as onPreferenceChange does
        // on a later pick.
        if (resolutionLevel == 3) {
            resolutionGroup.addPreference(customResolutionPreference);
            log.debug("Current custom level selected index: " + customResolutionIndex + "," + customBitRateIndex);
        }
        if (level < resolutionPreferences.size()) {
            ((COUIMarkPreference) resolutionPreferences.get(level)).setChecked(true);
            ((COUIMarkPreference) resolutionPreferences.get(level)).setSelectable(false);
        }
        // Passes the saved indexes and this fragment, which implements
        // OnCustomResolutionChangeListener, so later custom picks reach onChanged.
        customResolutionPreference.setSelectedIndexes(customResolutionIndex, customBitRateIndex, this);
        getResolutionDescription(customResolutionIndex, customBitRateIndex);
        getFileSizeSummary(customBitRateIndex);
        // Fills the custom preference's choice lists.
        updateResolutionEntries();
    }

    /**
     * Hidden modes are removed counting from the end of the resolution array: mode k removes item
     * size - 1 - k, so mode 0 removes the last item. Both lists then drop one more item (the first
     * with 2K support, the last without) before being localized and applied.
     */
    private void updateResolutionEntries() {
        String[] recorderVideoResolution = getResources().getStringArray(R.array.video_resolution_array);
        // Bit rates come from the numeric array here, while descriptions use video_bit_rate_array.
        String[] recorderVideoBitRate = getResources().getStringArray(R.array.video_bit_rate_array_num);
        List<String> recorderResolutionList = new ArrayList<String>(Arrays.asList(recorderVideoResolution));
        List<Integer> removeResolution = new ConfigSelector(getContext()).getModes();
        int size = recorderResolutionList.size();
        if (removeResolution != null) {
            for (int index : removeResolution) {
                recorderResolutionList.remove((size - 1) - index);
            }
        }
        String[] availableResolutionItems = (String[]) recorderResolutionList.toArray(new String[0]);
        int recorderVideoResolutionLength = availableResolutionItems.length - 1;
        int recorderVideoBitRateLength = recorderVideoBitRate.length - 1;
        String[] resolutionEntries = new String[recorderVideoResolutionLength];
        String[] bitRateEntries = new String[recorderVideoBitRateLength];
        if (is2KSupported) {
            for (int i = 0; i < recorderVideoResolutionLength; i++) {
                resolutionEntries[i] = availableResolutionItems[i + 1];
            }
            for (int j = 0; j < recorderVideoBitRateLength; j++) {
                bitRateEntries[j] = bitRateEntries[j] = recorderVideoBitRate[j + 1];
            }
        } else {
            for (int i = 0; i < recorderVideoResolutionLength; i++) {
                resolutionEntries[i] = availableResolutionItems[i];
            }
            for (int j = 0; j < recorderVideoBitRateLength; j++) {
                bitRateEntries[j] = bitRateEntries[j] = recorderVideoBitRate[j];
            }
        }
        applyEntries(resolutionEntries, bitRateEntries);
    }

    /**
     * Localizes digits in place in both arrays, then hands them to the custom preference.
     */
    private void applyEntries(String[] resolutionEntries, String[] bitRateEntries) {
        for (int i = 0, resolutionLength = resolutionEntries.length; i < resolutionLength; i++) {
            resolutionEntries[i] = DeviceUtils.localizeDigits(resolutionEntries[i]);
        }
        for (int i = 0, bitRateLength = bitRateEntries.length; i < bitRateLength; i++) {
            bitRateEntries[i] = DeviceUtils.localizeDigits(bitRateEntries[i]);
        }
        customResolutionPreference.setResolutionEntries(resolutionEntries, bitRateEntries);
    }

    /**
     * Returns when detached. The mux tips dialog is shown only if mux audio is not checked and no
     * headset is connected, and any open one is dismissed before a new one is shown.
     */
    private void showTipsDialog() {
        if (getContext() == null) {
            return;
        }
        RecorderLog.debug("showTipsDialog: isChecked: " + PermissionPrefs.isMuxAudioChecked(getContext())
                + "; isWiredHeadsetOn: " + RecorderPlatformUtil.isHeadsetConnected(getContext()));
        if (!PermissionPrefs.isMuxAudioChecked(getContext()) && !RecorderPlatformUtil.isHeadsetConnected(getContext())) {
            DialogManager.getInstance().dismissMuxTipsDialog();
            DialogManager.getInstance().showMuxTipsDialog(getContext(), false);
        }
    }

    /**
     * Only reports to DcsReporter; nothing is stored. The level goes through adjustResolutionLevel
     * with the 2K flag. Custom indexes are reported only at level 3 and are shifted up by one with
     * 2K support, e.g. index 0 is reported as 1.
     */
    public void saveSettings() {
        DcsReporter.reportResolutionLevel(getActivity(), DcsReporter.adjustResolutionLevel(is2KSupported, resolutionLevel));
        if (resolutionLevel == 3) {
            DcsReporter.reportCustomResolutionLevel(getActivity(), is2KSupported ? customResolutionIndex + 1 : customResolutionIndex);
            DcsReporter.reportCustomBitRateLevel(getActivity(), is2KSupported ? customBitRateIndex + 1 : customBitRateIndex);
        }
    }

    public void setListener(ResolutionListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Without permission to write system settings, the guide dialog is shown and false rejects
        // the change, leaving checks and state as they were.
        if (!Settings.System.canWrite(getActivity())) {
            DialogManager.getInstance().showGuideDialog(getActivity());
            return false;
        }
        // Removed on every accepted change and re-added below only for level 3, so it is shown
        // only while custom is chosen.
        resolutionGroup.removePreferenceRecursively("pref_key_resolution");
        String key = preference.getKey();
        for (int i = 0; i < resolutionPreferences.size(); ++i) {
            if (!((COUIMarkPreference) resolutionPreferences.get(i)).getKey().equals(key)) {
                continue;
            }
            // Fixed levels report -1 for both indexes; for custom, a second report with the saved
            // indexes follows.
            listener.onResolutionChanged(-1, -1, i);
            ((COUIMarkPreference) resolutionPreferences.get(i)).setSelectable(false);
            // The picked entry is locked and the previous one unlocked, so only the checked entry
            // ignores taps; e.g. moving from 0 to 2 unlocks entry 0 and locks entry 2.
            if (i != resolutionLevel) {
                if (resolutionLevel < resolutionPreferences.size()) {
                    ((COUIMarkPreference) resolutionPreferences.get(resolutionLevel)).setSelectable(true);
                }
                resolutionLevel = i;
            }
            // Unchecks every entry except the picked one, whose own state is applied when true is
            // returned.
            for (int j = i + 1; j < resolutionPreferences.size(); j++) {
                ((COUIMarkPreference) resolutionPreferences.get(j)).setChecked(false);
            }
            for (int j = 0; j < i; j++) {
                ((COUIMarkPreference) resolutionPreferences.get(j)).setChecked(false);
            }
            // Level 3 shows the custom resolution preference
            if (i == 3) {
                resolutionGroup.addPreference(customResolutionPreference);
                // The custom resolution index is read from RecorderSettings, while the bit rate
                // comes from the field.
                listener.onResolutionChanged(settingsManager.getCustomResolutionLevel(), customBitRateIndex, 3);
            }
            break;
        }
        log.debug("Current resolution level selected index: " + resolutionLevel);
        return true;
    }

    /**
     * Fired by the custom preference; forwards the pair with level 3, then stores it for
     * saveSettings.
     */
    @Override
    public void onChanged(int resolutionIndex, int bitRateIndex) {
        listener.onResolutionChanged(resolutionIndex, bitRateIndex, 3);
        customResolutionIndex = resolutionIndex;
        customBitRateIndex = bitRateIndex;
        log.debug("Current custom level selected index: " + customResolutionIndex + "," + customBitRateIndex);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // getActivity() must be non-null here; the three registrations are undone in onDetach, so
        // events are received only while attached.
        is2KSupported = RecorderPlatformUtil.isSupport1440(getActivity().getApplicationContext());
        log.debug("Is load 2K screen recording setting page: " + is2KSupported);
        settingsManager = RecorderSettings.getInstance(getActivity().getApplicationContext());
        EventBus.getInstance().register(RecordEventType.ALREADY_IN_RECORDING, recordEventListener);
        EventBus.getInstance().register(RecordEventType.MUX_AUDIO_MODE, recordEventListener);
        EventBus.getInstance().register(RecordEventType.QUIT_RECORD_SERVICE, recordEventListener);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getInstance().unregister(RecordEventType.ALREADY_IN_RECORDING, recordEventListener);
        EventBus.getInstance().unregister(RecordEventType.MUX_AUDIO_MODE, recordEventListener);
        EventBus.getInstance().unregister(RecordEventType.QUIT_RECORD_SERVICE, recordEventListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted on every resume, not only the first.
        EventBus.getInstance().post(new RecordEvent(RecordEventType.ENTER_SETTING_PAGE));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Order matters: the XML must be inflated before initResolutionPreferences looks up keys,
        // and initSelection relies on what that method builds.
        super.onCreatePreferences(savedInstanceState, rootKey);
        addPreferencesFromResource(R.xml.video_resolution_settings);
        initResolutionPreferences();
        initSelection();
    }

    /**
     * resolutionIndex and bitRateIndex are -1 for levels 0 to 2; level 3 carries the custom
     * indexes.
     */
    interface ResolutionListener {
        void onResolutionChanged(int resolutionIndex, int bitRateIndex, int resolutionLevel);

    }
}

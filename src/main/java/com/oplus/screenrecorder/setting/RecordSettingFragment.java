/*
 * Backs the recorder's settings screen: it inflates a preference hierarchy, binds its switches and
 * jump entries, and keeps them in step with RecorderSettings, writing accepted changes there and
 * reporting most of them through DcsReporter. onAttach fetches the store and subscribes
 * eventListener to EventBus, onCreatePreferences binds and fills the screen, and onResume re-syncs
 * it; recording-state events can enable or disable entries at any time in between. Frame-rate and
 * encoding choices open single-choice dialogs anchored to the tapped card. onStop records which
 * dialogs were open with their tap offsets, and onViewStateRestored, restoreAnchoredDialogs and
 * onBind reopen them once the cards bind again. Both audio switches map onto one stored
 * audio-source value.
 */
package com.oplus.screenrecorder.setting;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;

import app.display.AppContext;
import app.display.DcsReporter;
import app.display.DeviceUtils;
import app.display.EncoderCapabilityHelper;
import app.display.PermissionJump;
import app.display.PermissionPrefs;
import app.display.RecorderLog;
import app.display.RecorderPlatformUtil;
import app.display.RecorderServiceHelper;
import app.display.RecorderSettings;
import app.display.SeedlingCommonUtil;
import app.frame.SettingsPageProvider;
import app.frame.ToolbarSettingsFragment;

import com.coui.appcompat.panel.d_2;
import com.coui.appcompat.poplist.y_2;
import com.coui.appcompat.preference.COUIJumpPreference;
import com.coui.appcompat.preference.COUIPreferenceCategory;
import com.coui.appcompat.preference.COUISwitchPreference;
import com.oplus.screenrecorder.setting.about.AboutActivity;

import app.dialog.AlertDialogBuilder;
import dialog.ChoiceAdapter;
import dialog.ConfigLoader;
import dialog.DialogManager;

import event.EventBus;
import event.EventListener;
import event.ForegroundServiceEvent;
import event.MuxAudioEvent;
import event.RecordEvent;
import event.RecordEventType;

import app.module.ModuleChecker;
import kotlin.Pair;
import app.request.ActionRequest;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RecordSettingFragment extends ToolbarSettingsFragment implements Preference.OnPreferenceChangeListener,
        Preference.OnPreferenceClickListener, RecordSettingsJumpPreference.OnBindListener, y_2.c_2 {
    /**
     * Bundle keys written by onStop and read by onViewStateRestored. Both anchored dialogs store
     * their anchor size under the same anchorWidthKey and anchorHeightKey pair, so when both were
     * open the encoding dialog's write and read come last.
     */
    private static final String tipsDialogStateKey = "dialog_show_state";
    private static final String guideDialogStateKey = "guide_setting_dialog_show_state";
    private static final String checkboxStateKey = "checkbox_state_call";
    private static final String frameRateDialogStateKey = "dialog_framerate_show_state";
    private static final String encodingDialogStateKey = "dialog_encoding_show_state";
    private static final String frameRateOffsetXKey = "dialog_framerate_offset_x";
    private static final String frameRateOffsetYKey = "dialog_framerate_offset_y";
    private static final String encodingOffsetXKey = "dialog_encoding_offset_x";
    private static final String encodingOffsetYKey = "dialog_encoding_offset_y";
    private static final String anchorWidthKey = "dialog_anchor_view_width";
    private static final String anchorHeightKey = "dialog_anchor_view_height";
    private static final String resolutionDialogTag = "VideoResolutionDialogFragment";
    /**
     * Minimum spacing between accepted clicks in isClickTooFast: 500,000,000 ns is 0.5 s, measured
     * on elapsedRealtimeNanos.
     */
    private static final long clickIntervalNanos = 500000000L;

    private RecordSettingsHeaderPreference headerPref;
    private RecordSettingsJumpPreference frameRatePref;
    private RecordSettingsJumpPreference videoEncodingPref;
    private PreferenceScreen preferenceScreen;
    private COUIJumpPreference resolutionPref;
    private COUISwitchPreference systemSoundPref;
    private COUISwitchPreference micSoundPref;
    private COUISwitchPreference fixedStatusBarPref;
    private COUISwitchPreference showTouchesPref;
    private COUIPreferenceCategory controlTypeCategory;
    private RecordControlTypePreference controlTypeItemPref;
    private COUIJumpPreference controlTypeJumpPref;
    private COUISwitchPreference blockNotifyPref;
    private COUISwitchPreference cameraPref;
    private COUIJumpPreference feedbackPref;
    private COUIJumpPreference aboutPref;
    private COUISwitchPreference screenOffPausePref;
    private RecorderSettings settingsStore;
    private d_2 resolutionDialogFragment;
    /**
     * Localized frame-rate labels shown in the frame-rate dialog, rebuilt by initFrameRateEntries.
     * Their count decides the index-to-rate mapping in frameRateValueAt: three entries include the
     * threshold rate, two do not.
     */
    private CharSequence[] frameRateEntries;
    /**
     * encodingTitles, encodingValues and encodingTips are parallel lists loaded in
     * bindPreferences; entry 0 is removed from all three together when the H.265 encoder is
     * unsupported, so one index addresses matching items in each.
     */
    private List encodingTitles;
    private List encodingValues;
    private AlertDialog frameRateDialog;
    private AlertDialog encodingDialog;
    /**
     * Localized summary of the stored frame rate, set by updateFrameRateSummary;
     * showFrameRateDialog preselects the first entry whose text contains it.
     */
    private String currentFrameRateText;
    /**
     * Set once the mux-audio tips dialog is shown and cleared only by RESET_MODIFY_SETTING; while
     * set, onStop saves the dialog and its checkbox, and onResume shows it again with tipsChecked.
     */
    private boolean tipsDialogShown;
    private boolean tipsChecked;
    /**
     * Bundle filled in onStop and merged into the real instance state by onSaveInstanceState,
     * which then drops the reference.
     */
    private Bundle savedState;
    private AlertDialog guideDialog;
    private List encodingTips;
    /**
     * Maximum recording rate text, fetched from EncoderCapabilityHelper the first time the
     * frame-rate dialog opens and reused for the rest of this fragment's lifetime.
     */
    private String cachedMaxRate = null;
    /**
     * True between onPause and onResume; dismissFrameRateDialog does nothing while it is set.
     */
    private boolean isPaused = false;
    /**
     * elapsedRealtimeNanos of the previous click attempt, replaced on every check, including
     * rejected ones.
     */
    private long lastClickTime;
    /**
     * Tap position inside the tapped card, set by i or restored from the bundle; onBind rescales
     * it when the card's size has changed.
     */
    private Point frameRateOffset = new Point();
    private Point encodingOffset = new Point();
    /**
     * Set when a dialog is restored from saved state before its card has bound; onBind clears the
     * flag and opens the dialog.
     */
    private boolean frameRateDialogRequested = false;
    private boolean encodingDialogRequested = false;
    /**
     * Set in onStop so the next onResume queries the control-type switch again; the first query
     * comes from onCreatePreferences.
     */
    private boolean controlTypeCheckPending = false;
    /**
     * Size of the card the last dialog was anchored to, shared by both dialogs; scaleOffset
     * compares it with the current card size and then overwrites it.
     */
    private int anchorWidth = 0;
    private int anchorHeight = 0;

    /**
     * Handles recorder events from EventBus: six types are registered from onAttach to onDetach,
     * and MUX_AUDIO_MODE only from onResume to onStop. Every handled type except MUX_AUDIO_MODE
     * and RESET_MODIFY_SETTING checks isDetached before touching preferences.
     */
    private EventListener eventListener = new EventListener() {
        private void refreshSwitches() {
            updateSwitchStates();
        }

        // Disables the mic switch while enabled is true; the last branch below passes the event's
        // isConnected value, so the switch is off while connected.
        private void updateMicEnabled(boolean enabled) {
            micSoundPref.setEnabled(!enabled);
        }

        @Override
        public void onEvent(RecordEvent event) {
            // This check stands apart from the else-if chain below; an
            // AUDIO_SOURCE_CHANGE_FROM_FLOAT event matches nothing in that chain, so only the
            // switch refresh runs, posted to the UI thread.
            if (event.getType() == RecordEventType.AUDIO_SOURCE_CHANGE_FROM_FLOAT) {
                if (!isDetached()) {
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(() -> refreshSwitches());
                    }
                }
            }
            // While a recording is reported running, most entries are disabled and the frame-rate,
            // encoding and guide dialogs are closed; systemSoundPref and micSoundPref are not
            // touched in this branch.
            if (event.getType() == RecordEventType.ALREADY_IN_RECORDING) {
                if (!isDetached()) {
                    resolutionPref.setEnabled(false);
                    dismissFrameRateDialog();
                    cameraPref.setEnabled(false);
                    showTouchesPref.setEnabled(false);
                    frameRatePref.setEnabled(false);
                    blockNotifyPref.setEnabled(false);
                    videoEncodingPref.setEnabled(false);
                    controlTypeCategory.setEnabled(false);
                    controlTypeJumpPref.setEnabled(false);
                    screenOffPausePref.setEnabled(false);
                    dismissEncodingDialog();
                    dismissGuideDialog();
                }
            } else if (event.getType() == RecordEventType.QUIT_RECORD_SERVICE) {
                // Re-enables the entries disabled above plus micSoundPref, which the connection
                // branch at the end may have disabled.
                if (!isDetached()) {
                    resolutionPref.setEnabled(true);
                    cameraPref.setEnabled(true);
                    showTouchesPref.setEnabled(true);
                    frameRatePref.setEnabled(true);
                    blockNotifyPref.setEnabled(true);
                    videoEncodingPref.setEnabled(true);
                    controlTypeCategory.setEnabled(true);
                    controlTypeJumpPref.setEnabled(true);
                    micSoundPref.setEnabled(true);
                    screenOffPausePref.setEnabled(true);
                }
            } else if (event.getType() == RecordEventType.MUX_AUDIO_MODE) {
                // Reached only between onResume and onStop, the span in which MUX_AUDIO_MODE is
                // registered; showTipsDialog still checks for a context and its own conditions.
                showTipsDialog(false);
            } else if (event.getType() == RecordEventType.RESET_MODIFY_SETTING) {
                // Clearing both flags stops onStop from saving, and onResume from re-showing, the
                // tips dialog.
                tipsDialogShown = false;
                tipsChecked = false;
            } else if (event.getType() == RecordEventType.FOREGROUND_SERVICE_START) {
                if (!isDetached()) {
                    controlTypeCategory.setEnabled(false);
                    controlTypeJumpPref.setEnabled(false);
                    // The cast assumes every FOREGROUND_SERVICE_START event is a
                    // ForegroundServiceEvent; any other class would throw ClassCastException. When
                    // fluid display is unsupported and the camera permission is granted,
                    // cameraPref is left alone.
                    ForegroundServiceEvent fgEvent = (ForegroundServiceEvent) event;
                    if (!SeedlingCommonUtil.supportFluidDisplay && fgEvent.isCameraPermissionGranted()) {
                        return;
                    }
                    cameraPref.setEnabled(false);
                }
            } else if (event.getType() == RecordEventType.EXP_WHATSAPP_VOIP) {
                if (!isDetached()) {
                    // The cast expects this event type to carry a MuxAudioEvent; the switch update
                    // is posted to the UI thread.
                    boolean connect = ((MuxAudioEvent) event).isConnected();
                    RecorderLog.debug("onEvent EXP_WHATSAPP_VOIP connect:" + connect);
                    getActivity().runOnUiThread(() -> updateMicEnabled(connect));
                }
            }
        }

    };

    /**
     * Copies every stored value into the on-screen preferences. It runs from onCreatePreferences,
     * onResume and refreshOnResume, so it must give the same result when repeated;
     * updateFixedStatusBarSwitch inside it also writes and broadcasts the fixed-status-bar value
     * each time.
     */
    private void syncPreferences() {
        updateResolutionSummary();
        updateSwitchStates();
        boolean showTouches = settingsStore.isRecordTouchesEnabled(getActivity());
        showTouchesPref.setChecked(showTouches);
        boolean enableCamera = settingsStore.isCameraEnabled();
        cameraPref.setChecked(enableCamera);
        boolean enableScreenOff = settingsStore.isScreenOffPauseEnabled();
        screenOffPausePref.setChecked(enableScreenOff);
        blockNotifyPref.setChecked(settingsStore.isBlockNotifyEnabled());
        updateFrameRateSummary(getContext());
        // With only one encoding entry, the summary uses list entry 0 while the store is set to 1,
        // the same value onEncodingSelected stores for a single-entry dialog.
        if (encodingTitles.size() == 1) {
            videoEncodingPref.setSummary(encodingTitles.get(0).toString());
            videoEncodingPref.U0((CharSequence) encodingTips.get(0));
            settingsStore.setVideoEncoding(1);
        } else {
            // Otherwise the stored encoding value is used directly as the list index into titles
            // and tips.
            videoEncodingPref.setSummary(encodingTitles.get(settingsStore.getVideoEncoding()).toString());
            videoEncodingPref.U0((CharSequence) encodingTips.get(settingsStore.getVideoEncoding()));
        }
        updateFixedStatusBarSwitch(settingsStore.isFixedStatusBar());
        updateFeedbackEntry();
        // The resolution entry is hidden whenever ConfigLoader reports isSupported.
        resolutionPref.setVisible(!ConfigLoader.getInstance(getContext().getApplicationContext())
                .isSupported());
    }

    /**
     * Debounce shared by onPreferenceClick and the card callback i. The timestamp is replaced even
     * when a click is rejected, so a steady stream of fast taps keeps being refused: taps at 0,
     * 0.3 and 0.7 s give gaps of 0.3 and 0.4 s, and only the first tap passes.
     */
    private boolean isClickTooFast() {
        long time = SystemClock.elapsedRealtimeNanos();
        boolean quickly = time - lastClickTime < clickIntervalNanos;
        lastClickTime = time;
        return quickly;
    }

    /**
     * Toggles the system-sound switch by simulating a click, so the change goes through
     * onPreferenceChange as a user tap would; the switch_type handling further down posts it, and
     * dismissMicDialog does the same for the mic switch.
     */
    private void dismissSystemSoundDialog() {
        if (!isDetached()) {
            systemSoundPref.performClick();
        }
    }

    private void dismissMicDialog() {
        if (!isDetached()) {
            micSoundPref.performClick();
        }
    }

    /**
     * When both dialogs were requested, the frame-rate card is checked here. The encoding dialog
     * still opens from onBind when its card binds. If the chosen card is missing or INVISIBLE,
     * scrollToPreference is called with that key.
     */
    private void restoreAnchoredDialogs() {
        View cardAnchor;
        if (frameRateDialogRequested) {
            cardAnchor = frameRatePref.getCardView();
        } else {
            cardAnchor = videoEncodingPref.getCardView();
        }
        String jumpKey = frameRateDialogRequested ? "pref_key_frame_rate" : "pref_key_video_encoding";
        if (isAdded() && (cardAnchor == null || cardAnchor.getVisibility() == View.INVISIBLE)) {
            scrollToPreference(jumpKey);
        }
    }

    /**
     * Passed to controlTypeItemPref as its init listener when isAboveSdk34 is false; it only asks
     * the list to lay out again.
     */
    private void refreshControlType() {
        requestListLayout();
    }

    /**
     * Applies the result of the control-type query. After bindPreferences only one of the two
     * control-type forms stays in the hierarchy, and the branch taken here works on that one: the
     * jump entry when isAboveSdk34 is true, the category otherwise. Returns early when detached or
     * when any of the three fields is unset.
     */
    private void showOrHideControlType(boolean show) {
        if (isDetached() || controlTypeCategory == null || controlTypeItemPref == null || controlTypeJumpPref == null) {
            return;
        }

        RecorderLog.debug("RecordSettingFragment showOrHideControlType");
        if (DeviceUtils.isAboveSdk34()) {
            // The jump entry shows only when the query reported true and supportRmLightMiniCapsule
            // is false; it receives the fluid or float label depending on seedlingSwitchState.
            controlTypeJumpPref.setVisible(show && !SeedlingCommonUtil.supportRmLightMiniCapsule);
            controlTypeJumpPref.U0(getString(SeedlingCommonUtil.seedlingSwitchState ?
                    R.string.control_type_fluid : R.string.control_type_float));
        } else {
            controlTypeCategory.setVisible(show && SeedlingCommonUtil.seedlingSwitchState);
            controlTypeItemPref.setInitListener(this::refreshControlType);
        }
    }

    /**
     * The result is applied on the activity's UI thread, whatever thread the query callback runs
     * on.
     */
    private void postShowOrHideControlType(Activity activity, boolean show) {
        activity.runOnUiThread(() -> showOrHideControlType(show));
    }

    // Audio source values: 0 none, 1 system, 2 mic, 4 mic and system
    private boolean handleMicSoundChange(boolean isChecked) {
        // Maps the mic switch plus the current system switch onto one audio-source value. With
        // internal audio and isRecordingSupported both true the sources combine: mic on with
        // system on stores 4 and shows the mux tips. With internal audio but no recording support
        // they are exclusive. Without internal audio the system switch is hidden and only 2 or 0
        // is stored.
        if (RecorderPlatformUtil.hasInternalAudioRecord()) {
            if (RecorderPlatformUtil.isRecordingSupported()) {
                if (systemSoundPref.isChecked()) {
                    if (isChecked) {
                        settingsStore.setAudioSource(4);
                        showTipsDialog(false);
                    } else {
                        settingsStore.setAudioSource(1);
                    }
                } else {
                    if (isChecked) {
                        settingsStore.setAudioSource(2);
                    } else {
                        settingsStore.setAudioSource(0);
                    }
                }
            } else {
                // Exclusive mode: turning the mic on stores 2 and unchecks the system switch;
                // turning it off falls back to 1 if system is still checked. setChecked does not
                // call onPreferenceChange, so no second source update runs.
                if (isChecked) {
                    settingsStore.setAudioSource(2);
                    systemSoundPref.setChecked(false);
                } else if (systemSoundPref.isChecked()) {
                    settingsStore.setAudioSource(1);
                } else {
                    settingsStore.setAudioSource(0);
                }
            }
        } else {
            if (isChecked) {
                settingsStore.setAudioSource(2);
            } else {
                settingsStore.setAudioSource(0);
            }
        }
        // Posted after every branch, even when the stored value did not change.
        notifyAudioSourceChanged();
        // The return value is not used; onPreferenceChange returns true itself so the toggle is
        // kept.
        return false;
    }

    /**
     * Handles a pick in the encoding dialog. A null context only dismisses, with nothing stored.
     * With several entries, which goes through applyEncodingIndex; a single entry stores 1.
     * Summary and tips use which as the list index either way.
     */
    private void onEncodingSelected(CharSequence[] entryArray, DialogInterface dialogInterface, int which) {
        Context context = getContext();
        if (context == null) {
            dialogInterface.dismiss();
            return;
        }
        if (entryArray.length > 1) {
            applyEncodingIndex(which);
        } else {
            settingsStore.setVideoEncoding(1);
        }
        // Reports the value read back from the store, so it reflects what applyEncodingIndex
        // actually saved.
        DcsReporter.reportVideoEncoding(context, settingsStore.getVideoEncoding());
        videoEncodingPref.setSummary(encodingTitles.get(which).toString());
        videoEncodingPref.U0((CharSequence) encodingTips.get(which));
        dialogInterface.dismiss();
    }

    /**
     * Converts the dialog index to a rate through frameRateValueAt, stores it and refreshes the
     * summary; frameRateSummaryFor may then snap the stored rate to the device threshold.
     */
    private void onFrameRateSelected(DialogInterface dialogInterface, int which) {
        Context context = getContext();
        if (context == null) {
            dialogInterface.dismiss();
            return;
        }
        settingsStore.setFrameRate(frameRateValueAt(context, which));
        DcsReporter.reportFrameRate(context, settingsStore.getFrameRate());
        updateFrameRateSummary(context);
        dialogInterface.dismiss();
    }

    /**
     * Every audio switch change ends here; this event type marks the change as coming from this
     * screen, unlike the AUDIO_SOURCE_CHANGE_FROM_FLOAT events this fragment listens to.
     */
    private void notifyAudioSourceChanged() {
        EventBus.getInstance().post(new RecordEvent(RecordEventType.AUDIO_SOURCE_CHANGE_FROM_SETTING));
    }

    /**
     * Mirror of handleMicSoundChange for the system switch, with no internal-audio check here;
     * updateSwitchStates hides this switch when hasInternalAudioRecord is false. With
     * isRecordingSupported both sources combine into 4, otherwise turning system on stores 1 and
     * unchecks mic.
     */
    private boolean handleSystemSoundChange(boolean isChecked) {
        if (RecorderPlatformUtil.isRecordingSupported()) {
            if (micSoundPref.isChecked()) {
                if (isChecked) {
                    settingsStore.setAudioSource(4);
                    showTipsDialog(false);
                } else {
                    settingsStore.setAudioSource(2);
                }
            } else {
                if (isChecked) {
                    settingsStore.setAudioSource(1);
                } else {
                    settingsStore.setAudioSource(0);
                }
            }
        } else {
            if (isChecked) {
                settingsStore.setAudioSource(1);
                micSoundPref.setChecked(false);
            } else if (micSoundPref.isChecked()) {
                settingsStore.setAudioSource(2);
            } else {
                settingsStore.setAudioSource(0);
            }
        }
        notifyAudioSourceChanged();
        return false;
    }

    /**
     * Sends the fixed-status-bar state as an extra through the app context, limited to receivers
     * that hold the named permission.
     */
    private void broadcastFixedStatusBar(boolean isEnable) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.putExtra("recording_settings_fixed_status_bar", isEnable);
        broadcastIntent.setAction("com.oplusos.screenrecorder.FIXED_STATUS_BAR");
        AppContext.getContext().sendBroadcast(broadcastIntent, "oplus.permission.OPLUS_COMPONENT_SAFE");
    }

    /**
     * Shown after a camera denial for which no rationale may be shown; the positive button opens
     * the permission detail page for CAMERA, and the dialog is not cancelable. The instance is
     * kept in guideDialog so onStop can save and dismiss it.
     */
    private void showGuideSettingsDialog(Activity activity) {
        RecorderLog.debug("showGuideSettingsDialog");
        AlertDialogBuilder builder = new AlertDialogBuilder(activity);
        builder.setTitle(activity.getString(R.string.permission_guide_title, activity.getString(R.string.permission_guide_camera_title)))
                .setMessage(activity.getString(R.string.permission_guide_camera_message))
                .setPositiveButton(R.string.goto_set, (dialog, which) -> {
                    ArrayList<String> permission = new ArrayList<>();
                    permission.add(Manifest.permission.CAMERA);
                    PermissionJump.jumpPermissionDetail(activity, permission, activity.getString(R.string.app_name));
                    dialog.dismiss();
                })
                .setNegativeButton(R.string.recorder_clean_storage_cancel, (dialog, which) -> {
                    dialog.dismiss();
                })
                .create();
        builder.setCancelable(false);
        guideDialog = builder.create();
        guideDialog.show();
    }

    /**
     * Queries the switch state through SeedlingCommonUtil; a null activity skips the query, and
     * the callback keeps its own activity reference for posting.
     */
    private void requestControlTypeUpdate() {
        // 获取当前 Activity
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        SeedlingCommonUtil.querySeedlingSwitch(activity, aBoolean -> postShowOrHideControlType(activity, aBoolean));
    }

    /**
     * Returns while a previous panel is still added, so repeated taps or the argument-driven jump
     * in onResume do not stack two copies under resolutionDialogTag.
     */
    private void showResolutionDialog() {
        if (resolutionDialogFragment != null && resolutionDialogFragment.isAdded()) {
            return;
        }
        resolutionDialogFragment = new d_2();
        resolutionDialogFragment.J(new VideoResolutionPanelFragment());
        resolutionDialogFragment.I(true);
        resolutionDialogFragment.show(getChildFragmentManager(), resolutionDialogTag);
    }

    /**
     * Builds the encoding dialog from the parallel lists; a dialog already showing is left alone.
     * The stored encoding is the preselected index, forced to 0 when only one title exists, as in
     * syncPreferences. Titles are localized in a fresh array, so encodingTitles keeps its raw
     * text.
     */
    private void showEncodingDialog(View anchorView) {
        if (encodingDialog != null && encodingDialog.isShowing()) {
            return;
        }
        // tipsArray is filled from encodingValues, not encodingTips, and goes to ChoiceAdapter
        // beside the titles.
        CharSequence[] titles = (CharSequence[]) encodingTitles.toArray(new CharSequence[0]);
        CharSequence[] tipsArray = (CharSequence[]) encodingValues.toArray(new CharSequence[0]);
        int indexValue = settingsStore.getVideoEncoding();
        if (titles.length == 1) {
            indexValue = 0;
        }
        int count = titles.length;
        for (int i = 0; i < count; i++) {
            titles[i] = DeviceUtils.toLocalizedDigits(titles[i]);
        }
        ChoiceAdapter adapter = new ChoiceAdapter(getContext(), com.support.appcompat.R.layout.coui_select_dialog_singlechoice,
                tipsArray, titles, indexValue);
        AlertDialogBuilder builder = (AlertDialogBuilder) new AlertDialogBuilder(getContext(), com.support.appcompat.R.style.COUIAlertDialog_BottomAssignment)
                .setTitle(R.string.video_encode)
                .setSingleChoiceItems(adapter, indexValue, (dialogInterface, which) -> {
                    onEncodingSelected(titles, dialogInterface, which);
                })
                .setNegativeButton(R.string.recorder_clean_storage_cancel, null);
        // With isSupportHandPanel the dialog is built through k with the card and the saved tap
        // offset; otherwise a plain dialog is created.
        if (DeviceUtils.isSupportHandPanel()) {
            encodingDialog = builder.k(anchorView, encodingOffset);
        } else {
            encodingDialog = builder.create();
        }
        encodingDialog.show();
    }

    /**
     * Builds the frame-rate dialog, returning early when one is showing or the fragment has no
     * context; onFrameRateSelected turns the picked index back into a rate.
     */
    private void showFrameRateDialog(View anchorView) {
        if (frameRateDialog != null && frameRateDialog.isShowing()) {
            return;
        }
        Context context = getContext();
        if (context == null) {
            return;
        }
        CharSequence[] frameRates = frameRateEntries;
        int selectedIndex = 0;
        int count = frameRates.length;
        // Preselects the first entry whose text contains currentFrameRateText: with three entries
        // and a match on the second, the loop stops at 1. Without a match selectedIndex ends equal
        // to the entry count.
        for (int i = 0; i < count; i++) {
            if (String.valueOf(frameRates[i]).contains(currentFrameRateText)) {
                break;
            }
            selectedIndex++;
        }
        if (cachedMaxRate == null) {
            cachedMaxRate = EncoderCapabilityHelper.getRecordMaxLimitRate(context);
        }
        CharSequence summary;
        // A single summary text goes to the adapter: the max-rate message when both the fixed and
        // the dynamic limit are zero or below, otherwise the in-recording adjustment message.
        if (DeviceUtils.getFrameRateLimit(context) <= 0 && DeviceUtils.getDynamicFrameRateLimit(context) <= 0) {
            summary = getResources().getString(R.string.setting_dynamically_summary, cachedMaxRate);
        } else {
            summary = getString(R.string.dynamically_adjust_fps_in_recording);
        }
        CharSequence[] summaryArray = {summary};

        ChoiceAdapter adapter = new ChoiceAdapter(getContext(), com.support.appcompat.R.layout.coui_select_dialog_singlechoice,
                frameRates, summaryArray, selectedIndex);
        AlertDialogBuilder builder = (AlertDialogBuilder) new AlertDialogBuilder(getContext(), com.support.appcompat.R.style.COUIAlertDialog_BottomAssignment)
                .setTitle(R.string.frame_rate)
                .setSingleChoiceItems(adapter, selectedIndex, (dialogInterface, which) -> {
                    onFrameRateSelected(dialogInterface, which);
                })
                .setNegativeButton(R.string.recorder_clean_storage_cancel, null);
        // Same anchored-or-plain choice as in showEncodingDialog, using frameRateOffset.
        if (DeviceUtils.isSupportHandPanel()) {
            frameRateDialog = builder.k(anchorView, frameRateOffset);
        } else {
            frameRateDialog = builder.create();
        }
        frameRateDialog.show();
    }

    /**
     * Shows the mux-audio tips only when PermissionPrefs.isMuxAudioChecked and isHeadsetConnected
     * are both false; restoreChecked is passed on to DialogManager.showMuxTipsDialog.
     */
    private void showTipsDialog(boolean restoreChecked) {
        if (getContext() == null) {
            return;
        }
        RecorderLog.debug("showTipsDialog: isChecked: " + PermissionPrefs.isMuxAudioChecked(getContext()) +
                "; isWiredHeadsetOn: " + RecorderPlatformUtil.isHeadsetConnected(getContext()));
        if (!PermissionPrefs.isMuxAudioChecked(getContext()) &&
                !RecorderPlatformUtil.isHeadsetConnected(getContext())) {
            // Marks the dialog for saving in onStop and re-showing in onResume.
            tipsDialogShown = true;
            DialogManager.getInstance().showMuxTipsDialog(getContext(), restoreChecked);
        }
    }

    /**
     * Reflects the stored audio source onto the two switches, using the values listed above
     * handleMicSoundChange; any other value leaves both as they were. setChecked here does not
     * invoke onPreferenceChange, so nothing is written back.
     */
    private void updateSwitchStates() {
        int audioSource = settingsStore.getAudioSource();
        if (!RecorderPlatformUtil.hasInternalAudioRecord()) {
            systemSoundPref.setVisible(false);
        } else {
            systemSoundPref.setVisible(true);
        }
        if (audioSource == 0) {
            systemSoundPref.setChecked(false);
            micSoundPref.setChecked(false);
        } else if (audioSource == 2) {
            systemSoundPref.setChecked(false);
            micSoundPref.setChecked(true);
        } else if (audioSource == 1) {
            systemSoundPref.setChecked(true);
            micSoundPref.setChecked(false);
        } else if (audioSource == 4) {
            systemSoundPref.setChecked(true);
            micSoundPref.setChecked(true);
        }
    }

    /**
     * The feedback entry shows only when the FeedBackProvider module is available; its title comes
     * from SettingDataManagerComponentProvider.
     */
    private void updateFeedbackEntry() {
        if (ModuleChecker.isAvailable("FeedBackProvider")) {
            feedbackPref.setVisible(true);
            feedbackPref.setTitle(SettingDataManagerComponentProvider.getFeedBackEntry(getContext()));
        } else {
            feedbackPref.setVisible(false);
        }
    }

    /**
     * Shows the switch when RecorderPlatformUtil.isNotSupported returns true, then stores and
     * broadcasts the given value, so each syncPreferences call re-sends the stored state. When it
     * returns false the switch is hidden and nothing is sent.
     */
    private void updateFixedStatusBarSwitch(boolean showFixedStatusBar) {
        boolean showSwitch = RecorderPlatformUtil.isNotSupported();
        RecorderLog.debug("isShowFixedStatusBarSwitch: " + showSwitch);
        if (showSwitch) {
            fixedStatusBarPref.setVisible(true);
            fixedStatusBarPref.setChecked(showFixedStatusBar);
            settingsStore.setFixedStatusBar(showFixedStatusBar);
            broadcastFixedStatusBar(showFixedStatusBar);
            RecorderLog.debug("isFixedStatusBar: " + showFixedStatusBar);
        } else {
            fixedStatusBarPref.setVisible(false);
        }
    }

    /**
     * Skipped without a context or store. frameRateSummaryFor may rewrite the stored rate before
     * its label is localized and kept in currentFrameRateText for dialog preselection.
     */
    private void updateFrameRateSummary(Context context) {
        if (context == null || settingsStore == null) {
            return;
        }
        int frameRate = settingsStore.getFrameRate();
        currentFrameRateText = DeviceUtils.localizeDigits(frameRateSummaryFor(context, frameRate));
        frameRatePref.U0(currentFrameRateText);
    }

    @Override
    public String getTitle() {
        return getString(R.string.app_name);
    }

    /**
     * Every switch change lands here. When Settings.System.canWrite is false every change is
     * rejected, the switch keeps its state and a guide dialog is shown.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        String key = preference.getKey();
        if (!Settings.System.canWrite(getActivity())) {
            DialogManager.getInstance().showGuideDialog(getActivity());
            return false;
        }
        if ("pref_key_show_touches".equals(key)) {
            boolean isChecked = (Boolean) newValue;
            DcsReporter.reportTouchesState(getActivity(), isChecked);
            settingsStore.setRecordTouches(isChecked);
        } else if ("pref_key_enable_camera".equals(key)) {
            boolean isChecked = (Boolean) newValue;
            Activity active = getActivity();
            // Turning the camera on without CAMERA permission starts a request with code 4 and
            // rejects the toggle; onRequestPermissionsResult checks the switch itself when the
            // grant arrives. Turning it off never needs the permission.
            if (isChecked && active.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                // 如果没权限，申请权限
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 4);
                return false;
            }
            // 设置开关
            DcsReporter.reportCameraEnable(getActivity(), isChecked);
            settingsStore.setCameraEnabled(isChecked);
        } else if ("pref_key_enable_screen_off_pause".equals(key)) {
            boolean isChecked = (Boolean) newValue;
            settingsStore.setScreenOffPauseEnabled(isChecked);
            DcsReporter.reportAutoPauseEnable(getActivity(), isChecked);
        } else if ("pref_key_record_system_sound".equals(key)) {
            boolean isChecked = (Boolean) newValue;
            DcsReporter.reportSystemSound(getActivity(), isChecked);
            // The audio branches return true directly; the handlers' own false result is ignored.
            handleSystemSoundChange(isChecked);
            return true;
        } else if ("pref_key_record_mic_sound".equals(key)) {
            boolean isChecked = (Boolean) newValue;
            DcsReporter.reportMicEnable(getActivity(), isChecked);
            handleMicSoundChange(isChecked);
            return true;
        } else if ("pref_key_fixed_status_bar".equals(key)) {
            // updateFixedStatusBarSwitch stores and broadcasts the new value, then control reaches
            // the final return true.
            updateFixedStatusBarSwitch((Boolean) newValue);
        } else if ("pref_key_block_notify".equals(key)) {
            settingsStore.setBlockNotifyEnabled((Boolean) newValue);
        }
        return true;
    }

    /**
     * Re-syncs the screen, returning early without a context or store. On the isMtkPlatform path a
     * stored 60 fps with fewer than three entries falls back to 30, because with two entries
     * frameRateValueAt only offers 0 and 30.
     */
    public void refreshOnResume() {
        if (getContext() == null || settingsStore == null) {
            return;
        }
        if (RecorderPlatformUtil.isMtkPlatform()) {
            initFrameRateEntries(getContext());
            if (settingsStore.getFrameRate() == 60 &&
                    frameRateEntries != null &&
                    frameRateEntries.length < 3) {
                settingsStore.setFrameRate(30);
                updateFrameRateSummary(getContext());
            }
        }
        syncPreferences();
    }

    /**
     * Receives a card view for an id from RecordSettingsJumpPreference. A dialog restored from
     * saved state opens here on that card: the flag is cleared first so later binds do not reopen
     * it, and the saved offset is rescaled to the card's current size. With isSupportHandPanel
     * scaleOffset runs a second time, which changes nothing because the first call already stored
     * the new size.
     */
    @Override
    public void onBind(String id, View cardView) {
        RecorderLog.debug("onBind key:" + id);
        if ("pref_key_frame_rate".equals(id)) {
            if (frameRateDialogRequested && isAdded()) {
                frameRateDialogRequested = false;
                frameRateOffset = scaleOffset(cardView, frameRateOffset);
                if (DeviceUtils.isSupportHandPanel()) {
                    frameRateOffset = scaleOffset(cardView, frameRateOffset);
                }
                showFrameRateDialog(cardView);
            }
        } else if ("pref_key_video_encoding".equals(id)) {
            if (encodingDialogRequested && isAdded()) {
                encodingDialogRequested = false;
                encodingOffset = scaleOffset(cardView, encodingOffset);
                if (DeviceUtils.isSupportHandPanel()) {
                    encodingOffset = scaleOffset(cardView, encodingOffset);
                }
                showEncodingDialog(cardView);
            }
        }
    }

    /**
     * Click handler for the jump entries; a rejected fast click returns false. Feedback goes
     * through ModuleChecker, and a thrown exception is logged and returns false; a failed
     * AboutActivity start is handled the same way. Any other preference returns false.
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (isClickTooFast()) {
            return false;
        }
        if (preference == resolutionPref) {
            showResolutionDialog();
            return true;
        }
        if (preference == feedbackPref) {
            try {
                if (ModuleChecker.isAvailable("FeedBackProvider")) {
                    ModuleChecker.execute(new ActionRequest.Builder("FeedBackProvider",
                            "doFeedback")
                            .setContext(new WeakReference<>(getActivity()))
                            .build());
                }
            } catch (Exception e) {
                RecorderLog.error("enter feedback failed:" + e.getMessage());
                return false;
            }
            return true;
        }

        if (preference == aboutPref) {
            try {
                Intent intent = new Intent(getContext(), AboutActivity.class);
                startActivity(intent);
                return true;
            } catch (Exception e) {
                RecorderLog.error("startRecord AboutActivity activity failed" + e.getMessage());
                return false;
            }
        }

        if (preference == controlTypeJumpPref) {
            PermissionJump.jumpSeedlingSwitchPage(getActivity());
            return true;
        }
        return false;
    }


    /**
     * Receives a tapped view and a tap position; the view tag selects the dialog. The position and
     * the card size are kept so onStop can save them and a later onBind can rescale the position
     * if the card's size changes.
     */
    @Override
    public void i(View view, int x, int y) {
        RecorderLog.debug("onClick view tag:" + view.getTag());
        if (isClickTooFast()) {
            RecorderLog.error("onClick click quickly");
            return;
        }
        if ("pref_key_frame_rate".equals(view.getTag())) {
            frameRateOffset.x = x;
            frameRateOffset.y = y;
            anchorWidth = view.getWidth();
            anchorHeight = view.getHeight();
            showFrameRateDialog(view);
        } else if ("pref_key_video_encoding".equals(view.getTag())) {
            encodingOffset.x = x;
            encodingOffset.y = y;
            anchorWidth = view.getWidth();
            anchorHeight = view.getHeight();
            showEncodingDialog(view);
        }
    }

    /**
     * Only request 100 with result 200 on the isMtkPlatform path is handled: the frame-rate
     * entries are rebuilt, and a stored 60 fps drops to 30 when the rebuilt list has fewer than
     * three entries, as in refreshOnResume.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (getContext() == null || settingsStore == null) {
            return;
        }
        if (RecorderPlatformUtil.isMtkPlatform()
                && requestCode == 100
                && resultCode == 200) {
            RecorderLog.debug("onActivityResult start call initFrameRateData");
            initFrameRateEntries(getContext());
            if (settingsStore.getFrameRate() == 60 &&
                    frameRateEntries != null &&
                    frameRateEntries.length < 3) {
                settingsStore.setFrameRate(30);
                updateFrameRateSummary(getContext());
            }
        }
    }

    /**
     * Sets the store before any preference work, since onCreatePreferences and the listener both
     * read settingsStore; the six registrations here pair with the unregistrations in onDetach.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        settingsStore = RecorderSettings.getInstance(getActivity().getApplicationContext());
        EventBus.getInstance().register(RecordEventType.AUDIO_SOURCE_CHANGE_FROM_FLOAT, eventListener);
        EventBus.getInstance().register(RecordEventType.ALREADY_IN_RECORDING, eventListener);
        EventBus.getInstance().register(RecordEventType.QUIT_RECORD_SERVICE, eventListener);
        EventBus.getInstance().register(RecordEventType.RESET_MODIFY_SETTING, eventListener);
        EventBus.getInstance().register(RecordEventType.FOREGROUND_SERVICE_START, eventListener);
        EventBus.getInstance().register(RecordEventType.EXP_WHATSAPP_VOIP, eventListener);
    }

    /**
     * Pauses the header animation and closes both dialogs. frameRateDialog is dismissed directly
     * because dismissFrameRateDialog returns early while isPaused is set, which holds after
     * onPause.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (headerPref != null) {
            headerPref.pauseAnimation();
        }
        if (frameRateDialog != null) {
            frameRateDialog.dismiss();
        }
        dismissEncodingDialog();
    }

    /**
     * Unregisters the same six types onAttach registered; MUX_AUDIO_MODE is removed separately in
     * onStop.
     */
    @Override
    public void onDetach() {
        EventBus.getInstance().unregister(RecordEventType.AUDIO_SOURCE_CHANGE_FROM_FLOAT, eventListener);
        EventBus.getInstance().unregister(RecordEventType.ALREADY_IN_RECORDING, eventListener);
        EventBus.getInstance().unregister(RecordEventType.QUIT_RECORD_SERVICE, eventListener);
        EventBus.getInstance().unregister(RecordEventType.RESET_MODIFY_SETTING, eventListener);
        EventBus.getInstance().unregister(RecordEventType.FOREGROUND_SERVICE_START, eventListener);
        EventBus.getInstance().unregister(RecordEventType.EXP_WHATSAPP_VOIP, eventListener);
        super.onDetach();
    }

    /**
     * The home button finishes the hosting activity, and the item is still passed to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            getActivity().finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
    }

    /**
     * Handles the camera request from onPreferenceChange (code 4). A grant checks the switch,
     * reports and stores it, since the original toggle was rejected. On denial, when
     * shouldShowRequestPermissionRationale is false, as after the user asked not to be prompted
     * again, a dialog leads to the permission settings. Empty result arrays are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 4) {
            if (permissions.length > 0 && grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    cameraPref.setChecked(true);
                    DcsReporter.reportCameraEnable(getActivity(), true);
                    settingsStore.setCameraEnabled(true);
                } else {
                    boolean first = shouldShowRequestPermissionRationale(permissions[0]);
                    if (!first) {
                        showGuideSettingsDialog(getActivity());
                    }
                }
            }
        }
    }

    /**
     * Re-syncs the screen on every resume, re-queries the control type after a stop, subscribes to
     * MUX_AUDIO_MODE until onStop and announces ENTER_SETTING_PAGE.
     */
    @Override
    public void onResume() {
        super.onResume();
        RecorderLog.debug("RecordSettingFragment onResume");
        isPaused = false;
        syncPreferences();
        if (controlTypeCheckPending) {
            controlTypeCheckPending = false;
            requestControlTypeUpdate();
        }
        EventBus.getInstance().register(RecordEventType.MUX_AUDIO_MODE, eventListener);
        EventBus.getInstance().post(new RecordEvent(RecordEventType.ENTER_SETTING_PAGE));
        // Brings the tips dialog back after onStop dismissed it, with the checkbox state captured
        // there.
        if (tipsDialogShown) {
            showTipsDialog(tipsChecked);
        }
        // Launch arguments request one-shot actions, the resolution panel or the camera switch;
        // clearing them keeps the action from repeating on the next resume. When a switch_type
        // argument was handled in onViewCreated, the arguments are already null here.
        if (getArguments() == null) {
            return;
        }
        boolean shouldJumpClaritySettingsPage = getArguments().getBoolean("shouldJumpClaritySettingsPage");
        if (shouldJumpClaritySettingsPage) {
            showResolutionDialog();
            setArguments(null);
        } else if (getArguments().getBoolean("shouldRequestPermissions")) {
            // performClick runs the camera toggle through onPreferenceChange, which requests the
            // permission when needed.
            cameraPref.performClick();
            setArguments(null);
        }
    }

    /**
     * savedState is merged only when non-empty and then dropped, so a second save without another
     * onStop adds none of those keys.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (savedState != null && outState != null && !savedState.isEmpty()) {
            outState.putAll(savedState);
            savedState = null;
        }
    }

    /**
     * Snapshots which dialogs are open, dismisses the tips and guide dialogs and records
     * everything in savedState for onSaveInstanceState; a reused bundle is cleared first so keys
     * from an earlier stop do not survive.
     */
    @Override
    public void onStop() {
        super.onStop();
        controlTypeCheckPending = true;
        if (savedState == null) {
            savedState = new Bundle();
        } else {
            savedState.clear();
        }
        if (tipsDialogShown) {
            savedState.putBoolean(tipsDialogStateKey, true);
            // The checkbox state is read before the tips dialog is dismissed and kept in
            // tipsChecked for onResume.
            tipsChecked = DialogManager.getInstance().isDialogChecked();
            savedState.putBoolean(checkboxStateKey, tipsChecked);
            DialogManager.getInstance().dismissMuxTipsDialog();
        }
        boolean frameVisible = frameRateDialog != null && frameRateDialog.isShowing();
        // A dialog still waiting for its card, marked by the requested flag, counts as open, so a
        // second stop before it binds keeps the state.
        if (frameRateDialogRequested || frameVisible) {
            savedState.putBoolean(frameRateDialogStateKey, true);
            savedState.putInt(frameRateOffsetXKey, frameRateOffset.x);
            savedState.putInt(frameRateOffsetYKey, frameRateOffset.y);
            savedState.putInt(anchorWidthKey, anchorWidth);
            savedState.putInt(anchorHeightKey, anchorHeight);
        }
        boolean encodeVisible = encodingDialog != null && encodingDialog.isShowing();
        if (encodingDialogRequested || encodeVisible) {
            savedState.putBoolean(encodingDialogStateKey, true);
            savedState.putInt(encodingOffsetXKey, encodingOffset.x);
            savedState.putInt(encodingOffsetYKey, encodingOffset.y);
            savedState.putInt(anchorWidthKey, anchorWidth);
            savedState.putInt(anchorHeightKey, anchorHeight);
        }
        // The guide dialog is saved and dismissed; onViewStateRestored builds a new one instead of
        // reusing this instance.
        if (guideDialog != null && guideDialog.isShowing()) {
            savedState.putBoolean(guideDialogStateKey, true);
            guideDialog.dismiss();
        }
        // Pairs with the registration in onResume.
        EventBus.getInstance().unregister(RecordEventType.MUX_AUDIO_MODE, eventListener);
    }

    /**
     * Runs the switch_type handling once the view exists, before onResume reads the arguments.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        doBreenoInstructions();
    }

    /**
     * Reads back what onStop saved. The tips and guide dialogs are shown at once, while the
     * anchored dialogs only get their flags, offsets and anchor size; restoreAnchoredDialogs is
     * posted to the list view, and the dialog itself opens from onBind.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState == null) {
            return;
        }
        if (savedInstanceState.getBoolean(tipsDialogStateKey, false)) {
            showTipsDialog(savedInstanceState.getBoolean(checkboxStateKey, false));
        }
        if (savedInstanceState.getBoolean(guideDialogStateKey, false)) {
            showGuideSettingsDialog(getActivity());
        }
        if (savedInstanceState.getBoolean(frameRateDialogStateKey, false)) {
            frameRateDialogRequested = true;
            frameRateOffset.x = savedInstanceState.getInt(frameRateOffsetXKey, 0);
            frameRateOffset.y = savedInstanceState.getInt(frameRateOffsetYKey, 0);
            anchorWidth = savedInstanceState.getInt(anchorWidthKey, 0);
            anchorHeight = savedInstanceState.getInt(anchorHeightKey, 0);
        }
        if (savedInstanceState.getBoolean(encodingDialogStateKey, false)) {
            encodingDialogRequested = true;
            encodingOffset.x = savedInstanceState.getInt(encodingOffsetXKey, 0);
            encodingOffset.y = savedInstanceState.getInt(encodingOffsetYKey, 0);
            anchorWidth = savedInstanceState.getInt(anchorWidthKey, 0);
            anchorHeight = savedInstanceState.getInt(anchorHeightKey, 0);
        }
        if (frameRateDialogRequested || encodingDialogRequested) {
            View listView = getListView();
            if (listView != null) {
                listView.post(() -> restoreAnchoredDialogs());
            }
        }
    }

    /**
     * Applies a switch_type argument (sys_open, sys_close, mic_open or mic_close) by toggling the
     * matching audio switch, but only when its current state differs: sys_open with system sound
     * already on does nothing. Without the view or either switch it only logs.
     */
    public void doBreenoInstructions() {
        String switchType = null;
        Bundle bundle = getArguments();
        if (bundle != null) {
            switchType = bundle.getString("switch_type");
            RecorderLog.debug("doBreenoInstructions switchType：" + switchType);
        }
        View view = getView();
        if (TextUtils.isEmpty(switchType) || view == null || micSoundPref == null || systemSoundPref == null) {
            RecorderLog.error("doBreenoInstructions view is null");
            return;
        }
        // Clearing the arguments makes the instruction one-shot; it also drops any other launch
        // arguments before onResume reads them.
        setArguments(null);
        //button states
        boolean sysChecked = systemSoundPref.isChecked();
        boolean micChecked = micSoundPref.isChecked();
        RecorderLog.debug("doBreenoInstructions switchType:" + switchType + " sysChecked:" + sysChecked + " micChecked:" + micChecked);

        // case 1 turn on system sound
        boolean case1 = "sys_open".equals(switchType) && !sysChecked;
        // case 2 turn off system sound
        boolean case2 = "sys_close".equals(switchType) && sysChecked;
        // case 3 turn on mic sound
        boolean case3 = "mic_open".equals(switchType) && !micChecked;
        // case 4 turn off mic sound
        boolean case4 = "mic_close".equals(switchType) && micChecked;

        // The toggle runs 500 ms after this call, through the view's message queue.
        if (case1 || case2) {
            view.postDelayed(this::dismissSystemSoundDialog, 500);
        } else {
            if (case3 || case4) {
                view.postDelayed(this::dismissMicDialog, 500);
            }
        }
    }

    /**
     * Order matters: bindPreferences fills every field the later steps use, and settingsStore is
     * already set by onAttach. syncPreferences can run before initFrameRateEntries because the
     * summary path reads only the resource array, not frameRateEntries.
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        super.onCreatePreferences(savedInstanceState, rootKey);
        addPreferencesFromResource(R.xml.recorder_home_page_settings);
        bindPreferences();
        requestControlTypeUpdate();
        updateFooterSummary();
        syncPreferences();
        initFrameRateEntries(getContext());
    }

    /**
     * The footer text differs for tablets; a missing footer preference is skipped.
     */
    private void updateFooterSummary() {
        ClickblePreference footerSummary = (ClickblePreference) findPreference("recorder_footer_summary");
        if (footerSummary != null) {
            int id;
            if (RecorderPlatformUtil.isTablet()) {
                id = R.string.summary_flat_tip;
            } else {
                id = R.string.summary_tip;
            }
            footerSummary.setSummary(getText(id));
        }
    }

    /**
     * Loads the frame-rate labels. On the isMtkPlatform path the alternative array replaces them
     * when EncoderCapabilityHelper rejects the stored encoding at the configured resolution.
     * Digits are localized in place, so each call starts again from the resource.
     */
    private void initFrameRateEntries(Context context) {
        frameRateEntries = getResources().getStringArray(R.array.frame_rate_array);
        if (RecorderPlatformUtil.isMtkPlatform()) {
            Pair<Integer, Integer> supportedResolution = ConfigLoader.getInstance(context).getResolution();
            if (!EncoderCapabilityHelper.isResolutionSupported(RecorderSettings.getInstance(context).getVideoEncoding(),
                    (Integer) supportedResolution.getFirst(), (Integer) supportedResolution.getSecond(), true)) {
                frameRateEntries = getResources().getStringArray(R.array.mtk_frame_rate_array);
            }
        }
        int size = frameRateEntries.length;
        for (int i = 0; i < size; i++) {
            frameRateEntries[i] = DeviceUtils.toLocalizedDigits(frameRateEntries[i]);
        }
    }

    /**
     * Looks up every preference by key, wires this fragment as change or click listener and loads
     * the encoding lists; the fields are all assigned before the context check, so they are set
     * even when it returns early.
     */
    private void bindPreferences() {
        preferenceScreen = (PreferenceScreen) findPreference("recorder_settings");

        systemSoundPref = (COUISwitchPreference) findPreference("pref_key_record_system_sound");
        systemSoundPref.setSummary(getString(R.string.record_with_max_volume));
        micSoundPref = (COUISwitchPreference) findPreference("pref_key_record_mic_sound");
        resolutionPref = (COUIJumpPreference) findPreference("pref_key_resolution_entrance");
        fixedStatusBarPref = (COUISwitchPreference) findPreference("pref_key_fixed_status_bar");
        showTouchesPref = (COUISwitchPreference) findPreference("pref_key_show_touches");

        controlTypeCategory = (COUIPreferenceCategory) findPreference("pref_key_control_type");
        controlTypeItemPref = (RecordControlTypePreference) findPreference("pref_key_control_type_item");
        controlTypeJumpPref = (COUIJumpPreference) findPreference("pref_key_control_type_jump");

        cameraPref = (COUISwitchPreference) findPreference("pref_key_enable_camera");
        cameraPref.setSummary(getString(R.string.sync_record_front_camera));

        screenOffPausePref = (COUISwitchPreference) findPreference("pref_key_enable_screen_off_pause");
        screenOffPausePref.setSummary(getResources().getQuantityString(R.plurals.setting_screen_off_record_message, 6, 6));
        frameRatePref = (RecordSettingsJumpPreference) findPreference("pref_key_frame_rate");
        blockNotifyPref = (COUISwitchPreference) findPreference("pref_key_block_notify");
        videoEncodingPref = (RecordSettingsJumpPreference) findPreference("pref_key_video_encoding");

        feedbackPref = (COUIJumpPreference) findPreference("pref_key_feedback_entrance");
        aboutPref = (COUIJumpPreference) findPreference("pref_key_about");
        headerPref = (RecordSettingsHeaderPreference) findPreference("pref_key_record_settings");

        fixedStatusBarPref.setOnPreferenceChangeListener(this);
        cameraPref.setOnPreferenceChangeListener(this);
        screenOffPausePref.setOnPreferenceChangeListener(this);
        showTouchesPref.setOnPreferenceChangeListener(this);
        systemSoundPref.setOnPreferenceChangeListener(this);
        micSoundPref.setOnPreferenceChangeListener(this);
        blockNotifyPref.setOnPreferenceChangeListener(this);
        resolutionPref.setOnPreferenceClickListener(this);
        controlTypeJumpPref.setOnPreferenceClickListener(this);
        frameRatePref.setListeners(this, this);
        videoEncodingPref.setListeners(this, this);
        feedbackPref.setOnPreferenceClickListener(this);
        aboutPref.setOnPreferenceClickListener(this);

        // Copied into ArrayLists because Arrays.asList returns a fixed-size list, on which the
        // remove calls below would throw.
        encodingTitles = new ArrayList<>(Arrays.asList(getResources().getTextArray(R.array.video_encoding_titles)));
        encodingValues = new ArrayList<>(Arrays.asList(getResources().getTextArray(R.array.setting_video_encoding)));
        encodingTips = new ArrayList<>(Arrays.asList(getResources().getTextArray(R.array.video_encoding_tips)));
        if (!EncoderCapabilityHelper.isH265EncoderSupported()) {
            encodingTitles.remove(0);
            encodingValues.remove(0);
            encodingTips.remove(0);
        }
        Context context = getContext();
        if (context == null) {
            return;
        }
        // Only one control-type form remains in the hierarchy: the jump entry when isAboveSdk34 is
        // true, the category otherwise.
        if (DeviceUtils.isAboveSdk34()) {
            preferenceScreen.removePreferenceRecursively("pref_key_control_type");
        } else {
            preferenceScreen.removePreferenceRecursively("pref_key_control_type_jump");
        }
        // If a recording service is already running, the control type is locked, and the camera
        // switch is locked too unless the permission is granted, much like the
        // FOREGROUND_SERVICE_START handling.
        if (RecorderServiceHelper.isRecorderServiceRunning(context)) {
            controlTypeCategory.setEnabled(false);
            controlTypeJumpPref.setEnabled(false);
            if (context.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                cameraPref.setEnabled(false);
            }
        }
    }

    /**
     * Stores the chosen encoding. On the isMtkPlatform path the encoding also affects 1440 support
     * and frame-rate options: the resolution summary is refreshed when isSupport1440 flips across
     * the change, the entries are rebuilt, and a stored 60 fps drops to 30 when the new encoding
     * cannot do it at the configured resolution.
     */
    private void applyEncodingIndex(int value) {
        if (getContext() == null || settingsStore == null) {
            return;
        }
        if (!RecorderPlatformUtil.isMtkPlatform()) {
            settingsStore.setVideoEncoding(value);
            return;
        }
        boolean is1440 = RecorderPlatformUtil.isSupport1440(getContext());
        settingsStore.setVideoEncoding(value);
        if (is1440 != RecorderPlatformUtil.isSupport1440(getContext())) {
            RecorderLog.debug("checkResolutionAndFrameRate , update preference");
            updateResolutionSummary();
        }
        initFrameRateEntries(getContext());
        Pair<Integer, Integer> supportedResolution = ConfigLoader.getInstance(getContext()).getResolution();
        if (settingsStore.getFrameRate() == 60
                && !EncoderCapabilityHelper.isResolutionSupported(value, (Integer) supportedResolution.getFirst(),
                (Integer) supportedResolution.getSecond(), true)) {
            RecorderLog.debug("checkResolutionAndFrameRate not support 60fps, update to 30fps");
            settingsStore.setFrameRate(30);
            updateFrameRateSummary(getContext());
        }
    }

    /**
     * Does nothing while paused. Otherwise also dismisses a fragment under the androidx preference
     * dialog tag when it is an e_2, then the frame-rate dialog.
     */
    private void dismissFrameRateDialog() {
        if (isPaused) {
            return;
        }
        Fragment prevDialog = getFragmentManager().
                findFragmentByTag("androidx.preference.PreferenceFragment.DIALOG");
        if (prevDialog instanceof com.coui.appcompat.preference.e_2) {
            ((com.coui.appcompat.preference.e_2) prevDialog).dismiss();
            RecorderLog.debug("closeOrientationDialog");
        }
        if (frameRateDialog != null) {
            frameRateDialog.dismiss();
        }
    }

    private void dismissEncodingDialog() {
        if (encodingDialog != null) {
            encodingDialog.dismiss();
        }
    }

    private void dismissGuideDialog() {
        if (guideDialog != null) {
            guideDialog.dismiss();
        }
    }

    /**
     * Maps a stored rate to its label in frame_rate_array, snapping near-threshold rates and
     * writing the snap back to the store. With threshold 120 and rate 115, delta 5 lies in 1..10,
     * so the store gets 120 and entry 1 is returned; rate 30 gives delta 90, no snap, entry 2;
     * rate 0 gives entry 0; any other rate, such as 45, gives the last entry.
     */
    private String frameRateSummaryFor(Context context, int rate) {
        String[] entries = context.getResources().getStringArray(R.array.frame_rate_array);
        SettingsPageProvider adapter = new SettingsPageProvider(context);
        int threshold = adapter.getThreshold(1);
        int delta = Math.abs(rate - threshold);
        int supportedModesSize = adapter.getModes().size();

        boolean denseSentinel = (delta > 0 && delta <= 10) && supportedModesSize > 0;
        if (denseSentinel) {
            settingsStore.setFrameRate(threshold);
            rate = threshold;
        }
        if (threshold == rate) {
            return entries[1];
        }
        switch (rate) {
            case 30:
                return entries[2];
            case 60:
                return entries[1];
            case 0:
                return entries[0];
            default:
                return entries[entries.length - 1];
        }
    }

    /**
     * Rescales a saved tap offset to the card's current size and records that size. A saved width
     * of 1000 with x 300 and a card now 800 wide gives ratio 0.8, x 240, and anchorWidth becomes
     * 800. A zero on either side, or an unchanged size, keeps that coordinate; each axis is
     * handled on its own.
     */
    private Point scaleOffset(View anchorView, Point original) {
        int outX = anchorView.getWidth();
        int scaledHeight = anchorView.getHeight();
        int adjustedX = original.x;
        int adjustedY = original.y;

        if ((outX != anchorWidth) && (outX > 0) && (anchorWidth > 0)) {
            float ratio = (float) outX / anchorWidth;
            adjustedX = (int) (adjustedX * ratio);
            anchorWidth = outX;
        }

        if ((scaledHeight != anchorHeight) && (scaledHeight > 0) && (anchorHeight > 0)) {
            float ratio = (float) scaledHeight / anchorHeight;
            adjustedY = (int) (adjustedY * ratio);
            anchorHeight = scaledHeight;
        }
        return new Point(adjustedX, adjustedY);
    }

    /**
     * Turns a dialog index back into a rate: the list is 0, then the threshold only with three
     * entries, then 30. With three entries index 1 gives the threshold and 2 gives 30; with two,
     * index 1 gives 30. Null or empty entries give 0.
     */
    private int frameRateValueAt(Context context, int which) {
        int result = 0;
        if (frameRateEntries != null && frameRateEntries.length > 0) {
            int size = frameRateEntries.length;
            ArrayList<Integer> rates = new ArrayList<>();
            rates.add(0);
            if (size == 3) {
                SettingsPageProvider adapter = new SettingsPageProvider(context);
                rates.add(adapter.getThreshold(1));
            }
            rates.add(30);
            result = rates.get(which);
        }
        return result;
    }

    /**
     * Returns the string at idx, or null when idx is past the end of the array.
     */
    private String arrayItemAt(int arrayResId, int idx) {
        String[] items = getResources().getStringArray(arrayResId);
        if (idx <= items.length - 1) {
            return items[idx];
        } else {
            return null;
        }
    }

    /**
     * Builds the resolution summary. Levels below 3 pair the title with an item from
     * video_resolution_summary_array, shifted by one when isSupport1440 is false: level 1 then
     * uses item 2. Level 3 and up uses the custom size and bit-rate indexes, both shifted by one
     * when isSupport1440 is true.
     */
    private void updateResolutionSummary() {
        int resLevel = ConfigLoader.getInstance(getContext().getApplicationContext()).getResolutionLevel();
        String title = arrayItemAt(R.array.recorder_video_resolution_title_names, resLevel);
        boolean is1440 = RecorderPlatformUtil.isSupport1440(getActivity().getApplicationContext());
        if (resLevel < 3) {
            if (!is1440) {
                resLevel = resLevel + 1;
            }
            String summary = title + " (" +
                    arrayItemAt(R.array.video_resolution_summary_array, resLevel) + ")";
            resolutionPref.U0(DeviceUtils.localizeDigits(summary));

        } else {
            int sizeIdx = ConfigLoader.getInstance(getContext().getApplicationContext())
                    .getCustomResolutionLevel();
            int bitRateIdx = settingsStore.getCustomBitRateLevel();
            if (is1440) {
                sizeIdx = sizeIdx + 1;
                bitRateIdx = bitRateIdx + 1;
            }
            String summary = title + " (" +
                    arrayItemAt(R.array.video_resolution_array, sizeIdx) +
                    ", " +
                    arrayItemAt(R.array.video_bit_rate_array, bitRateIdx) + ")";
            resolutionPref.U0(DeviceUtils.localizeDigits(summary));
        }
    }

}

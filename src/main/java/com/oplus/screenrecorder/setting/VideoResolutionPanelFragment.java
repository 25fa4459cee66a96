/*
 * Hosts VideoResolutionSettingFragment as a child and keeps the latest selection that the child
 * reports through ResolutionListener. That selection is written to RecorderSettings only when the
 * ensure toolbar item is tapped. z attaches the listener, commits the child into container r(),
 * builds the toolbar and then fetches RecorderSettings from the application context. Cancel only
 * dismisses the parent d_2, so the held selection is dropped. Ensure writes the fields, asks a
 * RecordSettingFragment two levels up to refreshOnResume, lets the child report through
 * saveSettings, and then dismisses the panel.
 */
package com.oplus.screenrecorder.setting;

import android.app.Dialog;
import android.content.Context;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.display.RecorderSettings;
import app.display.TagLogger;

import com.coui.appcompat.panel.d_2;
import com.coui.appcompat.panel.j_2;
import com.coui.appcompat.toolbar.COUIToolbar;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class VideoResolutionPanelFragment extends j_2 {

    /**
     * Has no members; the public constructor that takes a DefaultConstructorMarker only delegates
     * to the private one.
     */
    public static final Companion Companion = new Companion(null);

    private static final TagLogger logger = TagLogger.FACTORY.create("VideoResolutionPanelFragment");

    /**
     * Null until z runs, so every write in onEnsureClick checks it first.
     */
    private RecorderSettings settingsManager;

    private VideoResolutionSettingFragment settingFragment;

    /**
     * The three selection fields stay null until the child first calls back; on ensure, a null
     * field is skipped rather than written.
     */
    private Integer resolutionIndex;

    private Integer bitRateIndex;

    /**
     * Position of the checked entry in the child's list: 0 to 2 for the fixed levels, 3 for
     * custom.
     */
    private Integer resolutionLevel;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public VideoResolutionPanelFragment() {
        // Created once per panel, so the same child receives the listener in z and the
        // saveSettings call on ensure.
        this.settingFragment = new VideoResolutionSettingFragment();
    }

    /**
     * Calls super.C first, then reaches the dialog through the parent fragment; if the parent is
     * not a d_2, or its dialog is not a COUIBottomSheetDialog, the color step is skipped instead
     * of failing.
     */
    @Override
    public void C(Boolean visible) {
        d_2 dialogParent;
        com.coui.appcompat.panel.COUIBottomSheetDialog dialogParent2;
        super.C(visible);
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof d_2) {
            dialogParent = (d_2) parentFragment;
        } else {
            dialogParent = null;
        }
        Dialog dialog = dialogParent != null ? dialogParent.getDialog() : null;
        if (dialog instanceof com.coui.appcompat.panel.COUIBottomSheetDialog) {
            dialogParent2 = (com.coui.appcompat.panel.COUIBottomSheetDialog) dialog;
        } else {
            dialogParent2 = null;
        }
        // Tint the panel dialog with the card surface color
        if (dialogParent2 != null) {
            dialogParent2.l2(h0.a_2.a(getContext(), com.support.appcompat.R.attr.couiColorSurfaceWithCard));
        }
    }

    /**
     * Makes the toolbar from y() visible, centers the resolution title (null when no activity is
     * attached) and inflates menu_panel_cancel. Its cancel and ensure items are routed to the
     * static handlers before the toolbar is passed to I.
     */
    private final void initToolbar() {
        COUIToolbar toolBar;
        toolBar = y();
        toolBar.setVisibility(View.VISIBLE);
        Context activity = getActivity();
        String str = null;
        if (activity != null) {
            str = activity.getString(R.string.resolution);
        }
        toolBar.setTitle(str);
        toolBar.setIsTitleCenterStyle(true);
        toolBar.inflateMenu(R.menu.menu_panel_cancel);
        final VideoResolutionPanelFragment videoResolutionPanelFragment = this;
        MenuItem findItem = toolBar.getMenu().findItem(R.id.cancel);
        // Each listener returns the handler's true, which marks the click as consumed.
        findItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public final boolean onMenuItemClick(MenuItem menuItem) {
                boolean onCancelClick;
                onCancelClick = VideoResolutionPanelFragment.onCancelClick(videoResolutionPanelFragment, menuItem);
                return onCancelClick;
            }
        });
        MenuItem findItem2 = toolBar.getMenu().findItem(R.id.ensure);
        findItem2.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public final boolean onMenuItemClick(MenuItem menuItem) {
                boolean onEnsureClick;
                onEnsureClick = VideoResolutionPanelFragment.onEnsureClick(videoResolutionPanelFragment, menuItem);
                return onEnsureClick;
            }
        });
        I(toolBar);
    }

    /**
     * Dismisses without touching RecorderSettings, so any held selection is lost.
     */
    private static final boolean onCancelClick(VideoResolutionPanelFragment videoResolutionPanelFragment, MenuItem menuItem) {
        videoResolutionPanelFragment.dismissPanel();
        return true;
    }

    /**
     * Example: after the child reported (2, 1, 3), level 3, custom resolution 2 and custom bit
     * rate 1 are stored; after (-1, -1, 0), only level 0 is stored and the -1 indexes are never
     * written.
     */
    private static final boolean onEnsureClick(VideoResolutionPanelFragment videoResolutionPanelFragment, MenuItem menuItem) {
        Integer num = videoResolutionPanelFragment.resolutionLevel;
        // The custom level (3) also stores the chosen resolution and bit rate
        if (num != null && num.intValue() == 3) {
            Number number = videoResolutionPanelFragment.resolutionLevel;
            if (number != null) {
                int intValue = number.intValue();
                RecorderSettings settingDataManager = videoResolutionPanelFragment.settingsManager;
                if (settingDataManager != null) {
                    settingDataManager.setResolutionLevel(intValue);
                }
            }
            Number number2 = videoResolutionPanelFragment.resolutionIndex;
            if (number2 != null) {
                int intValue2 = number2.intValue();
                RecorderSettings settingDataManager2 = videoResolutionPanelFragment.settingsManager;
                if (settingDataManager2 != null) {
                    settingDataManager2.setCustomResolutionLevel(intValue2);
                }
            }
            Number number3 = videoResolutionPanelFragment.bitRateIndex;
            if (number3 != null) {
                int intValue3 = number3.intValue();
                RecorderSettings settingDataManager3 = videoResolutionPanelFragment.settingsManager;
                if (settingDataManager3 != null) {
                    settingDataManager3.setCustomBitRateLevel(intValue3);
                }
            }
        } else {
            // Fixed levels write only the level and leave the stored custom indexes untouched.
            Integer mResolutionLevel = videoResolutionPanelFragment.resolutionLevel;
            if (mResolutionLevel != null) {
                int intValue4 = mResolutionLevel.intValue();
                RecorderSettings settingDataManager4 = videoResolutionPanelFragment.settingsManager;
                if (settingDataManager4 != null) {
                    settingDataManager4.setResolutionLevel(intValue4);
                }
            }
        }
        TagLogger tagLogger = logger;
        Integer mResolutionIndex = videoResolutionPanelFragment.resolutionIndex;
        Integer mBitRateIndex = videoResolutionPanelFragment.bitRateIndex;
        Integer mResolutionLevel2 = videoResolutionPanelFragment.resolutionLevel;
        tagLogger.debug("initToolbar ensure mResolutionIndex:" + mResolutionIndex + ",mBitRateIndex:" + mBitRateIndex + ",mResolutionLevel:" + mResolutionLevel2);
        // Walks up two levels, past the panel's parent; the grandparent gets refreshOnResume only
        // if it is a RecordSettingFragment, and only after the writes above.
        Fragment parentFragmentParent = videoResolutionPanelFragment.getParentFragment();
        if (parentFragmentParent != null) {
            Fragment resolutionMainFragment = parentFragmentParent.getParentFragment();
            if (resolutionMainFragment != null && (resolutionMainFragment instanceof RecordSettingFragment)) {
                ((RecordSettingFragment) resolutionMainFragment).refreshOnResume();
            }
        }
        // saveSettings reports the child's own level and indexes, not these fields, and it runs
        // even when no setting was written.
        videoResolutionPanelFragment.settingFragment.saveSettings();
        videoResolutionPanelFragment.dismissPanel();
        return true;
    }

    /**
     * Does nothing when the parent fragment is not a d_2.
     */
    private final void dismissPanel() {
        d_2 dialogParent;
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof d_2) {
            dialogParent = (d_2) parentFragment;
        } else {
            dialogParent = null;
        }
        if (dialogParent != null) {
            dialogParent.dismiss();
        }
    }

    private final void showSettingFragment() {
        // commit() is asynchronous, so the child's preferences are not yet built when z goes on to
        // initToolbar.
        getChildFragmentManager().beginTransaction().replace(r(), this.settingFragment).commit();
    }

    /**
     * Invoked for every child report, and the last report wins; all three fields are overwritten
     * together, including the -1 indexes sent for fixed levels.
     */
    private static final void onResolutionSelected(VideoResolutionPanelFragment videoResolutionPanelFragment, int resolutionIndex, int bitRateIndex, int resolutionLevel) {
        videoResolutionPanelFragment.resolutionIndex = Integer.valueOf(resolutionIndex);
        videoResolutionPanelFragment.bitRateIndex = Integer.valueOf(bitRateIndex);
        videoResolutionPanelFragment.resolutionLevel = Integer.valueOf(resolutionLevel);
    }

    @Override
    public void z(View view) {
        // INVISIBLE hides the view returned by u() while keeping its layout space.
        u().setVisibility(View.INVISIBLE);
        final VideoResolutionPanelFragment videoResolutionPanelFragment = this;
        // The listener is attached before the child transaction is queued, so every report the
        // child makes reaches onResolutionSelected.
        this.settingFragment.setListener(new VideoResolutionSettingFragment.ResolutionListener() {
            @Override
            public final void onResolutionChanged(int resolutionIndex, int bitRateIndex, int resolutionLevel) {
                VideoResolutionPanelFragment.onResolutionSelected(videoResolutionPanelFragment, resolutionIndex, bitRateIndex, resolutionLevel);
            }
        });
        showSettingFragment();
        initToolbar();
        Context activity = getActivity();
        // With no attached activity, null is passed to getInstance.
        this.settingsManager = RecorderSettings.getInstance(activity != null ? activity.getApplicationContext() : null);
    }
}

/*
 * Abstract base for settings screens that puts a back-navigating toolbar above the preference
 * list. onCreateView configures the toolbar and shows the app bar with a status-bar-height spacer
 * inserted first. onCreateRecyclerView supplies the list from a percent-width layout, and onResume
 * tells that list whether the activity is shown embedded in a split. Subclasses supply only the
 * title.
 */
package app.frame;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.COUIRecyclerView;
import androidx.recyclerview.widget.RecyclerView;

import com.coui.appcompat.grid.COUIPercentWidthRecyclerView;
import com.coui.appcompat.toolbar.COUIToolbar;
import com.google.android.material.appbar.AppBarLayout;
import com.oplus.screenrecorder.setting.R;

import app.display.FloatViewUtils;

import dialog.BaseSettingsFragment;

/**
 * 带有Toolbar的设置页面基类
 */
public abstract class ToolbarSettingsFragment extends BaseSettingsFragment {

    protected COUIToolbar toolbar;
    protected AppBarLayout appBarLayout;

    /**
     * Text placed in the toolbar; it is read once, in onCreateView.
     */
    public abstract String getTitle();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        toolbar = view.findViewById(R.id.toolbar);
        // Layouts without a toolbar are returned unchanged, which skips the list and app bar setup
        // below.
        if (toolbar == null) {
            return view;
        }
        toolbar.setNavigationIcon(com.support.appcompat.R.drawable.coui_back_arrow);
        toolbar.setNavigationContentDescription(androidx.appcompat.R.string.abc_action_bar_up_description);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back navigation closes the whole host activity.
                getActivity().finish();
            }
        });
        // Enables nested scrolling on the list so its scroll events reach nested scrolling
        // parents, and clears the list background.
        ViewCompat.setNestedScrollingEnabled(getListView(),true);
        getListView().setBackground(null);
        toolbar.setTitle(getTitle());
        // The app bar is expected wherever the toolbar exists; it is made visible and gets the
        // spacer at index 0, above its other children.
        appBarLayout = view.findViewById(R.id.appBarLayout);
        appBarLayout.setVisibility(View.VISIBLE);
        View statusBar = createStatusBarSpacer();
        appBarLayout.addView(statusBar, 0, statusBar.getLayoutParams());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the list picks up the current embedding state.
        applyParentChildHierarchy(getListView());
    }

    @Override
    public RecyclerView onCreateRecyclerView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        COUIRecyclerView percentRecyclerView = (COUIRecyclerView) inflater.inflate(R.layout.settings_fragment_percent_recyclerview, container, false);
        // Inflated without attaching to the container; pointer-down action is turned off, and the
        // layout manager comes from onCreateLayoutManager.
        percentRecyclerView.setEnablePointerDownAction(false);
        percentRecyclerView.setLayoutManager(onCreateLayoutManager());
        return percentRecyclerView;
    }

    // 创建一个用于填充状态栏空间的 View
    private View createStatusBarSpacer() {
        // Full width and exactly the status bar's height, so app bar content placed after it
        // starts below the status bar.
        int statusBarHeight = FloatViewUtils.getStatusBarHeight(getActivity());
        ImageView spacer = new ImageView(getActivity());
        spacer.setScaleType(ImageView.ScaleType.FIT_XY);
        spacer.setLayoutParams(new AppBarLayout.LayoutParams(AppBarLayout.LayoutParams.MATCH_PARENT, statusBarHeight));
        return spacer;
    }

    private void applyParentChildHierarchy(RecyclerView recyclerView) {
        final FragmentActivity activity = getActivity();
        // Only percent-width lists are updated; with no attached activity nothing happens.
        if (activity != null && recyclerView instanceof COUIPercentWidthRecyclerView) {
            final boolean isParentChildHierarchy = androidx.window.embedding.SplitController.getInstance().isActivityEmbedded(activity);
            ((COUIPercentWidthRecyclerView) recyclerView).setIsParentChildHierarchy(isParentChildHierarchy);
        }
    }
}

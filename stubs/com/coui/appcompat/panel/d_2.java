// Stand-in for the maker's COUI library COUIBottomSheetDialogFragment (shrunk name d_2): a bottom sheet holding one panel fragment.
package com.coui.appcompat.panel;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

public class d_2 extends DialogFragment {
    private Fragment mainPanelFragment;
    private boolean maxHeight;

    /**
     * Sets the fragment the sheet shows.
     */
    public void J(Fragment fragment) {
        mainPanelFragment = fragment;
    }

    /**
     * Shows the sheet at its full height.
     */
    public void I(boolean showInMaxHeight) {
        maxHeight = showInMaxHeight;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new COUIBottomSheetDialog(requireContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(requireContext());
        root.setId(com.support.panel.R.id.panel_container);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState == null && mainPanelFragment != null) {
            getChildFragmentManager().beginTransaction().replace(view.getId(), mainPanelFragment).commitNow();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (maxHeight && getDialog() instanceof COUIBottomSheetDialog) {
            ((COUIBottomSheetDialog) getDialog()).e2(true);
        }
    }
}

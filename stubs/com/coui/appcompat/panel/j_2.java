// Stand-in for the maker's COUI library COUIPanelFragment (shrunk name j_2): drag handle, toolbar and a content area.
package com.coui.appcompat.panel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.coui.appcompat.toolbar.COUIToolbar;

public class j_2 extends Fragment {
    private COUIToolbar toolbar;
    private View dragView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.support.panel.R.layout.coui_panel_fragment, container, false);
        dragView = view.findViewById(com.support.panel.R.id.panel_drag_bar);
        toolbar = view.findViewById(com.support.panel.R.id.panel_toolbar);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        z(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        C(Boolean.TRUE);
    }

    /**
     * Called once the panel's views exist.
     */
    public void z(View view) {
    }

    /**
     * Called when the panel is shown.
     */
    public void C(Boolean visible) {
    }

    public COUIToolbar y() {
        return toolbar;
    }

    public void I(COUIToolbar toolbar) {
        this.toolbar = toolbar;
    }

    public View u() {
        return dragView;
    }

    /**
     * The id of the view that holds the panel's content.
     */
    public int r() {
        return com.support.panel.R.id.panel_content;
    }
}

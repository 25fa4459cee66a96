// Stands in for the maker's compat status-bar call (before SDK 30): collapses the given StatusBarManager's panels.
package com.oplus.compat.app;

import android.app.StatusBarManager;

import errors.AppException;

public class b_2 {
    public static void a(StatusBarManager statusBarManager) throws AppException {
        if (statusBarManager == null) {
            throw new AppException("no status bar");
        }
        statusBarManager.collapsePanels();
    }
}

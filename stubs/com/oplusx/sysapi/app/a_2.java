// Stands in for the maker's oplusx system-API status-bar call (SDK 30-33): collapses the panels through StatusBarManager.
package com.oplusx.sysapi.app;

import android.app.ActivityThread;
import android.app.StatusBarManager;
import android.content.Context;

import platform.PlatformException;

public class a_2 {
    public static void a() throws PlatformException {
        try {
            ((StatusBarManager) ActivityThread.currentApplication().getSystemService(Context.STATUS_BAR_SERVICE)).collapsePanels();
        } catch (RuntimeException e) {
            throw new PlatformException(e.getMessage());
        }
    }
}

/*
 * Watches the secure setting navigation_gesture and posts NAVIGATION_BAR_CHANGE to the EventBus on
 * each change. start registers the observer with the given resolver and stop unregisters it.
 */
package com.oplus.screenrecorder.floatwindow.monitor;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;

import event.EventBus;
import event.RecordEvent;
import event.RecordEventType;

public class NavigationBarMonitor implements Monitor{
    private ContentResolver resolver;
    /**
     * new Handler() binds to the looper of the thread constructing this monitor, which must have
     * one; onChange then runs on that thread.
     */
    private ContentObserver observer = new ContentObserver(new Handler()) {
        @Override public void onChange(boolean selfChange) {
            // notify listeners that the navigation gesture setting changed
            EventBus.getInstance().post(new RecordEvent(RecordEventType.NAVIGATION_BAR_CHANGE));
            super.onChange(selfChange);
        }
    };

    public NavigationBarMonitor(ContentResolver resolver) {
        this.resolver = resolver;
    }

    @Override
    public void start() {
        Uri mBackgrUri = Settings.Secure.getUriFor("navigation_gesture");
        resolver.registerContentObserver(mBackgrUri, true, observer);
    }

    @Override
    public void stop() {
        resolver.unregisterContentObserver(observer);
    }
}

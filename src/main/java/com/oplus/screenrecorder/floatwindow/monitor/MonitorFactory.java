/*
 * Builds a fresh Monitor for a RecordEventType. Each call returns a new instance, which the caller
 * must start and later stop itself.
 */
package com.oplus.screenrecorder.floatwindow.monitor;

import android.content.Context;

import event.RecordEventType;

public abstract class MonitorFactory {
    public static Monitor create(Context context, RecordEventType eventType) {
        // A null eventType throws NullPointerException at this switch.
        switch (eventType) {
            case STOP_SCREEN_RECORDER:
                return new StopRecordMonitor(context);
            case SCREEN_OFF_OR_SHUT_DOWN:
                return new ScreenOffMonitor(context);
            case IN_CALL:
                return new InCallMonitor(context);
            case NAVIGATION_BAR_CHANGE:
                // This monitor takes the ContentResolver instead of the Context.
                return new NavigationBarMonitor(context.getContentResolver());
            case APP_CHANGE:
                return new AppChangeMonitor(context);
            case MEDIA_INJECT:
                return new MediaEjectMonitor(context);
            case ORIENTATION_CHANGE:
                return new OrientationMonitor(context);
            case CONFIGURE_CHANGE:
                return new ConfigurationMonitor(context);
            case SWITCH_USER:
                return new UserSwitchMonitor(context);
            case HEADSET_CHANGE:
                return new HeadsetMonitor(context);
            case SPEECH_ASSIST_OCCUPIED_OR_RELEASED:
                return new SpeechAssistMonitor(context);
            case FOLDING_SWITCH_SCREEN:
                return new FoldingMonitor(context);
            case POWER_OFF:
                // Needs no Context; it registers through its own OplusPowerManager.
                return new PowerOffMonitor();
            case NOTIFY_INTERACT:
                return new NotificationControlMonitor(context);
            case SCREEN_UNLOCK:
                return new ScreenUnlockMonitor(context);
            default:

        }
        // Types with no case fall through the empty default and yield null, so callers must check
        // the result before calling start.
        return null;
    }

}

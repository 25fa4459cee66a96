/*
 * Listens, between start and stop, for broadcasts saying a speech assistant window was occupied or
 * released, and turns them into SPEECH_ASSIST_OCCUPIED_OR_RELEASED events on the shared EventBus,
 * carrying true for occupied and false for released. start registers the anonymous receiver with a
 * sender permission and stop unregisters it, so each stop has to follow a start on the same
 * instance.
 */
package com.oplus.screenrecorder.floatwindow.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.display.TagLogger;

import event.EventBus;
import event.EventMessage;
import event.RecordEventType;

public class SpeechAssistMonitor implements Monitor {
    private static TagLogger logger = TagLogger.create("SpeechAssistMonitor");
    /**
     * Both checks run for every broadcast and neither excludes the other, so one intent can post
     * at most one event: occupied needs the game flag as well as the action, while released needs
     * only the action.
     */
    private BroadcastReceiver windowReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as false, so an occupied broadcast that lacks it posts
            // nothing.
            boolean booleanExtra = intent.getBooleanExtra("recorder_game", false);
            SpeechAssistMonitor.getLogger().debug("speechassist window broadcast from game: " + booleanExtra);
            // Only an occupation reported from a game counts; any release is forwarded.
            if (booleanExtra && "com.heytap.speechassist.intent.action.WINDOW_MANAGER_OCCUPIED".equals(intent.getAction())) {
                EventBus.getInstance().post(new EventMessage(RecordEventType.SPEECH_ASSIST_OCCUPIED_OR_RELEASED, true));
                SpeechAssistMonitor.getLogger().debug("speechassist window occupied");
            }
            if ("com.heytap.speechassist.intent.action.WINDOW_MANAGER_RELEASED".equals(intent.getAction())) {
                EventBus.getInstance().post(new EventMessage(RecordEventType.SPEECH_ASSIST_OCCUPIED_OR_RELEASED, false));
                SpeechAssistMonitor.getLogger().debug("speechassist window released");
            }
        }
    };
    private Context context;

    /**
     * Package-level accessor through which the anonymous receiver reaches the static logger.
     */
    static TagLogger getLogger() {
        return logger;
    }

    public SpeechAssistMonitor(Context context) {
        this.context = context;
    }

    @Override
    public void start() {
        // The filter holds exactly the two actions the receiver branches on, and registering as
        // exported lets broadcasts from other apps arrive.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.heytap.speechassist.intent.action.WINDOW_MANAGER_OCCUPIED");
        intentFilter.addAction("com.heytap.speechassist.intent.action.WINDOW_MANAGER_RELEASED");
        // Only senders holding this permission are delivered.
        this.context.registerReceiver(this.windowReceiver, intentFilter, "oplus.permission.OPLUS_COMPONENT_SAFE", null, Context.RECEIVER_EXPORTED);
    }

    @Override
    public void stop() {
        // Unregistering a receiver that was never registered throws IllegalArgumentException, so
        // stop must come after start and must run only once per start.
        this.context.unregisterReceiver(this.windowReceiver);
    }
}

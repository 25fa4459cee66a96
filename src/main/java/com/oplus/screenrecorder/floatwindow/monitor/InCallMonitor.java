/*
 * Tracks call state from two sources. start registers a receiver for the VoIP call-state
 * broadcast, which reports the caller pid and state to FloatCommonUtils. It also adds an
 * audio-mode listener on the main executor, which posts IN_CALL to the EventBus when the mode
 * turns to MODE_IN_CALL. stop undoes both and clears the references that start set.
 */
package com.oplus.screenrecorder.floatwindow.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import app.display.TagLogger;
import app.floatwindow.util.FloatCommonUtils;

import event.EventBus;
import event.RecordEvent;
import event.RecordEventType;

public class InCallMonitor implements Monitor {
    private Context context;
    private final String voipAction = "android.media.ACTION_AUDIO_VOIP_CALL_STATE";
    private final String voiceCallPidKey = "VoiceCallPid";
    private final String voiceCallStateKey = "VoiceCallState";
    private VoiceCallReceiver receiver = null;
    private AudioModeListener modeListener = null;
    private AudioManager audioManager = null;
    private TagLogger logger = TagLogger.create("InCallMonitor");
    /**
     * Last audio mode seen; -1 sets it apart from normal modes, so the first real mode is handled.
     */
    private int callMode = -1;

    public InCallMonitor(Context context) {
        this.context = context;
    }

    @Override
    public void start() {
        logger.debug("onCrate");
        receiver = new VoiceCallReceiver();
        // Only senders holding this permission can deliver the broadcast, even though the receiver
        // is exported.
        context.registerReceiver(receiver, new IntentFilter(voipAction), "oplus.permission.OPLUS_COMPONENT_SAFE",
                null, Context.RECEIVER_EXPORTED);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        modeListener = new AudioModeListener();
        // Listener callbacks run on the main thread through the main executor.
        audioManager.addOnModeChangedListener(context.getMainExecutor(), modeListener);
    }


    @Override
    public void stop() {
        logger.debug("onDestroy");
        // Both removals share one try block, so an exception from unregisterReceiver is logged and
        // also skips the listener removal.
        try {
            if (receiver != null) {
                context.unregisterReceiver(receiver);
                receiver = null;
            }
            if (modeListener != null && audioManager != null) {
                audioManager.removeOnModeChangedListener(modeListener);
                modeListener = null;
                audioManager = null;
            }
        } catch (Exception e) {
            logger.debug("onDestroy err e:" + e.getMessage());
        }

    }

    class VoiceCallReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Missing extras default to pid -1 and not-in-call.
            int pids = intent.getIntExtra(voiceCallPidKey, -1);
            boolean isVoiceCallNow = intent.getBooleanExtra(voiceCallStateKey, false);
            logger.debug("onReceive pids:" + pids + " isVoiceCallNow:" + isVoiceCallNow + "micRecordDisabled:" + FloatCommonUtils.micRecordDisabled);
            // A call start is always reported; a call end is reported only while
            // FloatCommonUtils.micRecordDisabled is set.
            if (isVoiceCallNow) {
                FloatCommonUtils.reportWhatsAppVoip(pids, true);
            } else if (FloatCommonUtils.micRecordDisabled) {
                FloatCommonUtils.reportWhatsAppVoip(pids, false);
            }

        }

    }

    class AudioModeListener implements AudioManager.OnModeChangedListener {
        @Override
        public void onModeChanged(int mode) {
            logger.debug("onModeChanged mode：" + mode);
            // Repeated modes are ignored. Example: modes 2, 2, 0, 2 post IN_CALL on the first and
            // fourth only, since MODE_IN_CALL is 2.
            if (mode == callMode) {
                return;
            }
            callMode = mode;
            if (mode == AudioManager.MODE_IN_CALL) {
                logger.debug("onModeChanged MODE_IN_CALL");
                EventBus.getInstance().post(new RecordEvent(RecordEventType.IN_CALL));
            }
        }
    }
}

/*
 * Handles voice-skill sessions for the recorder. onSessionCreated reads a method parameter and
 * maps it to one of five actions: changing the stored audio source one way or the other, pausing,
 * resuming or stopping. Each action returns a card that is sent back with completeAction.
 * onValueChanged handles a toggle by parsing itemValue from a JSON payload and calling the same
 * two audio-source actions. Settings go through RecorderSettings, and every notice to the recorder
 * is an EventBus event posted through the handler.
 */
package com.oplus.screenrecorder;

import android.os.Handler;
import android.text.TextUtils;

import com.oplus.ovoiceskillservice.ISkillSession;
import com.oplus.ovoiceskillservice.SkillActionListener;
import com.oplus.ovoiceskillservice.SkillActions;

import app.card.CardContent;
import app.card.CardFactory;
import app.card.ToggleItem;

import app.display.AppContext;
import app.display.RecorderPlatformUtil;
import app.display.RecorderServiceHelper;
import app.display.RecorderSettings;
import app.display.TagLogger;

import event.EventBus;
import event.PauseResumeEvent;
import event.RecordEvent;
import event.RecordEventType;

import org.json.JSONException;
import org.json.JSONObject;

@SkillActions
public class SpeechSkillAction extends SkillActionListener {
    /**
     * Handler on the looper of the constructing thread; every EventBus post in this class goes
     * through it.
     */
    private Handler handler = new Handler();
    /**
     * Set on each session or value change before the audio-source actions, which read it; null
     * until then.
     */
    private RecorderSettings recordSettings;
    private TagLogger logger = TagLogger.create("SpeechSkillAction");

    private CardContent closeSysSwitch() {
        // The toggle card is built first, but a TTS card replaces it when internal audio recording
        // is unsupported. In that case the settings are left untouched.
        ToggleItem item = new ToggleItem("ScreenRecorder", AppContext.getContext().getString(com.oplus.screenrecorder.floatwindow.R.string.breeno_item_text), false, "", AppContext.getContext().getString(com.oplus.screenrecorder.floatwindow.R.string.breeno_sys_sound_close_text));
        CardContent content = CardFactory.createToggleCard("com.oplus.screenrecorder", item);
        if (!RecorderPlatformUtil.hasInternalAudioRecord()) {
            return CardFactory.createTtsCard(AppContext.getContext().getString(com.oplus.screenrecorder.floatwindow.R.string.breeno_sys_sound_not_support_text));
        }
        int audioSource = this.recordSettings.getAudioSource();
        // Closing maps 1 to 0 and 4 to 2. Any other source is left unchanged and no event is
        // posted. Example: a stored 4 becomes 2 and the change events are posted.
        if (audioSource == 1) {
            this.recordSettings.setAudioSource(0);
            syncAudioSource();
        }
        if (audioSource == 4) {
            this.recordSettings.setAudioSource(2);
            syncAudioSource();
        }
        return content;
    }

    private CardContent openSysSwitch() {
        ToggleItem item = new ToggleItem("ScreenRecorder", AppContext.getContext().getString(com.oplus.screenrecorder.floatwindow.R.string.breeno_item_text), true, "", AppContext.getContext().getString(com.oplus.screenrecorder.floatwindow.R.string.breeno_sys_sound_open_text));
        CardContent content = CardFactory.createToggleCard("com.oplus.screenrecorder", item);
        if (!RecorderPlatformUtil.hasInternalAudioRecord()) {
            return CardFactory.createTtsCard(AppContext.getContext().getString(com.oplus.screenrecorder.floatwindow.R.string.breeno_sys_sound_not_support_text));
        }
        int audioSource = this.recordSettings.getAudioSource();
        // Opening is the inverse mapping, 0 to 1 and 2 to 4. Only the 2 to 4 change also requests
        // MUX_AUDIO_MODE.
        if (audioSource == 0) {
            this.recordSettings.setAudioSource(1);
            syncAudioSource();
        }
        if (audioSource == 2) {
            this.recordSettings.setAudioSource(4);
            syncAudioSource();
            switchToMuxAudio();
        }
        return content;
    }

    private CardContent pauseRecordingAction() {
        CardContent card = CardFactory.createTtsCard(AppContext.getContext().getString(com.oplus.screenrecorder.floatwindow.R.string.breeno_recorder_pause_text));
        // Pause proceeds only when the stored recorder status is 2. Any other status returns the
        // not-recording card and posts nothing.
        if (RecorderSettings.getInstance(AppContext.getContext()).getRecorderStatus() != 2) {
            return CardFactory.createTtsCard(AppContext.getContext().getString(com.oplus.screenrecorder.floatwindow.R.string.breeno_not_recorder_text));
        }
        sendPauseCommand();
        return card;
    }

    private CardContent resumeRecordingAction() {
        CardContent card = CardFactory.createTtsCard(AppContext.getContext().getString(com.oplus.screenrecorder.floatwindow.R.string.breeno_recorder_resume_text));
        // Resume proceeds only when the stored status is 1; otherwise a not-supported card is
        // returned and nothing is posted.
        if (RecorderSettings.getInstance(AppContext.getContext()).getRecorderStatus() != 1) {
            return CardFactory.createTtsCard(AppContext.getContext().getString(com.oplus.screenrecorder.floatwindow.R.string.breeno_skill_not_support_text));
        }
        sendResumeCommand();
        return card;
    }

    private void switchToMuxAudio() {
        this.handler.post(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                EventBus.getInstance().post(new RecordEvent(RecordEventType.MUX_AUDIO_MODE));
            }
        });
    }

    private CardContent stopRecordingAction() {
        CardContent card = CardFactory.createTtsCard(AppContext.getContext().getString(com.oplus.screenrecorder.floatwindow.R.string.breeno_recorder_stop_text));
        // Stop checks whether the recorder service is running, not the stored status.
        if (!RecorderServiceHelper.isRecorderServiceRunning(AppContext.getContext())) {
            return CardFactory.createTtsCard(AppContext.getContext().getString(com.oplus.screenrecorder.floatwindow.R.string.breeno_not_recorder_text));
        }
        sendStopCommand();
        return card;
    }

    private void syncAudioSource() {
        this.logger.debug("syncAudioSwicth");
        // Both audio-source change events are posted together in one handler task, settings event
        // first.
        this.handler.post(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                EventBus.getInstance().post(new RecordEvent(RecordEventType.AUDIO_SOURCE_CHANGE_FROM_SETTING));
                EventBus.getInstance().post(new RecordEvent(RecordEventType.AUDIO_SOURCE_CHANGE_FROM_FLOAT));
            }
        });
    }

    /**
     * The value is nested JSON: an outer object holds a payload string, which is itself JSON with
     * an itemValue string. Example: {"payload":"{\"itemValue\":\"true\"}"} gives "true". A
     * JSONException yields an empty string, which onValueChanged treats as neither on nor off.
     */
    public String parseItemValue(String json) {
        String itemValue;
        try {
            JSONObject jsonObject = new JSONObject(json);
            String payload = jsonObject.getString("payload");
            JSONObject object = new JSONObject(payload);
            itemValue = object.getString("itemValue");
            this.logger.debug("itemValue:" + itemValue);

        }
        catch (JSONException e) {
            this.logger.error(e.getMessage());
            itemValue = "";
        }
        return itemValue;
    }

    public void sendPauseCommand() {
        this.handler.post(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                // The boolean tells subscribers of PAUSE_RESUME which way to go: true here for
                // pause, false in sendResumeCommand.
                EventBus.getInstance().post(new PauseResumeEvent(RecordEventType.PAUSE_RESUME, true));
            }
        });
    }

    public void sendResumeCommand() {
        this.handler.post(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                EventBus.getInstance().post(new PauseResumeEvent(RecordEventType.PAUSE_RESUME, false));
            }
        });
    }

    public void sendStopCommand() {
        this.handler.post(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                EventBus.getInstance().post(new RecordEvent(RecordEventType.STOP_RECORD));
            }
        });
    }

    @Override // com.oplus.ovoiceskillservice.SkillActionListener
    public void onActionExecution(ISkillSession session, String action) {
        this.logger.debug("onActionExecution");
    }

    @Override // com.oplus.ovoiceskillservice.SkillActionListener
    public void onCancel(ISkillSession session) {
        this.logger.debug("onCancel");
    }

    @Override // com.oplus.ovoiceskillservice.SkillActionListener
    public void onSessionCreated(ISkillSession session) {
        this.logger.debug("onSessionCreated");
        // Sessions without parameters, or with an empty method, return without completing the
        // action.
        if (session != null && session.getParameters() != null) {
            CardContent ret = null;
            String method = (String) session.getParameters().get("method");
            if (TextUtils.isEmpty(method)) {
                return;
            }
            // Fetched before dispatch because the audio-source actions read recordSettings.
            this.recordSettings = RecorderSettings.getInstance(AppContext.getContext());
            this.logger.debug("method:" + method);
            switch (method) {
                case "open_sys_switch":
                    ret = openSysSwitch();
                    break;
                case "close_sys_switch":
                    ret = closeSysSwitch();
                    break;
                case "resume":
                    ret = resumeRecordingAction();
                    break;
                case "pause":
                    ret = pauseRecordingAction();
                    break;
                case "stop":
                    ret = stopRecordingAction();
                    break;
                default:
                    this.logger.debug("no action excute");
                    break;
            }
            // An unknown method leaves ret null, so completeAction is not called; each of the five
            // known methods produces a card.
            if (ret != null) {
                session.completeAction(0, ret);
            }
        }
    }

    @Override // com.oplus.ovoiceskillservice.SkillActionListener
    public void onValueChanged(ISkillSession session, String value) {
        this.logger.debug("onValueChanged:" + value);
        String itemValue = parseItemValue(value);
        this.recordSettings = RecorderSettings.getInstance(AppContext.getContext());
        // Only the exact strings "true" and "false" act. The cards returned by the actions are
        // discarded here.
        if ("true".equals(itemValue)) {
            openSysSwitch();
        } else if ("false".equals(itemValue)) {
            closeSysSwitch();
        }
    }
}

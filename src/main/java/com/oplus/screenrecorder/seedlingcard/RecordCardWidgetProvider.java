/*
 * Receives callbacks for the screen-recording seedling card and turns its button calls into
 * recorder actions. call() dispatches on the method string to pause/resume, switch the audio
 * source, or stop recording, where cancel/share and finish each post a STOP_RECORD RecordEvent on
 * the EventBus. Two flags are shared between call() and the lifecycle callbacks.
 * isStartShowRecording lets onCardCreate start showing the recording card once per showing, and
 * isFinishClick lets finish post STOP_RECORD at most once until the card is created again or
 * destroyed. onUpdateData reinitialises the card data on every update whatever the flags hold.
 */
package com.oplus.screenrecorder.seedlingcard;

import android.content.Context;
import android.os.Bundle;

import com.oplus.pantanal.seedling.SeedlingCardWidgetProvider;
import com.oplus.pantanal.seedling.bean.SeedlingCard;

import app.seedling.SeedlingUtils;

import app.display.AppContext;
import app.display.ClickFilter;
import app.display.TagLogger;

import event.EventBus;
import event.RecordEvent;
import event.RecordEventType;

import java.util.List;

public final class RecordCardWidgetProvider extends SeedlingCardWidgetProvider {
    /**
     * Method names a card button sends to call(); the switch in call() matches the same literal
     * strings, so a changed value has to be changed there as well.
     */
    private static final String METHOD_AUDIO_MIC;
    private static final String METHOD_AUDIO_SYS;
    private static final String METHOD_CANCEL_OR_SHARE;
    public static final CompanionObject Companion;
    private static final String METHOD_RECORD_FINISH;
    private static final String METHOD_RECORD_PAUSE_OR_RESUME;
    /**
     * Set by the first finish click so later finish clicks post no second STOP_RECORD; only
     * onCardCreate (when it starts showing) and onDestroy clear it.
     */
    private boolean isFinishClick;
    /**
     * True while the recording card is being shown; onCardCreate starts showing only while it is
     * false, and finish, cancel/share, onDestroy and onUnSubscribed clear it.
     */
    private boolean isStartShowRecording;
    private final TagLogger mLogger;

    public final static class CompanionObject {
        private CompanionObject() {
        }
    }

    static {
        Companion = new CompanionObject();
        METHOD_RECORD_PAUSE_OR_RESUME = "pauseOrResumeClick";
        METHOD_CANCEL_OR_SHARE = "cancelOrShareClick";
        METHOD_AUDIO_SYS = "audioSysClick";
        METHOD_AUDIO_MIC = "audioMicClick";
        METHOD_RECORD_FINISH = "finishClick";
    }

    public RecordCardWidgetProvider() {
        this.mLogger = TagLogger.FACTORY.create("RecordCardWidgetProvider");
    }

    @Override
    public Bundle call(final String method, String arg, final Bundle bundle) {
        this.mLogger.debug("call method:" + method);
        // Clicks rejected by ClickFilter run no action but still return the superclass result,
        // just as handled clicks do.
        if (!ClickFilter.isEffectiveClick()) {
            this.mLogger.debug("call click quickly");
            return super.call(method, arg, bundle);
        }
        switch (method) {
            case "pauseOrResumeClick":
                SeedlingUtils.updateRecordingCardForPauseBtn();
                break;
            case "cancelOrShareClick":
                this.isStartShowRecording = false;
                Context context = AppContext.getContext();
                // With no application context the card is not hidden and recording is not stopped,
                // although isStartShowRecording has already been cleared.
                if (context != null) {
                    SeedlingUtils.hideSeedlingCard(context);
                    RecordEvent recordEvent = new RecordEvent(RecordEventType.STOP_RECORD);
                    EventBus.getInstance().post(recordEvent);
                    break;
                }
                break;
            case "audioSysClick":
                // The system-audio button passes true and the microphone button below passes
                // false.
                SeedlingUtils.changeAudioSource(true);
                break;
            case "audioMicClick":
                SeedlingUtils.changeAudioSource(false);
                break;
            case "finishClick":
                this.isStartShowRecording = false;
                this.mLogger.debug("call METHOD_RECORD_FINISH isFinishClick:" + this.isFinishClick);
                if (!this.isFinishClick) {
                    this.isFinishClick = true;
                    EventBus.getInstance().post(new RecordEvent(RecordEventType.STOP_RECORD));
                    break;
                }
                break;
            default:
                // Unknown method names are only logged and then fall through to the superclass
                // call.
                this.mLogger.error("call method unKnow");
                break;
        }
        return super.call(method, arg, bundle);
    }

    @Override
    public void onCardCreate(Context context, SeedlingCard seedlingCard) {
        this.mLogger.debug("onCardCreate isStartShowRecording:" + this.isStartShowRecording + " card:" + seedlingCard);
        // only the recording card's service starts showing the recording state
        if (!this.isStartShowRecording && "268451849".equals(seedlingCard.getServiceId())) {
            this.isStartShowRecording = true;
            // Re-arms the finish button so the new recording card can stop recording once.
            this.isFinishClick = false;
            SeedlingUtils.showRecordingCard(seedlingCard);
        }
    }

    @Override
    public void onCardObserve(Context context, String clientName, List<SeedlingCard> cards) {
        this.mLogger.debug("onCardObserve");
    }

    @Override
    public void onDestroy(Context context, SeedlingCard seedlingCard) {
        this.mLogger.debug("onDestroy");
        this.isStartShowRecording = false;
        this.isFinishClick = false;
    }

    @Override
    public void onHide(Context context, SeedlingCard seedlingCard) {
        this.mLogger.debug("onHide");
    }

    @Override
    public void onShow(Context context, SeedlingCard seedlingCard) {
        this.mLogger.debug("onShow data:" + seedlingCard);
    }

    @Override
    public void onSizeChanged(Context context, SeedlingCard seedlingCard, int oldSize, int newSize) {
        // The superclass runs first; this override only adds the size log.
        super.onSizeChanged(context, seedlingCard, oldSize, newSize);
        this.mLogger.debug("onSizeChanged:" + seedlingCard + " oldSize:" + oldSize + " newSize:" + newSize);
    }

    @Override
    public void onSubscribed(Context context, SeedlingCard seedlingCard) {
        this.mLogger.debug("onSubscribed");
    }

    @Override
    public void onUnSubscribed(Context context, SeedlingCard seedlingCard) {
        this.mLogger.debug("onUnSubscribed");
        // Unlike onDestroy, this leaves isFinishClick set, so a finish already clicked stays
        // blocked until onCardCreate shows the card again.
        this.isStartShowRecording = false;
    }

    @Override
    public void onUpdateData(Context context, SeedlingCard seedlingCard, Bundle bundle) {
        this.mLogger.debug("onUpdateData isStartShowRecording:" + this.isStartShowRecording + " card:" + seedlingCard);
        // Runs on every update, even when isStartShowRecording is false.
        SeedlingUtils.initCardData(seedlingCard);
    }
}

/*
 * Builds one mutable JSONObject that describes what a screen-recording capsule or card shows:
 * timer text, record, mic and system-audio icons and colours, click targets, and spoken
 * accessibility labels. Each setter writes its own group of keys into that object. A later setter
 * overwrites any key an earlier one wrote, so the order of calls decides the final state. Resource
 * references are written as "$r('...')" strings, while accessibility labels are looked up from the
 * app Context and fall back to "" when there is no Context. pauseTextRes carries the pause/start
 * label choice from the recording-state setters over to setStopState.
 */
package app.seedling;

import android.content.Context;

import com.oplus.screenrecorder.floatwindow.R;

import app.display.AppContext;
import app.display.SeedlingCommonUtil;
import app.floatwindow.util.FloatCommonUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

public final class CapsuleState {
    public static final Companion companion = new Companion(null);
    /**
     * The only output of this class. getJson hands out this same instance, so a caller holding it
     * sees every later change made by the setters.
     */
    private final JSONObject json;
    /**
     * String resource id for the pause/start accessibility label. It starts as the pause label and
     * is replaced by updateRecordState and setRecordingState. setStopState reads it back without
     * changing it.
     */
    private int pauseTextRes;

    public CapsuleState() {
        this.json = new JSONObject();
        this.pauseTextRes = R.string.click_pause_record;
    }

    public final JSONObject getJson() {
        return this.json;
    }

    /**
     * Puts the whole text into timeSeconds and blanks the other four time fields, so the capsule
     * shows one plain string instead of a split timer. For example, "Saved" gives timeHours "",
     * hoursSeparator "", timeMinutes "", minutesSeparator "" and timeSeconds "Saved".
     */
    public final void setTimeCapsule(String capsuleTitle) {
        try {
            Intrinsics.checkNotNullParameter(capsuleTitle, "capsuleTitle");
            this.json.put("timeHours", "");
            this.json.put("hoursSeparator", "");
            this.json.put("timeMinutes", "");
            this.json.put("minutesSeparator", "");
            this.json.put("timeSeconds", capsuleTitle);
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    public final void setMicDisabled() {
        try {
            // Copies the global flag as it is at call time. audioMicState is forced to false, and
            // the icon colour switches to the disabled colour only while the flag is true.
            this.json.put("micDisabled", FloatCommonUtils.micRecordDisabled);
            this.json.put("audioMicState", false);
            this.json.put("micIconColor", FloatCommonUtils.micRecordDisabled ? "$r('color.audio_disable')" : "$r('color.audio_close_icon')");
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Writes only text and the share label. Unlike setCompleteState, it leaves icons, visibility
     * flags and click targets as they were. Its parameter order (capsule, title, summary) also
     * differs from setCompleteState.
     */
    public final void setCompleteLayout(String completeCapsule, String completeTitle, String completeSummary) {
        try {
            Intrinsics.checkNotNullParameter(completeCapsule, "completeCapsule");
            Intrinsics.checkNotNullParameter(completeTitle, "completeTitle");
            Intrinsics.checkNotNullParameter(completeSummary, "completeSummary");

            this.json.put("timeSeconds", completeCapsule);
            this.json.put("title", completeTitle);
            this.json.put("summary", completeSummary);
            Context context = AppContext.getContext();
            String str = null;
            if (context != null) {
                str = context.getString(R.string.video_share);
            }
            // The fallback to "" keeps the key present: on Android, JSONObject.put with a null
            // value removes the mapping instead of storing null.
            if (str == null) {
                str = "";
            }

            this.json.put("voiceLabelRightBtn", str);
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Switches the capsule to its finished look. The recording animation and timer are hidden, the
     * record icon and a share icon are shown, and both the main tap and the right-button tap
     * become deeplinks to rightJumpUri.
     */
    public final void setCompleteState(String completeTitle, String completeSummary, String completeCapsule) {
        try {
            Intrinsics.checkNotNullParameter(completeTitle, "completeTitle");
            Intrinsics.checkNotNullParameter(completeSummary, "completeSummary");
            Intrinsics.checkNotNullParameter(completeCapsule, "completeCapsule");

            JSONObject jsonObject = this.json;
            jsonObject.put("title", completeTitle);
            jsonObject.put("summary", completeSummary);
            jsonObject.put("rightIcon", "$r('images.complete_share')");
            jsonObject.put("showRecording", false);
            jsonObject.put("showRecordingAnm", false);
            jsonObject.put("showRecordIcon", true);
            jsonObject.put("showRightIcon", true);
            jsonObject.put("clickType", "deeplink");
            jsonObject.put("rightJumpUri", "nativeapp://oplus.intent.action.SCREEN_RECORDER_JUMP");
            jsonObject.put("rightClickType", "deeplink");

            Context context = AppContext.getContext();
            String str = null;
            if (context != null) {
                str = context.getString(R.string.video_share);
            }
            if (str == null) {
                str = "";
            }
            jsonObject.put("voiceLabelRightBtn", str);
            // Runs last so the completion text replaces any running timer digits. It also clears
            // the "00" and ":" that setRecordingState leaves in timeMinutes and minutesSeparator.
            setTimeCapsule(completeCapsule);
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Flips the record controls between running and paused. For example, isRecording=false sets
     * recordState false, hides the animation, shows the static icon, picks the stopped icon and
     * changes the spoken label to the start text.
     */
    public final void updateRecordState(boolean isRecording, String tipsText) {
        try {
            Intrinsics.checkNotNullParameter(tipsText, "tipsText");
            // Stored in the field, not only used locally, so that a later setStopState speaks the
            // same pause/start label.
            this.pauseTextRes = isRecording ? R.string.click_pause_record : R.string.click_start_record;
            JSONObject jsonObject = this.json;

            jsonObject.put("recordState", isRecording);
            jsonObject.put("showRecordingAnm", isRecording);
            jsonObject.put("showRecordIcon", !isRecording);
            jsonObject.put("recordStateIcon", isRecording ? "$r('images.record_state_recording')" : "$r('images.record_state_stoped')");
            jsonObject.put("recordStateText", tipsText);

            Context context = AppContext.getContext();
            String str = null;
            if (context != null) {
                str = context.getString(this.pauseTextRes);
            }

            if (str == null) {
               str = "";
            }

            jsonObject.put("voiceLabelPause", str);
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Sets up a freshly started recording: the timer is shown and reset to "00:00" through the
     * minute and second fields, and timeHours and hoursSeparator are not touched. Unlike the other
     * setters, it declares JSONException and does not route it through sneakyThrow.
     */
    public final void setRecordingState(String stopText, boolean isRecording, String tipsText) throws JSONException {
        Intrinsics.checkNotNullParameter(stopText, "stopText");
        Intrinsics.checkNotNullParameter(tipsText, "tipsText");
        this.pauseTextRes = isRecording ? R.string.click_pause_record : R.string.click_start_record;

        JSONObject jsonObject = this.json;
        jsonObject.put("stop_txt", stopText);
        jsonObject.put("recordState", isRecording);
        jsonObject.put("recordStateText", tipsText);
        jsonObject.put("showRightIcon", false);
        jsonObject.put("showRecordingAnm", isRecording);
        jsonObject.put("showRecordIcon", !isRecording);
        jsonObject.put("recordStateIcon", isRecording ? "$r('images.record_state_recording')" : "$r('images.record_state_stoped')");
        jsonObject.put("showRecording", true);
        jsonObject.put("timeMinutes", "00");
        jsonObject.put("minutesSeparator", ":");
        jsonObject.put("timeSeconds", "00");

        Context context = AppContext.getContext();
        String str = null;
        if (context != null) {
            str = context.getString(this.pauseTextRes);
        }
        if (str == null) {
            str = "";
        }
        // The pause/start and finish labels are looked up separately, and each falls back to "" on
        // its own when there is no Context.
        jsonObject.put("voiceLabelPause", str);

        Context context2 = AppContext.getContext();
        String str2 = null;
        if (context2 != null) {
            str2 = context2.getString(R.string.talkback_finish_record);
        }
        if (str2 == null) {
            str2 = "";
        }
        jsonObject.put("voiceLabelFinish", str2);
    }

    /**
     * Updates only the stop text, the tip text and the two spoken labels. The pause label comes
     * from the last recording-state call, or is the pause text if none has run since construction.
     */
    public final void setStopState(String stopText, String tipsText) {
        try {
            Intrinsics.checkNotNullParameter(stopText, "stopText");
            Intrinsics.checkNotNullParameter(tipsText, "tipsText");
            JSONObject jsonObject = this.json;
            jsonObject.put("stop_txt", stopText);
            jsonObject.put("recordStateText", tipsText);

            Context context = AppContext.getContext();
            String str = null;
            if (context != null) {
                str = context.getString(R.string.talkback_finish_record);
            }
            if (str == null) {
                str = "";
            }

            jsonObject.put("voiceLabelFinish", str);

            Context context2 = AppContext.getContext();
            String str2 = null;
            if (context2 != null) {
                str2 = context2.getString(this.pauseTextRes);
            }

            if (str2 == null) {
                str2 = "";
            }
            jsonObject.put("voiceLabelPause", str2);
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Shows the card view: no timer or animation, the recording icon, and a close icon on the
     * right that sends a "message" to the given provider name. The title resets to "00:00" and
     * micDisabled is forced to false whatever the global flag says.
     */
    public final void setCardState() {
        try {
            JSONObject jsonObject = this.json;
            jsonObject.put("showRecording", false);
            jsonObject.put("showRecordingAnm", false);
            jsonObject.put("showRecordIcon", false);
            jsonObject.put("showRightIcon", true);
            jsonObject.put("recordState", true);
            jsonObject.put("recordStateIcon", "$r('images.record_state_recording')");
            jsonObject.put("micDisabled", false);
            jsonObject.put("rightIcon", "$r('images.record_close')");
            // Putting null removes clickType altogether, which drops a deeplink tap left by
            // setCompleteState.
            jsonObject.put("clickType", null);
            jsonObject.put("rightClickType", "message");
            jsonObject.put("rightJumpUri", "com.oplus.screenrecorder.seedlingcard.RecordCardWidgetProvider");
            jsonObject.put("title", "00:00");
            // Chosen from the global flag at call time. Calling this again after that flag changes
            // is what updates the background.
            jsonObject.put("cardBg", SeedlingCommonUtil.supportEntranceBgColor ? "$r('color.card_bg_transparent')" : "$r('color.card_bg_black')");
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Works out the icon, background colour, icon colour and spoken label for system audio and for
     * the mic first. It then writes all ten keys together, so the two toggles are always written
     * as a matched set.
     */
    public final void setAudioState(boolean audioSysState, boolean audioMicState) {
        try {
            String sysTipsText;
            String sysIcon;
            String sysIconColor;
            String sysBgColor;
            String micIcon;
            String micBgColor;
            String micIconColor;

            if (audioSysState) {
                Context context = AppContext.getContext();
                // The assignment inside the condition lets a missing Context or a null string both
                // end in "".
                if (context == null || (sysTipsText = context.getString(R.string.talkback_audio_sys_open)) == null) {
                    sysTipsText = "";
                }

                sysIcon = "$r('images.audio_sys_open')";
                sysIconColor = "$r('color.audio_open_icon')";
                sysBgColor = "$r('color.audio_open')";
            } else {
                Context context = AppContext.getContext();
                if (context == null || (sysTipsText = context.getString(R.string.talkback_audio_sys_close)) == null) {
                    sysTipsText = "";
                }
                sysIcon = "$r('images.audio_sys_close')";
                sysIconColor = "$r('color.audio_close_icon')";
                sysBgColor = "$r('color.audio_close')";
            }

            String micTipsText;

            if (audioMicState) {
                Context context = AppContext.getContext();
                if (context != null) {
                    micTipsText = context.getString(R.string.talkback_audio_mic_open);
                    if (micTipsText == null) {
                        micTipsText = "";
                    }
                } else {
                    micTipsText = "";
                }

                micIcon = "$r('images.audio_mic_open')";
                micBgColor = "$r('color.audio_open')";
                micIconColor = "$r('color.audio_open_icon')";
            } else {
                Context context = AppContext.getContext();
                if (context != null) {
                    micTipsText = context.getString(R.string.talkback_audio_mic_close);
                    if (micTipsText == null) {
                        micTipsText = "";
                    }
                } else {
                  micTipsText = "";
                }

                micIcon = "$r('images.audio_mic_close')";
                micBgColor = "$r('color.audio_close')";
                // Only the mic-off branch looks at micRecordDisabled, which matches
                // setMicDisabled. The mic-on colour ignores the flag.
                micIconColor = FloatCommonUtils.micRecordDisabled ? "$r('color.audio_disable')" : "$r('color.audio_close_icon')";
            }

            JSONObject jsonObject = this.json;
            jsonObject.put("sysIcon", sysIcon);
            jsonObject.put("sysBgColor", sysBgColor);
            jsonObject.put("sysIconColor", sysIconColor);
            jsonObject.put("micIcon", micIcon);
            jsonObject.put("micBgColor", micBgColor);
            jsonObject.put("micIconColor", micIconColor);
            jsonObject.put("voiceLabelSys", sysTipsText);
            jsonObject.put("voiceLabelMic", micTipsText);
            jsonObject.put("audioSysState", audioSysState);
            jsonObject.put("audioMicState", audioMicState);
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * The visible time and its spoken form are passed in separately, so the screen reader can read
     * something other than the raw digits.
     */
    public final void setTimeState(String timeStr, String talkBackStr) {
        try {
            Intrinsics.checkNotNullParameter(timeStr, "timeStr");
            Intrinsics.checkNotNullParameter(talkBackStr, "talkBackStr");
            JSONObject jsonObject = this.json;
            jsonObject.put("title", timeStr);
            jsonObject.put("voiceLabelTime", talkBackStr);
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    public final void setTipsText(String tipsText) {
        try {
            Intrinsics.checkNotNullParameter(tipsText, "tipsText");
            this.json.put("recordStateText", tipsText);
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The RuntimeException return type lets callers write "throw sneakyThrow(e)", so the
        // compiler sees that the catch block ends there. T is inferred as an unchecked type, so
        // JSONException never has to be declared.
        throw (T) thrown;
    }

    /**
     * Has no members. The constructor taking the marker only delegates to the private one.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}

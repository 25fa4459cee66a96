/*
 * Binds the recorder statement row. When internal audio recording is available, the head text is
 * switched and statement_content_1 is shown. The tail text carries a clickable privacy link, and
 * two instruction texts get emphasised parts. Clicking the link opens the privacy activity if the
 * boot-reg package is enabled, or otherwise a dialog from SettingDataManagerComponentProvider. The
 * privacyClicked flag blocks later clicks until setPrivacyClicked clears it.
 */
package com.oplus.screenrecorder.setting.state;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.TypefaceSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.preference.PreferenceViewHolder;

import com.coui.appcompat.preference.COUIPreference;
import com.oplus.screenrecorder.setting.R;
import com.oplus.screenrecorder.FloatWindowComponentProvider;
import com.oplus.screenrecorder.setting.SettingDataManagerComponentProvider;

import app.display.RecorderLog;
import app.display.RecorderPlatformUtil;
import app.display.DeviceUtils;

import java.util.Arrays;

public final class StateCOUIPreference extends COUIPreference {
    public static final Companion Companion = new Companion();

    // Set once the privacy link was clicked, so that repeated clicks open nothing more
    private boolean privacyClicked;

    /**
     * Inner, not static, so onClick can read and set the outer privacyClicked flag.
     */
    public final class PrivacySpan extends ClickableSpan {

        /**
         * Used only for the link colour; onClick uses the clicked view's context instead.
         */
        private final Context context;

        public PrivacySpan(Context context) {
            this.context = context;
        }

        @Override
        public void onClick(View view) {
            try {
                if (privacyClicked) {
                    return;
                }
                // Set before the page is opened, so the flag stays true even if opening fails;
                // only setPrivacyClicked clears it.
                privacyClicked = true;
                Context context = view.getContext();
                openPrivacyPage(context);
            } catch (Throwable th) {
                RecorderLog.error("startRecord privacy activity failed");
            }
        }

        @Override
        public void updateDrawState(TextPaint textPaint) {
            super.updateDrawState(textPaint);
            // The link is drawn without underline, in the span_click_text_blue colour.
            textPaint.setUnderlineText(false);
            textPaint.setColor(this.context.getColor(R.color.span_click_text_blue));
        }
    }

    public static final class Companion {
        private Companion() {
        }
    }

    public StateCOUIPreference(Context context, AttributeSet attrs, int i, int i2) {
        super(context, attrs, i, i2);
    }

    public StateCOUIPreference(Context context, AttributeSet attrs, int i) {
        this(context, attrs, i, -1);
    }

    public StateCOUIPreference(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * Any failure to start the activity or show the dialog is logged rather than thrown.
     */
    private final void openPrivacyPage(Context context) {
        try {
            if (DeviceUtils.isAppEnabled(context, FloatWindowComponentProvider.getBootRegPackageName())) {
                context.startActivity(FloatWindowComponentProvider.getPrivacyActivityIntent());
            } else {
                SettingDataManagerComponentProvider.enablePrivacyDialog(context);
            }
        } catch (Throwable th) {
            RecorderLog.error("startPrivacyActivity err = " + th);
        }
    }

    /**
     * Either TextView may be missing; its text is then skipped, but both spannables are still
     * built.
     */
    private final void bindInstructionTexts(PreferenceViewHolder holder) {
        TextView textView;
        TextView textView2;
        View contentView = holder != null ? holder.findViewById(R.id.statement_content_1) : null;
        if (contentView instanceof TextView) {
            textView = (TextView) contentView;
        } else {
            textView = null;
        }
        View micView = holder != null ? holder.findViewById(R.id.instruction_about_mic) : null;
        if (micView instanceof TextView) {
            textView2 = (TextView) micView;
        } else {
            textView2 = null;
        }
        // The medium family gives the emphasis. The same span object is applied to both texts.
        TypefaceSpan typefaceSpan = new TypefaceSpan(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        String string = getContext().getString(R.string.instruction_about_sys_audio_bold);
        String string2 = getContext().getString(R.string.instruction_about_sys_audio_normal, string);
        SpannableString spannableString = new SpannableString(string2);
        // The first string.length() characters are emphasised, so the formatted text must start
        // with the bold part.
        spannableString.setSpan(typefaceSpan, 0, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (textView != null) {
            textView.setText(spannableString);
        }
        String string3 = getContext().getString(R.string.instruction_about_mic_bold);
        String string4 = getContext().getString(R.string.instruction_about_mic_normal, string3);
        SpannableString spannableString2 = new SpannableString(string4);
        // The mic emphasis runs from the first occurrence of the bold part to the end of the text.
        // For example, with "abcBOLD!" and bold part "BOLD", the span covers 3 to 8 and includes
        // "!". If the bold part is not found, the text stays plain.
        int boldIndex = string4.indexOf(string3);
        if (boldIndex >= 0) {
            spannableString2.setSpan(typefaceSpan, boldIndex, string4.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (textView2 != null) {
            textView2.setText(spannableString2);
        }
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        View headView;
        TextView textView = null;
        ViewGroup.LayoutParams layoutParams = null;
        if (holder != null) {
            View view = holder.itemView;
            if (view != null) {
                layoutParams = view.getLayoutParams();
            }
        }
        // The row grows to fit its content.
        if (layoutParams != null) {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        // Only with internal audio recording does the head switch to the system audio intro and
        // statement_content_1 become visible.
        if (RecorderPlatformUtil.hasInternalAudioRecord()) {
            if (holder != null) {
                headView = holder.findViewById(R.id.statement_head);
            } else {
                headView = null;
            }
            TextView textView2 = headView instanceof TextView ? (TextView) headView : null;
            if (textView2 != null) {
                textView2.setText(R.string.instruction_introduction_sys_audio);
            }
            View contentView = holder != null ? holder.findViewById(R.id.statement_content_1) : null;
            TextView textView3 = contentView instanceof TextView ? (TextView) contentView : null;
            if (textView3 != null) {
                textView3.setVisibility(View.VISIBLE);
            }
        }
        View tailView = holder != null ? holder.findViewById(R.id.statement_tail) : null;
        if (tailView instanceof TextView) {
            textView = (TextView) tailView;
        }
        String privacyString = getContext().getString(R.string.statement_page_privacy_link);
        String string = getContext().getString(R.string.instruction_explanation);
        // Same as formatting with privacyString as the only argument.
        String str = String.format(string, Arrays.copyOf(new Object[]{privacyString}, 1));
        SpannableString spannableString = new SpannableString(str);
        int linkIndex = str.indexOf(privacyString);
        // The link must be found and start before the last character. For example, with a
        // 20-character text, a link at index 18 gets the span 18 to 20, while one at index 19 gets
        // none.
        if (linkIndex < str.length() - 1 && linkIndex >= 0) {
            Context context = getContext();
            spannableString.setSpan(new PrivacySpan(context), linkIndex, privacyString.length() + linkIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (textView != null) {
            textView.setText(spannableString);
            // The transparent highlight hides the pressed background, and LinkMovementMethod
            // routes taps to the ClickableSpan.
            textView.setHighlightColor(getContext().getColor(android.R.color.transparent));
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        // Filled after the visibility change above; super is called last.
        bindInstructionTexts(holder);
        super.onBindViewHolder(holder);
    }

    /**
     * Only way to clear the flag after a click, so that the link can be used again.
     */
    public final void setPrivacyClicked(boolean clicked) {
        privacyClicked = clicked;
    }
}

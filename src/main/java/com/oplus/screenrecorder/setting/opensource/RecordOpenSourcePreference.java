/*
 * Preference row that shows the text of the raw notice resource. Each bind sets the row to wrap
 * content, then starts a thread that reads the whole notice. The thread posts the text to a
 * handler created on the binding thread, which sets it on the open_source_content TextView when
 * that view exists.
 */
package com.oplus.screenrecorder.setting.opensource;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.preference.PreferenceViewHolder;

import com.coui.appcompat.preference.COUIPreference;
import com.oplus.screenrecorder.setting.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class RecordOpenSourcePreference extends COUIPreference {
    /**
     * Holds no members; it only has a private constructor.
     */
    public static final Companion Companion = new Companion();
    public RecordOpenSourcePreference(Context context, AttributeSet attrs, int i, int i2) {
        super(context, attrs, i, i2);
    }

    public RecordOpenSourcePreference(Context context, AttributeSet attrs, int i) {
        // Passes -1 for the remaining style argument.
        this(context, attrs, i, -1);
    }

    public RecordOpenSourcePreference(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public static final class Companion {
        private Companion() {
        }
    }

    /**
     * readLine strips line terminators and a "\n" is appended after every line, so CRLF endings
     * become "\n" and the result always ends with a newline unless the file is empty, which yields
     * "". An IOException leaves unchecked through sneakyThrow.
     */
    private CharSequence loadNoticeText() {
        StringBuffer stringBuffer = new StringBuffer("");
        // The notice file is GBK-encoded
        try (InputStream inputStreamOpenRawResource = getContext().getResources().openRawResource(R.raw.notice);
             InputStreamReader inputStreamReader = new InputStreamReader(inputStreamOpenRawResource, "gbk")) {
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            while (true) {
                String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                stringBuffer.append(line);
                stringBuffer.append("\n");
            }
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
        return stringBuffer.toString();
    }

    /**
     * Runs on the worker thread; only the setText is moved to the handler's thread.
     */
    private static final void loadNoticeAsync(final RecordOpenSourcePreference preference, final Handler handler, final TextView textView) {
        final CharSequence text = preference.loadNoticeText();
        handler.post(() -> showNoticeText(textView, text));
    }

    private static final void showNoticeText(TextView textView, CharSequence content) {
        // textView is null when the bound layout has no TextView with the open_source_content id.
        if (textView != null) {
            textView.setText(content);
        }
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        ViewGroup.LayoutParams layoutParams;
        View view;
        if (holder != null && (view = holder.itemView) != null) {
            layoutParams = view.getLayoutParams();
        } else {
            layoutParams = null;
        }
        if (layoutParams != null) {
            // The row grows to fit the whole notice.
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        View contentView = holder != null ? holder.findViewById(R.id.open_source_content) : null;
        final TextView textView = contentView instanceof TextView ? (TextView) contentView : null;
        // The no-argument Handler binds to the looper of the thread calling onBindViewHolder, so
        // the posted setText runs on that thread.
        final Handler handler = new Handler();
        // Every bind starts a new thread and reads the file again.
        new Thread(() -> loadNoticeAsync(this, handler, textView)).start();
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the original throwable is thrown as-is. The method
        // never returns, and its return type lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}

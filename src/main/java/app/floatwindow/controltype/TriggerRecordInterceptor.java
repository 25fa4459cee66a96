/*
 * A pass-through link: for a RecorderService caller it calls initRecordView, then lets the chain
 * continue to the next link.
 */
package app.floatwindow.controltype;

import android.content.Context;

import com.oplus.screenrecorder.RecorderService;

import app.display.TagLogger;

/**
 * 在 RecorderService 中触发录屏的拦截器，本身不拦截。
 */
public final class TriggerRecordInterceptor extends BaseInterceptor {
    private final TagLogger logger = TagLogger.FACTORY.create("TriggerRecordInterceptor");

    @Override
    public TagLogger getLogger() {
        return this.logger;
    }

    public TriggerRecordInterceptor(ContinueCallback next) {
        super(next);
    }

    @Override
    public boolean shouldIntercept(Context context) {
        // 触发RecorderService中的录屏逻辑
        if (context instanceof RecorderService) {
            getLogger().debug("TriggerRecordInterceptor trigger record");
            RecorderService recorderService = context instanceof RecorderService ? (RecorderService) context : null;
            if (recorderService != null) {
                recorderService.initRecordView();
            }
        }
        // False is returned for every context, so this link never stops the chain, even right
        // after starting the record view.
        return false;
    }
}

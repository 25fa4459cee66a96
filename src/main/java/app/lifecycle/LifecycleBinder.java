package app.lifecycle;

import android.content.Context;

import seedling.card.SeedlingCardEvent;

/**
 * 卡片生命周期绑定器
 */
public interface LifecycleBinder {

    /**
     * 绑定卡片生命周期
     */
    public void bind(Context context, SeedlingCardEvent cardEvent);

}

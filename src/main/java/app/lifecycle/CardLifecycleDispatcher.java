/*
 * Holds card lifecycle listeners in a list that subclasses read through getLifecycles while
 * implementing bind.
 */
package app.lifecycle;

import com.oplus.pantanal.seedling.lifecycle.ISeedlingCardLifecycle;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

/**
 * 卡片生命周期分发器
 */
public abstract class CardLifecycleDispatcher implements LifecycleBinder {

    private final List lifecycles = new ArrayList();

    protected final List getLifecycles() {
        return this.lifecycles;
    }

    /**
     * Null is rejected before the add, and a listener added twice is stored twice.
     */
    public final void addLifecycle(ISeedlingCardLifecycle iSeedlingCardLifecycle) {
        Intrinsics.checkNotNullParameter(iSeedlingCardLifecycle, "lifecycle");
        this.lifecycles.add(iSeedlingCardLifecycle);
    }

}

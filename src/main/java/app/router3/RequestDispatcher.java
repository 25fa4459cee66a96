/*
 * Single static entry point that runs a request through strategies taken from a shared priority
 * queue.
 */
package app.router3;

import java.util.PriorityQueue;

import routing.InnerCommonStrategy;

import strategy.BaseStrategy;

public final class RequestDispatcher {
    public static final RequestDispatcher INSTANCE;
    private static final PriorityQueue queue;

    private RequestDispatcher() {
    }

    // 按优先级依次交给策略处理，直到某个策略处理了请求或队列为空，然后清空队列
    public static final void dispatch(RouteRequest request) {
        // A fresh InnerCommonStrategy is queued on every call, so the queue is never empty when
        // polling starts.
        RequestDispatcher.queue.add(new InnerCommonStrategy());

        PriorityQueue pending;
        BaseStrategy strategy;
        do {
            pending = RequestDispatcher.queue;
            if (pending.isEmpty()) {
                break;
            }
            strategy = (BaseStrategy) pending.poll();
        } while (strategy == null || !strategy.handle(request));
        // Clearing drops strategies not yet polled, so none carries over into the next dispatch.
        pending.clear();
    }

    static {
        RequestDispatcher dispatcher = new RequestDispatcher();
        INSTANCE = dispatcher;
        queue = (PriorityQueue)(new java.util.PriorityQueue());
    }
}

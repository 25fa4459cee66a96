package strategy;

import app.router3.RouteRequest;

/**
 * A way of handling a route request. Strategies wait in the dispatcher's priority queue, so they
 * are Comparable; all share one priority.
 */
public abstract class BaseStrategy implements Comparable<BaseStrategy> {
    /**
     * True when the request was handled.
     */
    public abstract boolean handle(RouteRequest request);

    /**
     * True when the request's interceptor took it.
     */
    public boolean interceptRequest(RouteRequest request) {
        return request.getInterceptor() != null;
    }

    @Override
    public int compareTo(BaseStrategy other) {
        return 0;
    }
}

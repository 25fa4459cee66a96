package core;

import com.oplus.epona.Call$Callback;
import com.oplus.epona.Request;
import com.oplus.epona.Response;
import com.oplus.epona.e_2;

import java.util.List;

/**
 * An immutable cursor over the interceptor list; each step hands the current interceptor a copy
 * advanced by one.
 */
class InterceptorChain implements e_2.a_2 {
    private final int index;
    private final List interceptors;
    private final Request request;
    private final Call$Callback callback;
    private final boolean async;

    InterceptorChain(List interceptors, int index, Request request, Call$Callback callback, boolean async) {
        this.interceptors = interceptors;
        this.index = index;
        this.request = request;
        this.callback = callback;
        this.async = async;
    }

    @Override
    public Call$Callback a() {
        return this.callback;
    }

    @Override
    public void b() {
        // Running past the last interceptor means none answered, so the callback is told the
        // request cannot be proceeded.
        if (this.index < this.interceptors.size()) {
            // The copy shares the same list, request and callback; only the index moves forward.
            InterceptorChain interceptorChain = copyWithIndex(this.index + 1);
            ((e_2) this.interceptors.get(this.index)).a(interceptorChain);
            return;
        }
        this.callback.onReceive(Response.d(this.request.getComponentName() + "#" + this.request.getActionName() + " cannot be proceeded"));
    }

    @Override
    public boolean c() {
        return this.async;
    }

    @Override
    public Request d() {
        return this.request;
    }

    private InterceptorChain copyWithIndex(int index) {
        return new InterceptorChain(this.interceptors, index, this.request, this.callback, this.async);
    }
}

package app.router3;

import app.callback.ResultCallback;

/**
 * 拦截器
 */
public interface RouteInterceptor extends ResultCallback {
}

package app.router3;

import requests.ResultCallback;

/**
 * 拦截器
 */
public interface RouteInterceptor extends ResultCallback {
}

package app.intercept

import app.request.ActionRequest
import app.request.CallResult

/**
 * Sees every action request before it is dispatched. Returning true takes the request, and the
 * result is then what was put into the CallResult. This app registers no interceptor, so every
 * request is dispatched.
 */
object RequestInterceptor {
    fun intercept(request: ActionRequest, result: CallResult<*>): Boolean = false
}

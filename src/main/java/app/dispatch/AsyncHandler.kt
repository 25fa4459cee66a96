/*
 * Creates Handlers on a given Looper, asynchronous ones through a reflective call to Handler's
 * static createAsync, and wraps the main Looper's asynchronous Handler as a coroutine dispatcher,
 * left null if any step throws.
 */
package app.dispatch

import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import kotlinx.coroutines.android.HandlerDispatcher
import kotlinx.coroutines.android.asCoroutineDispatcher

object AsyncHandler {

    @Volatile
    private var choreographer: Choreographer? = null

    /**
     * The dispatcher tied to the main thread's Looper, or null if it could not be created.
     */
    val mainDispatcher: HandlerDispatcher? = runCatching {
            createHandler(Looper.getMainLooper(), true).asCoroutineDispatcher()
        }.getOrNull()


    fun createHandler(looper: Looper, async: Boolean): Handler {
        return if (async) {
            Handler::class.java.getDeclaredMethod(
                "createAsync", Looper::class.java
            ).run {
                // createAsync is static, so invoke takes null as its receiver.
                invoke(null, looper)
            } as Handler
        } else {
            Handler(looper)
        }
    }
}

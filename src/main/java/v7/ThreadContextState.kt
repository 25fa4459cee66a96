/*
 * Records each thread context element with the value its save returned, in fold order, in arrays
 * sized by the precomputed count, and restores them in reverse so the last one saved is undone
 * first.
 */
package v7

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

internal class ThreadContextState(
    @JvmField val context: CoroutineContext,
    size: Int
) {
    private var index = 0
    private val values = arrayOfNulls<Any>(size)
    private val elements = arrayOfNulls<ThreadContextElement<Any?>>(size)

    @Suppress("UNCHECKED_CAST")
    fun append(element: ThreadContextElement<*>, value: Any?) {
        values[index] = value
        elements[index++] = element as ThreadContextElement<Any?>
    }

    fun restore(context: CoroutineContext) {
        for (i in elements.indices.reversed()) {
            elements[i]!!.restore(context, values[i])
        }
    }
}

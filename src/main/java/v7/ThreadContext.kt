/*
 * Saves and restores the thread-local state of each ThreadContextElement in a coroutine context.
 * updateThreadContext returns a token, and restoreThreadContext must receive that same token with
 * the same context to undo it.
 */
package v7

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

@JvmField
internal val NO_THREAD_ELEMENTS = Symbol("NO_THREAD_ELEMENTS")

/**
 * Installs the thread context elements of [context] and returns the state to pass to [restoreThreadContext].
 * [oldState] is the result of [countThreadContextElements] or null.
 */
@Suppress("UNCHECKED_CAST")
@PublishedApi
internal fun updateThreadContext(context: CoroutineContext, oldState: Any?): Any? {
    val countOrElement = oldState ?: countThreadContextElements(context)
    when {
        // With no elements there is nothing to save, and the marker tells restoreThreadContext to
        // skip as well.
        countOrElement === 0 -> return NO_THREAD_ELEMENTS // very fast return
        countOrElement is Int -> {
            // With two or more elements, each one's saved value is collected into a
            // ThreadContextState.
            return context.fold(ThreadContextState(context, countOrElement), updateState)
        }
        else -> {
            // With exactly one element, that element's own saved value is the token.
            return (countOrElement as ThreadContextElement<Any?>).save(context)
        }
    }
}

@PublishedApi
internal fun countThreadContextElements(context: CoroutineContext): Any = context.fold(0, countElements)!!

@Suppress("UNCHECKED_CAST")
@PublishedApi
internal fun restoreThreadContext(context: CoroutineContext, oldState: Any?) {
    if (oldState === NO_THREAD_ELEMENTS) return // very fast return
    if (oldState is ThreadContextState) {
        oldState.restore(context)
    } else {
        // Only the single-element case reaches here, so the first element found is the one that
        // was saved.
        val findOne: ThreadContextElement<Any?> = context.fold(null, findElement) as ThreadContextElement<Any?>
        findOne.restore(context, oldState)
    }
}

/**
 * Folds to 0 with no elements, to the element itself with one, and to an Int count with two or
 * more: the second sees a non-Int, counts it as 1 and returns 2.
 */
private val countElements: (Any?, CoroutineContext.Element) -> Any? = { count, element ->
    if (element is ThreadContextElement<*>) {
        val curCount = count as? Int ?: 1
        if (curCount == 0) element else curCount + 1
    } else count
}

private val findElement: (ThreadContextElement<*>?, CoroutineContext.Element) -> ThreadContextElement<*>? =
    { one, element ->
        one ?: (element as? ThreadContextElement<*>)
    }

private val updateState: (ThreadContextState, CoroutineContext.Element) -> ThreadContextState = { state, element ->
    if (element is ThreadContextElement<*>) {
        state.append(element, element.save(state.context))
    }
    state
}

@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package flow.collect

import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.SafeCollector
import kotlin.coroutines.coroutineContext

/**
 * Abstract base class for implementing the derived flows.
 *
 * Implementing from this class ensures that every [emit] call performed in the implementation uses a safe collector
 * and validates flow context preservation.
 */
@OptIn(InternalCoroutinesApi::class)
internal abstract class SafeCollectFlow<T> : Flow<T> {
    @InternalCoroutinesApi
    public final override suspend fun collect(collector: FlowCollector<T>) {
        // Wrap the collector so that emissions are checked against this context.
        val safeCollector = SafeCollector(collector, coroutineContext)
        // Runs in a finally so the wrapper is released whether collectInto returns, throws or is
        // cancelled.
        try {
            collectInto(safeCollector)
        } finally {
            // Release the collector's intercepted continuation.
            safeCollector.releaseIntercepted()
        }
    }

    /**
     * Implementations must emit only through safeCollector from the collecting coroutine. Emitting
     * from another context or concurrently throws IllegalStateException.
     */
    protected abstract suspend fun collectInto(safeCollector: SafeCollector<T>)
}

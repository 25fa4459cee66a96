/*
 * Casts a stored value to a segment after checking it isn't the closed marker, and tests for that
 * marker.
 */
package v7

@PublishedApi
internal inline fun <T> identity(value: T): T = value

@Suppress("UNCHECKED_CAST")
@PublishedApi
internal inline fun <S : Segment<S>> Any?.toSegment(): S {
    check(this !== SegmentBufferConsumerV3.ClosedSymbol) { "Does not contain segment" }
    return this as S
}

@PublishedApi
internal fun Any?.isClosed(): Boolean = this === SegmentBufferConsumerV3.ClosedSymbol

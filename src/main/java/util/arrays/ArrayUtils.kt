package util.arrays

/**
 * Internal array helpers.
 */
@PublishedApi
internal object ArrayUtils {
    /**
     * Creates an array of nulls with the component type of [reference].
     */
    @PublishedApi
    @JvmName("newArrayOfNulls")
    @Suppress("UNCHECKED_CAST")
    internal fun <T> newArrayOfNulls(reference: Array<T>, size: Int): Array<T?> =
        java.lang.reflect.Array.newInstance(reference.javaClass.componentType, size) as Array<T?>

    /**
     * Returns a hash code based on the deep contents of this array.
     */
    @PublishedApi
    @JvmName("deepHashCode")
    internal fun Array<Any?>.deepHashCodeOf(): Int = java.util.Arrays.deepHashCode(this)

    /**
     * Checks that [toIndex] is not greater than [size].
     */
    @PublishedApi
    @JvmName("checkToIndex")
    internal fun checkToIndex(toIndex: Int, size: Int) {
        // toIndex is exclusive, so it may equal size: with size 5, toIndex 5 passes and 6 throws.
        if (toIndex > size) throw IndexOutOfBoundsException("toIndex ($toIndex) is greater than size ($size).")
    }
}

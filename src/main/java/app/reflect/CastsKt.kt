/*
 * Checks value with isInstance before casting; a null or non-matching value throws
 * ClassCastException.
 */
package app.reflect

import kotlin.reflect.KClass

fun <T : Any> KClass<T>.cast(value: Any?): T {
    if (this.isInstance(value)) {
        @Suppress("UNCHECKED_CAST")
        return value as T
    } else {
        throw ClassCastException("Value cannot be cast to ${this.qualifiedName}")
    }
}

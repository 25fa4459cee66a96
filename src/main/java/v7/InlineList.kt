package v7

import java.util.ArrayList

/**
 * Adds [element] to the inline list held in [this] and returns the resulting list.
 */
@Suppress("UNCHECKED_CAST")
internal fun Any?.addToInlineList(element: Any?): Any? {
    // Null is the empty list, one element is stored bare, and two or more become an ArrayList.
    if (this == null) return inlineListOrNull(element)
    if (this is ArrayList<*>) {
        (this as ArrayList<Any?>).add(element) // it is already array list, just add & return
        return inlineListOrNull(this)
    }
    // The second insertion -- allocate array list
    val list = ArrayList<Any?>(4)
    // The existing single element is kept first, preserving insertion order.
    list.add(this)
    list.add(element)
    return inlineListOrNull(list)
}

@PublishedApi
internal fun inlineListOrNull(element: Any? = null): Any? = element

/*
 * Kotlin Function type whose invoke takes three Objects, returning an Object.
 */
package functions;

import kotlin.Function;

public interface Function3 extends Function {
    Object invoke(Object p1, Object p2, Object p3);
}

/*
 * Kotlin Function type whose invoke takes one Object and returns one.
 */
package functions;

import kotlin.Function;

public interface Function1 extends Function {
    Object invoke(Object p1);
}

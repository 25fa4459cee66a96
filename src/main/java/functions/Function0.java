/*
 * Kotlin Function type with a no-argument invoke returning an Object.
 */
package functions;

import kotlin.Function;

public interface Function0 extends Function {
    Object invoke();
}

package functions;

import base.FunctionBase;

/**
 * Zero-argument function; the result is an untyped Object, so callers cast it.
 */
public interface Function0 extends FunctionBase {
    Object invoke();
}

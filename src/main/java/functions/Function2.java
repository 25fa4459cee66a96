package functions;

import base.FunctionBase;

/**
 * Two-argument function; arguments and result are untyped Object, so callers cast.
 */
public interface Function2 extends FunctionBase {
    Object invoke(Object p1, Object p2);
}

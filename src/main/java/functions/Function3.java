package functions;

import base.FunctionBase;

/**
 * Three-argument function; arguments and result are untyped Object, so callers cast.
 */
public interface Function3 extends FunctionBase {
    Object invoke(Object p1, Object p2, Object p3);
}

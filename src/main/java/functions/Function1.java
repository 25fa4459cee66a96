package functions;

import base.FunctionBase;

/**
 * One-argument function; argument and result are untyped Object, so callers cast.
 */
public interface Function1 extends FunctionBase {
    Object invoke(Object p1);
}

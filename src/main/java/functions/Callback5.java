package functions;

import base.FunctionBase;

/**
 * Declares no method of its own; it only marks a FunctionBase type.
 */
public interface Callback5 extends FunctionBase {
}

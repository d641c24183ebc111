/*
 * Kinds of Node; Node's constructors set only Constant, Variable and Expression.
 */
package com.lanlevia.forms.core;

public enum NodeType {
    Undefined,
    Variable,
    Constant,
    Expression,
    End
}

/*
 * A MutableHolder whose value is set at construction, used as a changeable reference.
 */
package com.lanlevia.core;

public class InitialisedRef<T> extends MutableHolder<T> {

    public InitialisedRef(T value){
        setValue(value);
    }
}

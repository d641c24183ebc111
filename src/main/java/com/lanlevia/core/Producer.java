/*
 * Supplies a value of type TReturnType each time invoke is called.
 */
package com.lanlevia.core;

public interface Producer<TReturnType> {
	TReturnType invoke();
}

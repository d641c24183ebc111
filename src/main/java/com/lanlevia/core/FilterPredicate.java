/*
 * Single-method test that decides whether one item of type T passes.
 */
package com.lanlevia.core;

public interface FilterPredicate<T> {
	boolean evaluate(T item);
}

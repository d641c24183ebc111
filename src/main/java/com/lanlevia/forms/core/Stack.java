/*
 * A java.util.Stack whose iterator is wrapped in a StackIterator.
 */
package com.lanlevia.forms.core;

import java.util.Iterator;

public class Stack<T> extends java.util.Stack<T> {
	@Override
	public Iterator<T> iterator() {
		return new StackIterator<T>(super.iterator());
	}
}

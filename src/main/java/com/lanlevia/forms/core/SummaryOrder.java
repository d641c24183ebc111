/*
 * Compares integer sequences position by position: the first differing entry decides, a shorter
 * prefix sorts first, and null sorts after any instance.
 */
package com.lanlevia.forms.core;

import java.util.List;

public class SummaryOrder implements Comparable<SummaryOrder> {

	private final int[] orders;

	public SummaryOrder(int ...orders) {
		// The varargs array is stored as passed.
		this.orders = orders;
	}

	@Override
	public int compareTo(SummaryOrder another) {
		if(another == null)
			return -1;
		int result = 0;
		for (int i = 0; i < orders.length; i++) {
			// This sequence is longer, and all shared positions are equal, so it sorts after the
			// other.
			if (i >= another.orders.length)
				return 1;
			// For [1,2] against [1,3], position 1 gives 2 < 3 and returns -1.
			result = orders[i] < another.orders[i] ? -1 : 0;
			if (result != 0)
				return result;
			result = orders[i] == another.orders[i] ? 0 : 1;
			if (result != 0)
				return result;
		}
		if (orders.length < another.orders.length)
			return -1;
		return result;
	}
	
	public SummaryOrder(List<Integer> orders) {
		this.orders = new int[orders.size()];
		for(int i = 0; i < orders.size(); i++)
		{
			this.orders[i] = orders.get(i);
		}
	}

}

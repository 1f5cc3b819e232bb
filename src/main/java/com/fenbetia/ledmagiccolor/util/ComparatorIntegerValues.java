/*
 * Natural ascending order: sorting 3, 1, 2 gives 1, 2, 3, and a null argument throws.
 */
package com.fenbetia.ledmagiccolor.util;

import java.util.Comparator;

/**
 * Orders Integers ascending.
 */
public class ComparatorIntegerValues implements Comparator<Integer> {

	@Override
	public int compare(Integer a, Integer b) {
		return a.compareTo(b);
	}
}

/*
 * getItemsCount reports length, not the array size, so length must not exceed items.length or
 * getItem throws. Items are shown through String.valueOf, so a null item reads "null".
 */
package com.fenbetia.ledmagiccolor.view.myview.wheelView;

/**
 * The items a WheelView shows; length is how many of them it offers.
 */
public class ArrayWheelAdapter<T> {

	private T[] items;
	private int length;

	public ArrayWheelAdapter(T[] items, int length) {
		this.items = items;
		this.length = length;
	}

	public int getItemsCount() {
		return length;
	}

	public String getItem(int index) {
		return String.valueOf(items[index]);
	}
}

/*
 * Measures every item's text length once, in the constructor, so the wheel's width reflects the
 * array as it was then; a null item throws there.
 */
package com.bravato.slwifi.view.wheelview;

/**
 * A wheel adapter over an array; each item shows as its toString().
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {
	private T[] items;
	private int maximumLength;

	public ArrayWheelAdapter(T[] items) {
		this.items = items;
		for (T item : items) {
			maximumLength = Math.max(maximumLength, item.toString().length());
		}
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public String getItem(int index) {
		return items[index].toString();
	}

	@Override
	public int getMaximumLength() {
		return maximumLength;
	}
}

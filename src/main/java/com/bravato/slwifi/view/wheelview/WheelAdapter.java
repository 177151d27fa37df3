package com.bravato.slwifi.view.wheelview;

/**
 * The items a {@link WheelView} shows.
 */
public interface WheelAdapter {

	/** Number of items on the wheel. */
	int getItemsCount();

	/** Text of the item at index, 0 to getItemsCount() - 1. */
	String getItem(int index);

	/** Length in characters of the longest item, used to size the wheel. */
	int getMaximumLength();
}

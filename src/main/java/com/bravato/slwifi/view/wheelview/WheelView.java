/*
 * Holds an adapter, a current index and a list of change listeners. Every index change goes
 * through changeItem, which notifies the listeners and redraws. Touch handling turns drag distance
 * into whole item steps and keeps the remainder in dragOffset, which onDraw adds to every item's
 * position. All sizes derive from TEXT_SIZE.
 */
package com.bravato.slwifi.view.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of items. The current item sits in the middle, highlighted, with the label
 * after it. Dragging moves the wheel by one item for each item height dragged (finger up: the
 * next item, finger down: the previous one). A cyclic wheel wraps around, otherwise it stops
 * at the first and last items.
 */
public class WheelView extends View {
	/** Text size in pixels; the item height is one and a half times this. */
	public int TEXT_SIZE = 24;

	private WheelAdapter adapter;
	private int visibleItems = 5;
	private boolean cyclic;
	private String label;
	private int currentItem;
	/**
	 * Listeners are called in the order they were added, on every change, whether it comes from
	 * touch, setCurrentItem or setAdapter.
	 */
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	private Paint itemPaint;
	private Paint currentPaint;
	private Paint labelPaint;
	private Paint linePaint;

	private float lastY;
	/** Distance dragged since the last whole item step, positive when the finger went down. */
	private float dragOffset;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		itemPaint.setColor(0xFF999999);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		currentPaint.setColor(0xFF222222);
		currentPaint.setFakeBoldText(true);
		currentPaint.setTextAlign(Paint.Align.CENTER);
		labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		labelPaint.setColor(0xFF222222);
		linePaint = new Paint();
		linePaint.setColor(0xFFCCCCCC);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		int count = adapter == null ? 0 : adapter.getItemsCount();
		// A current index past the new list's end moves to its last item, so 30 with 28 items
		// becomes 27; an empty list leaves the index as it is.
		if (count > 0 && currentItem >= count) {
			changeItem(count - 1);
		}
		requestLayout();
		invalidate();
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	/** Text drawn after the current item, e.g. a unit. */
	public void setLabel(String label) {
		this.label = label;
		requestLayout();
		invalidate();
	}

	/**
	 * Makes index the current item: wrapped on a cyclic wheel, clamped otherwise. Ignored while
	 * the wheel has no items.
	 */
	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		if (cyclic) {
			// The double modulo keeps negative indices in range: -1 with 12 items gives 11.
			index = ((index % count) + count) % count;
		} else {
			index = Math.max(0, Math.min(index, count - 1));
		}
		changeItem(index);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private void changeItem(int index) {
		// Listeners hear only real changes; the redraw happens either way.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, index);
			}
		}
		invalidate();
	}

	/** Item height from TEXT_SIZE, so dragging works before the view is laid out. */
	private int getItemHeight() {
		// TEXT_SIZE 24 gives 36. The floor of 1 keeps a zero text size from letting the drag loops
		// step without using up any distance.
		return Math.max(1, TEXT_SIZE + TEXT_SIZE / 2);
	}

	/** Index of the item at distance from the current one, or -1 if there is none. */
	private int itemAt(int distance) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) {
			return -1;
		}
		int index = currentItem + distance;
		if (cyclic) {
			return ((index % count) + count) % count;
		}
		return index < 0 || index >= count ? -1 : index;
	}

	/** Moves one item in direction (+1 next, -1 previous); false at the end of a non-cyclic wheel. */
	private boolean step(int direction) {
		int index = itemAt(direction);
		if (index < 0) {
			return false;
		}
		changeItem(index);
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return super.onTouchEvent(event);
		}
		int itemHeight = getItemHeight();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			dragOffset = 0;
			if (getParent() != null) {
				// Stops a scrolling parent from taking over the vertical drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// In the loops below, step runs only after the distance test passes, because it moves
			// the wheel. With 36-pixel items, a finger moving up 80 pixels steps twice and leaves
			// -8 to draw.
			dragOffset += event.getY() - lastY;
			lastY = event.getY();
			// Finger up shows the next items, finger down the previous ones.
			while (dragOffset <= -itemHeight && step(1)) {
				dragOffset += itemHeight;
			}
			while (dragOffset >= itemHeight && step(-1)) {
				dragOffset -= itemHeight;
			}
			// At the end of a non-cyclic wheel, the leftover pull toward the missing item is
			// dropped, so the items cannot slide past the end.
			if ((dragOffset < 0 && itemAt(1) < 0) || (dragOffset > 0 && itemAt(-1) < 0)) {
				dragOffset = 0;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The partial drag is dropped.
			dragOffset = 0;
			invalidate();
			break;
		}
		// Returning true, including for ACTION_DOWN, is what makes the view receive the rest of
		// the gesture.
		return true;
	}

	private void updatePaints() {
		// Run at each measure and draw because TEXT_SIZE can be assigned directly, with no setter
		// to update the paints.
		itemPaint.setTextSize(TEXT_SIZE);
		currentPaint.setTextSize(TEXT_SIZE);
		labelPaint.setTextSize(TEXT_SIZE * 0.8f);
	}

	private float getItemsWidth() {
		int length = adapter == null ? 1 : Math.max(1, adapter.getMaximumLength());
		// The width of "0" times the longest item's length; for "2100" that is four digit widths.
		return currentPaint.measureText("0") * length;
	}

	private float getLabelWidth() {
		if (label == null || label.length() == 0) {
			return 0;
		}
		return labelPaint.measureText(label) + TEXT_SIZE / 4f;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		updatePaints();
		int width = (int) (getItemsWidth() + getLabelWidth()) + TEXT_SIZE
				+ getPaddingLeft() + getPaddingRight();
		// 5 items of 36 pixels give 180 pixels, plus padding.
		int height = visibleItems * getItemHeight() + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		updatePaints();
		int itemHeight = getItemHeight();
		float centreY = getHeight() / 2f;
		float itemsWidth = getItemsWidth();
		// Items are centred in the width left after the label, so the widest item and the label
		// together sit centred in the view.
		float centreX = (getWidth() - getLabelWidth()) / 2f;

		// Lines above and below the current item.
		canvas.drawLine(0, centreY - itemHeight / 2f, getWidth(), centreY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centreY + itemHeight / 2f, getWidth(), centreY + itemHeight / 2f, linePaint);

		// Shifts a baseline so that the text's middle falls on the given y.
		float textShift = -(currentPaint.ascent() + currentPaint.descent()) / 2f;
		// One item more than half on each side, so items sliding in during a drag are already
		// drawn: with 5 visible, i runs from -3 to 3.
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = itemAt(i);
			if (index < 0) {
				continue;
			}
			float y = centreY + i * itemHeight + dragOffset;
			// Items more than one item height off the view are skipped.
			if (y < -itemHeight || y > getHeight() + itemHeight) {
				continue;
			}
			canvas.drawText(adapter.getItem(index), centreX, y + textShift, i == 0 ? currentPaint : itemPaint);
		}
		if (label != null) {
			canvas.drawText(label, centreX + itemsWidth / 2f + TEXT_SIZE / 4f, centreY + textShift, labelPaint);
		}
	}
}

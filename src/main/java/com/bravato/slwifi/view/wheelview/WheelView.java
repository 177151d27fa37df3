package com.bravato.slwifi.view.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of items. The current item sits in the middle, highlighted, with the label
 * after it. Dragging moves the wheel by one item for each item height dragged (finger up: the
 * next item, finger down: the previous one); a fling goes on for a few more items. A cyclic
 * wheel wraps around, otherwise it stops at the first and last items.
 */
public class WheelView extends View {
	/** Share of a second of fling velocity turned into extra distance. */
	private static final float FLING_TIME = 0.2f;
	/** First delay between fling steps, in ms; each further step waits longer. */
	private static final int FLING_FIRST_DELAY = 20;
	private static final int FLING_DELAY_STEP = 15;

	/** Text size in pixels; the item height is one and a half times this. */
	public int TEXT_SIZE = 24;

	private WheelAdapter adapter;
	private int visibleItems = 5;
	private boolean cyclic;
	private String label;
	private int currentItem;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	private Paint itemPaint;
	private Paint currentPaint;
	private Paint labelPaint;
	private Paint linePaint;

	private VelocityTracker velocityTracker;
	private int minFlingVelocity;
	private int maxFlingVelocity;
	private float lastY;
	/** Distance dragged since the last whole item step, positive when the finger went down. */
	private float dragOffset;

	private int flingRemaining;
	private int flingDirection;
	private int flingDelay;
	private final Runnable flingStep = new Runnable() {
		@Override
		public void run() {
			if (flingRemaining <= 0 || !step(flingDirection)) {
				flingRemaining = 0;
				return;
			}
			flingRemaining--;
			if (flingRemaining > 0) {
				flingDelay += FLING_DELAY_STEP;
				postDelayed(this, flingDelay);
			}
		}
	};

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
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
		ViewConfiguration configuration = ViewConfiguration.get(context);
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		int count = adapter == null ? 0 : adapter.getItemsCount();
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
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		int itemHeight = getItemHeight();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			removeCallbacks(flingStep);
			flingRemaining = 0;
			lastY = event.getY();
			dragOffset = 0;
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			dragOffset += event.getY() - lastY;
			lastY = event.getY();
			// Finger up shows the next items, finger down the previous ones.
			while (dragOffset <= -itemHeight && step(1)) {
				dragOffset += itemHeight;
			}
			while (dragOffset >= itemHeight && step(-1)) {
				dragOffset -= itemHeight;
			}
			if ((dragOffset < 0 && itemAt(1) < 0) || (dragOffset > 0 && itemAt(-1) < 0)) {
				dragOffset = 0;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
			float velocity = velocityTracker.getYVelocity();
			if (Math.abs(velocity) > minFlingVelocity) {
				flingRemaining = (int) (Math.abs(velocity) * FLING_TIME / itemHeight);
				flingDirection = velocity < 0 ? 1 : -1;
				if (flingRemaining > 0) {
					flingDelay = FLING_FIRST_DELAY;
					postDelayed(flingStep, flingDelay);
				}
			}
			// Falls through: the partial drag is dropped.
		case MotionEvent.ACTION_CANCEL:
			dragOffset = 0;
			velocityTracker.recycle();
			velocityTracker = null;
			invalidate();
			break;
		}
		return true;
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(flingStep);
		flingRemaining = 0;
		super.onDetachedFromWindow();
	}

	private void updatePaints() {
		itemPaint.setTextSize(TEXT_SIZE);
		currentPaint.setTextSize(TEXT_SIZE);
		labelPaint.setTextSize(TEXT_SIZE * 0.8f);
	}

	private float getItemsWidth() {
		int length = adapter == null ? 1 : Math.max(1, adapter.getMaximumLength());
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
		float centreX = (getWidth() - getLabelWidth()) / 2f;

		// Lines above and below the current item.
		canvas.drawLine(0, centreY - itemHeight / 2f, getWidth(), centreY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centreY + itemHeight / 2f, getWidth(), centreY + itemHeight / 2f, linePaint);

		float textShift = -(currentPaint.ascent() + currentPaint.descent()) / 2f;
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = itemAt(i);
			if (index < 0) {
				continue;
			}
			float y = centreY + i * itemHeight + dragOffset;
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

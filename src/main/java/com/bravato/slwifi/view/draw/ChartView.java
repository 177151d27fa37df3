/*
 * SetInfo stores the labels, parses the data, sizes the text and line from the screen density,
 * works out the column width and requests a layout. onMeasure turns the columns into a width and
 * takes its height from the static tableHeight, which ChartViewY also uses. onDraw then draws the
 * grid, the x labels and the data path. Nothing is drawn until SetInfo has run.
 */
package com.bravato.slwifi.view.draw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;

/**
 * The scrolling part of an energy chart: the data points joined by a line, over their x labels.
 * Each x label gets a column of the same width, so the view is as wide as its labels need and
 * scrolls inside its HorizontalScrollView. The y labels are drawn apart by ChartViewY, which
 * places its rows at the same heights.
 * <p>
 * Rows: the first y label is the value at the x axis, the last one the value at the top of the
 * table (the labels are evenly spaced values). The x axis lies tablePosition pixels above the
 * bottom, leaving that room for the x labels; the table's top lies one text height below the top.
 */
public class ChartView extends View {
	private static final int LINE_COLOR = 0xFFFFFFFF;
	private static final int GRID_COLOR = 0x40FFFFFF;
	private static final int TEXT_COLOR = 0xFFFFFFFF;

	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint gridPaint = new Paint();
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();

	private String[] xLabels;
	private String[] yLabels;
	private double[] values;
	private int tablePosition;
	private int tableHeight;
	private boolean isInteger;
	private float density = 1;
	/** The width of one x label's column. */
	private float xStep;

	public ChartView(Context context) {
		super(context);
		linePaint.setColor(LINE_COLOR);
		linePaint.setStyle(Paint.Style.STROKE);
		gridPaint.setColor(GRID_COLOR);
		textPaint.setColor(TEXT_COLOR);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * Gives the chart what it draws; call it on the main thread, then invalidate.
	 * @param xLabels one label per point, left to right
	 * @param yLabels the values of the table's rows, bottom to top (at least two)
	 * @param data the points' values, numbers as text, one per x label
	 * @param display the screen, for its width and density
	 * @param tablePosition the room under the x axis, in pixels
	 * @param tableHeight the table's height in pixels when the parent leaves the height open
	 * @param isInteger true when each point is a whole period's total (day, month): the points are
	 *            then marked with dots; false draws the line alone
	 */
	public void SetInfo(String[] xLabels, String[] yLabels, String[] data, Display display,
			int tablePosition, int tableHeight, boolean isInteger) {
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		this.density = metrics.density;
		this.xLabels = xLabels;
		this.yLabels = yLabels;
		this.tablePosition = tablePosition;
		this.tableHeight = tableHeight;
		this.isInteger = isInteger;
		values = new double[data.length];
		for (int i = 0; i < data.length; i++) {
			// Throws NumberFormatException if an entry is not a number.
			values[i] = Double.parseDouble(data[i]);
		}
		textPaint.setTextSize(12 * density);
		linePaint.setStrokeWidth(2 * density);
		// A column is an eighth of the screen, or wider when a label needs it.
		float widest = 0;
		for (String label : xLabels) {
			widest = Math.max(widest, textPaint.measureText(label));
		}
		// On a 1080-pixel screen a column is 135 pixels, unless a label needs more: at density 3,
		// a 150-pixel label gives 150 + 24 = 174.
		xStep = Math.max(metrics.widthPixels / 8f, widest + 8 * density);
		// The view's width depends on xStep and the label count, so it must be measured again.
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Seven labels in 135-pixel columns give 945 pixels; resolveSize then keeps to any limit
		// the parent sets.
		int width = xLabels == null ? 0 : (int) Math.ceil(xStep * xLabels.length);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				tableHeight(textPaint, tableHeight, tablePosition, heightMeasureSpec));
	}

	/**
	 * The height a chart or its y axis takes: what the parent offers, or when it leaves the
	 * height open, one text row above the table and the axis space below it.
	 */
	static int tableHeight(Paint textPaint, int tableHeight, int tablePosition, int heightMeasureSpec) {
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			// The table then comes out exactly tableHeight tall. With 24-pixel text, tableHeight
			// 200 and tablePosition 40, the view is 264 high, its axis is at 224 and its top row
			// is at 24.
			return (int) Math.ceil(textPaint.getTextSize() + tableHeight + tablePosition);
		}
		return MeasureSpec.getSize(heightMeasureSpec);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (xLabels == null) {
			return;
		}
		float top = textPaint.getTextSize();
		float bottom = getHeight() - tablePosition;
		// With 5 y labels there are 4 gaps; in that 264-pixel view the rows fall at 224, 174, 124,
		// 74 and 24.
		int rows = yLabels.length - 1;
		for (int j = 0; j <= rows; j++) {
			float y = bottom - j * (bottom - top) / rows;
			canvas.drawLine(0, y, getWidth(), y, gridPaint);
		}
		Paint.FontMetrics metrics = textPaint.getFontMetrics();
		// ascent is negative, so subtracting it puts the top of the x labels half a text height
		// below the axis.
		float labelY = bottom + textPaint.getTextSize() / 2 - metrics.ascent;
		for (int i = 0; i < xLabels.length; i++) {
			canvas.drawText(xLabels[i], pointX(i), labelY, textPaint);
		}

		// The value range comes from the first and last y labels. With 0 and 100 and the rows
		// above, a value of 25 lands at 224 − 0.25 × 200 = 174.
		double min = Double.parseDouble(yLabels[0]);
		double max = Double.parseDouble(yLabels[rows]);
		// Points beyond the shorter of the labels and the data are left out.
		int count = Math.min(xLabels.length, values.length);
		path.reset();
		for (int i = 0; i < count; i++) {
			// With no range (every value 0) the points lie on the x axis.
			float y = max > min ? (float) (bottom - (values[i] - min) / (max - min) * (bottom - top)) : bottom;
			if (i == 0) {
				path.moveTo(pointX(i), y);
			} else {
				path.lineTo(pointX(i), y);
			}
			if (isInteger) {
				// linePaint also strokes the path, so its style goes back to STROKE after each
				// dot.
				linePaint.setStyle(Paint.Style.FILL);
				canvas.drawCircle(pointX(i), y, 3 * density, linePaint);
				linePaint.setStyle(Paint.Style.STROKE);
			}
		}
		canvas.drawPath(path, linePaint);
	}

	/** The middle of column i, where its point and label are. */
	private float pointX(int i) {
		// With 135-pixel columns, point 0 is at 67.5 and point 2 at 337.5.
		return xStep / 2 + i * xStep;
	}
}

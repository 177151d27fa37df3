/*
 * SetInfo keeps only the space under the axis, the open-height size and the y labels, which it
 * formats into text once. onMeasure makes the view as wide as the widest label plus padding on
 * both sides and takes its height from ChartView.tableHeight. Both views therefore get the same
 * height, and their rows line up.
 */
package com.bravato.slwifi.view.draw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;

import java.text.DecimalFormat;

/**
 * The fixed y axis beside a ChartView: its y labels, bottom to top, each at the height of its row
 * in the chart (same rule as ChartView: the x axis tablePosition pixels above the bottom, the top
 * row one text height below the top), with the axis line on the right edge. The labels show at
 * most two decimals ("12.3456" shows as "12.35", "0.0" as "0").
 */
public class ChartViewY extends View {
	private static final int TEXT_COLOR = 0xFFFFFFFF;

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint axisPaint = new Paint();
	private final DecimalFormat format = new DecimalFormat("0.##");

	private String[] labels;
	private int tablePosition;
	private int tableHeight;
	private float padding;

	public ChartViewY(Context context) {
		super(context);
		textPaint.setColor(TEXT_COLOR);
		textPaint.setTextAlign(Paint.Align.RIGHT);
		axisPaint.setColor(TEXT_COLOR);
	}

	/**
	 * Takes the same arguments as ChartView.SetInfo, so that both lay out their rows alike; the x
	 * labels, the data and isInteger are not drawn here. Call it on the main thread, then
	 * invalidate.
	 */
	public void SetInfo(String[] xLabels, String[] yLabels, String[] data, Display display,
			int tablePosition, int tableHeight, boolean isInteger) {
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		this.tablePosition = tablePosition;
		this.tableHeight = tableHeight;
		// 4dp of space on each side of the labels.
		padding = 4 * metrics.density;
		// The same 12dp text size as ChartView, which matters because the top row lies one text
		// height down in both views.
		textPaint.setTextSize(12 * metrics.density);
		labels = new String[yLabels.length];
		for (int i = 0; i < yLabels.length; i++) {
			// Throws NumberFormatException for a label that is not a number.
			labels[i] = format.format(Double.parseDouble(yLabels[i]));
		}
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0;
		if (labels != null) {
			float widest = 0;
			for (String label : labels) {
				widest = Math.max(widest, textPaint.measureText(label));
			}
			// A widest label of 40 pixels at density 2 gives 40 + 16 = 56.
			width = (int) Math.ceil(widest + 2 * padding);
		}
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				ChartView.tableHeight(textPaint, tableHeight, tablePosition, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (labels == null) {
			return;
		}
		float top = textPaint.getTextSize();
		float bottom = getHeight() - tablePosition;
		int rows = labels.length - 1;
		Paint.FontMetrics metrics = textPaint.getFontMetrics();
		// One pixel in from the edge, so the axis line is drawn inside the view.
		float right = getWidth() - 1;
		for (int j = 0; j <= rows; j++) {
			// The same formula as ChartView's grid, so each label sits on its grid line.
			float y = bottom - j * (bottom - top) / rows;
			// Each label's middle is on its row.
			canvas.drawText(labels[j], right - padding, y - (metrics.ascent + metrics.descent) / 2, textPaint);
		}
		canvas.drawLine(right, top, right, bottom, axisPaint);
	}
}

/*
 * Stand-in for the achartengine chart library, which no registry serves here. It holds only the
 * members SwitchActivity uses, and GraphicalView draws each series as a plain line, nothing more.
 */
package org.achartengine.renderer;

import android.graphics.Color;

import org.achartengine.chart.PointStyle;

/**
 * How one series is drawn: its line's colour (blue unless set) and width (1 unless set).
 */
public class XYSeriesRenderer {
	private int color = Color.BLUE;
	private float lineWidth = 1;

	public void setColor(int color) {
		this.color = color;
	}

	public int getColor() {
		return color;
	}

	public void setLineWidth(float lineWidth) {
		this.lineWidth = lineWidth;
	}

	public float getLineWidth() {
		return lineWidth;
	}

	/** Not used: the plain line draws no points. */
	public void setPointStyle(PointStyle style) {
	}

	/** Not used: the plain line draws no points. */
	public void setFillPoints(boolean fill) {
	}
}

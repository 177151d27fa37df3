/*
 * Stand-in for the achartengine chart library, which no registry serves here. It holds only the
 * members SwitchActivity uses, and GraphicalView draws each series as a plain line, nothing more.
 */
package org.achartengine.renderer;

import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

/**
 * How a chart is drawn: one XYSeriesRenderer per series (renderer i draws series i) and the Y
 * range (both 0 unless set). The plain line has no axes, labels, legend, grid, margins or points,
 * so the setters of those do nothing.
 */
public class XYMultipleSeriesRenderer {
	private final List<XYSeriesRenderer> seriesRenderers = new ArrayList<XYSeriesRenderer>();
	/**
	 * Both ends stay 0 unless set, whereas achartengine treats an unset Y range as open and fits
	 * it to the data.
	 */
	private double yAxisMin;
	private double yAxisMax;

	public void addSeriesRenderer(XYSeriesRenderer renderer) {
		seriesRenderers.add(renderer);
	}

	public XYSeriesRenderer getSeriesRendererAt(int index) {
		return seriesRenderers.get(index);
	}

	/** The value at the bottom of the view. */
	public void setYAxisMin(double min) {
		yAxisMin = min;
	}

	public double getYAxisMin() {
		return yAxisMin;
	}

	/** The value at the top of the view. */
	public void setYAxisMax(double max) {
		yAxisMax = max;
	}

	public double getYAxisMax() {
		return yAxisMax;
	}

	public void setAxisTitleTextSize(float textSize) {
	}

	public void setMarginsColor(int color) {
	}

	public void setAxesColor(int color) {
	}

	public void setLabelsColor(int color) {
	}

	public void setXLabelsColor(int color) {
	}

	public void setYLabelsColor(int scale, int color) {
	}

	public void setShowLegend(boolean showLegend) {
	}

	public void setShowGrid(boolean showGrid) {
	}

	public void setMargins(int[] margins) {
	}

	public void setInScroll(boolean inScroll) {
	}

	public void setYLabelsAlign(Paint.Align align) {
	}

	public void setPointSize(float size) {
	}

	public void setPanEnabled(boolean enabledX, boolean enabledY) {
	}

	public void setXLabels(int xLabels) {
	}

	public void setYLabels(int yLabels) {
	}
}

/*
 * Stand-in for the achartengine chart library, which no registry serves here. It holds only the
 * members SwitchActivity uses, and GraphicalView draws each series as a plain line, nothing more.
 */
package org.achartengine;

import android.content.Context;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * Builds chart views.
 */
public class ChartFactory {

	/**
	 * A view drawing each series of the dataset as a line. The date format of the time labels is
	 * not used: the plain line has no labels.
	 */
	public static GraphicalView getTimeChartView(Context context, XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer, String format) {
		// Unlike achartengine, which throws IllegalArgumentException, nothing here checks that the
		// dataset and renderer hold the same number of series.
		return new GraphicalView(context, dataset, renderer);
	}
}

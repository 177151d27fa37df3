/*
 * Stand-in for the achartengine chart library, which no registry serves here. It holds only the
 * members SwitchActivity uses, and GraphicalView draws each series as a plain line, nothing more.
 */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The series of a chart, in the order they were added.
 */
public class XYMultipleSeriesDataset {
	private final List<TimeSeries> series = new ArrayList<TimeSeries>();

	public void addSeries(TimeSeries series) {
		this.series.add(series);
	}

	public void removeSeries(TimeSeries series) {
		this.series.remove(series);
	}

	public TimeSeries[] getSeries() {
		return series.toArray(new TimeSeries[series.size()]);
	}
}

/*
 * Stand-in for the achartengine chart library, which no registry serves here. It holds only the
 * members SwitchActivity uses, and GraphicalView draws each series as a plain line, nothing more.
 */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled series of (x, y) points, in the order they were added.
 */
public class TimeSeries {
	/**
	 * Stored but never read, whereas achartengine's series also offers getTitle().
	 */
	private final String title;
	private final List<Double> xs = new ArrayList<Double>();
	private final List<Double> ys = new ArrayList<Double>();

	public TimeSeries(String title) {
		this.title = title;
	}

	public void add(double x, double y) {
		xs.add(x);
		ys.add(y);
	}

	/** Removes every point. */
	public void clear() {
		xs.clear();
		ys.clear();
	}

	public int getItemCount() {
		return xs.size();
	}

	public double getX(int index) {
		return xs.get(index);
	}

	public double getY(int index) {
		return ys.get(index);
	}
}

/*
 * Stand-in for the achartengine chart library, which no registry serves here. It holds only the
 * members SwitchActivity uses, and GraphicalView draws each series as a plain line, nothing more.
 */
package org.achartengine.chart;

/**
 * The shape of a series' points (the plain line draws no points).
 */
public enum PointStyle {
	/**
	 * Only CIRCLE here, whereas achartengine's enum has further shapes.
	 */
	CIRCLE
}

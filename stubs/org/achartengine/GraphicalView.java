/*
 * Stand-in for the achartengine chart library, which no registry serves here. It holds only the
 * members SwitchActivity uses, and GraphicalView draws each series as a plain line, nothing more.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Draws series i of the dataset as a line in the colour and line width of the renderer's series
 * renderer i. X runs from the smallest to the largest x of all series across the view's width; y
 * from the renderer's Y axis min (bottom) to its max (top). The line is kept inside the view by
 * half its width. The dataset is read at each draw, so a change shows after invalidate().
 */
public class GraphicalView extends View {
	private final XYMultipleSeriesDataset dataset;
	private final XYMultipleSeriesRenderer renderer;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();

	/** Built by ChartFactory. */
	GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		super(context);
		this.dataset = dataset;
		this.renderer = renderer;
		paint.setStyle(Paint.Style.STROKE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		TimeSeries[] series = dataset.getSeries();
		double minX = Double.MAX_VALUE;
		double maxX = -Double.MAX_VALUE;
		float inset = 0;
		for (int i = 0; i < series.length; i++) {
			for (int k = 0; k < series[i].getItemCount(); k++) {
				minX = Math.min(minX, series[i].getX(k));
				maxX = Math.max(maxX, series[i].getX(k));
			}
			inset = Math.max(inset, renderer.getSeriesRendererAt(i).getLineWidth() / 2);
		}
		// With the Y range left unset, both ends are 0, so spanY falls back to 1: a point with y 0
		// lands on the bottom edge and y 1 on the top. achartengine would fit an unset range to
		// the points instead.
		double minY = renderer.getYAxisMin();
		double maxY = renderer.getYAxisMax();
		// A single x or an empty Y range would divide by zero: such points go to the left or
		// bottom edge.
		double spanX = maxX > minX ? maxX - minX : 1;
		double spanY = maxY > minY ? maxY - minY : 1;
		float width = getWidth() - 2 * inset;
		float height = getHeight() - 2 * inset;
		for (int i = 0; i < series.length; i++) {
			XYSeriesRenderer seriesRenderer = renderer.getSeriesRendererAt(i);
			paint.setColor(seriesRenderer.getColor());
			paint.setStrokeWidth(seriesRenderer.getLineWidth());
			path.reset();
			for (int k = 0; k < series[i].getItemCount(); k++) {
				float x = (float) (inset + (series[i].getX(k) - minX) / spanX * width);
				float y = (float) (inset + height - (series[i].getY(k) - minY) / spanY * height);
				if (k == 0) {
					path.moveTo(x, y);
				} else {
					path.lineTo(x, y);
				}
			}
			canvas.drawPath(path, paint);
		}
	}
}

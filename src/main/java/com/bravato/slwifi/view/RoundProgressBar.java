/*
 * setProgress clamps the value, stores it in a volatile field and posts a redraw. onDraw paints
 * the faint full ring, the progress arc over it and the centred percentage, all with one shared
 * Paint whose style, width and colour it switches between the three.
 */
package com.bravato.slwifi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring showing a progress from 0 to 100 with the percentage in its middle. The faint ring is the
 * whole; the coloured arc is the part done, starting at the top and running clockwise. The ring is
 * the largest that fits in the view.
 */
public class RoundProgressBar extends View {
	private static final int MAX = 100;
	/** The ring behind the progress. */
	private static final int ROUND_COLOR = 0x55FFFFFF;
	/** The arc of the progress. */
	private static final int ROUND_PROGRESS_COLOR = 0xFF33B5E5;
	private static final int TEXT_COLOR = 0xFFFFFFFF;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	/** The ring's width in pixels (6dp). */
	private final float roundWidth;
	/** Written by any thread, read when drawing. */
	private volatile int progress;

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 6dp in pixels: 12 on a density-2 screen.
		roundWidth = 6 * context.getResources().getDisplayMetrics().density;
		paint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * Sets the progress, held to 0..100 (110 shows as 100), and redraws. It may be called from any
	 * thread.
	 */
	public void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(MAX, progress));
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Read once, so the arc and the text show the same value even if another thread sets it
		// meanwhile.
		int done = progress;
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// Half the stroke is taken off so the ring stays inside the view: a 100×100 view with a
		// 12-pixel ring gives radius 44.
		float radius = Math.min(cx, cy) - roundWidth / 2;
		if (radius <= 0) {
			return;
		}
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		paint.setColor(ROUND_COLOR);
		canvas.drawCircle(cx, cy, radius, paint);
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		paint.setColor(ROUND_PROGRESS_COLOR);
		// A start angle of -90 is the top; 25% sweeps 360 × 25 / 100 = 90 degrees clockwise.
		canvas.drawArc(oval, -90, 360f * done / MAX, false, paint);

		paint.setStyle(Paint.Style.FILL);
		// The ring's stroke style and width are undone before the text, since the same Paint draws
		// both.
		paint.setStrokeWidth(0);
		paint.setColor(TEXT_COLOR);
		paint.setTextSize(radius / 2);
		Paint.FontMetrics metrics = paint.getFontMetrics();
		// The text's middle sits on the ring's centre.
		canvas.drawText(done + "%", cx, cy - (metrics.ascent + metrics.descent) / 2, paint);
	}
}

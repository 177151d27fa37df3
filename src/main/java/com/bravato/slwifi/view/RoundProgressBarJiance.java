/*
 * Adds no code of its own. Drawing and setProgress are RoundProgressBar's, and the two-argument
 * constructor lets layout XML inflate it.
 */
package com.bravato.slwifi.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The ring of the standby-power screen (AutoSaveActivity): a click on it starts the measuring,
 * and it shows how far the sampling has gone. It looks and works like RoundProgressBar.
 */
public class RoundProgressBarJiance extends RoundProgressBar {

	public RoundProgressBarJiance(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

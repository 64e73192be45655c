/*
 * A View with only the constructor that layout inflation calls, drawing nothing beyond what View
 * itself draws.
 */
package pl.galdeza.obd.readerfree.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A compass view for the map screen.
 */
public class GWCompass extends View {

	public GWCompass(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

/*
 * A VideoView with only the constructor that layout inflation calls and no behaviour of its own.
 */
package pl.galdeza.obd.readerfree.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * Plays the recorded clips on the video screen.
 */
public class ThrottleVideoView extends VideoView {

	public ThrottleVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

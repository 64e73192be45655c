/*
 * Base ResultReceiver that keeps an activity reference so subclasses can post UI updates to it.
 * Results arrive through the given handler.
 */
package pl.galdeza.obd.readerfree.activities.receivers;

import android.app.Activity;
import android.os.Handler;
import android.os.ResultReceiver;

public class ThrottleResultReceiver extends ResultReceiver {

	protected Activity activity;

	/**
	 * Leaves activity null. Every receiver subclass here uses the two-argument constructor.
	 */
	public ThrottleResultReceiver(Handler handler) {
		super(handler);
	}

	public ThrottleResultReceiver(Handler handler, Activity activ) {
		super(handler);
		activity = activ;
	}
	
	public Activity getActivity() {
		return activity;
	}

}

/*
 * Passes GPS results to the map screen's UI thread as a map updater built from the result bundle,
 * and ignores them when the receiver belongs to any other activity.
 */
package pl.galdeza.obd.readerfree.activities.receivers;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import pl.galdeza.obd.readerfree.activities.MapActivity;
import pl.galdeza.obd.readerfree.activities.updaters.UpdateMapUI;

public class GpsDataReceiver extends ThrottleResultReceiver {

	public GpsDataReceiver(Handler handler,Activity activ) {
		super(handler,activ);
	}
	
	@Override
	protected void onReceiveResult(int resultCode, Bundle resultData) {
		
    	if(activity instanceof MapActivity) {
			activity.runOnUiThread( new UpdateMapUI(activity, resultData));
    	}
    }

}

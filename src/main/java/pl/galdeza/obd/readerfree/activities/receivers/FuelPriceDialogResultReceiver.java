/*
 * Forwards every result, whatever its code, to the activity's UI thread as an updater that shows a
 * fuel price dialog built from the result bundle.
 */
package pl.galdeza.obd.readerfree.activities.receivers;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import pl.galdeza.obd.readerfree.activities.updaters.UpdateShowFuelPriceDialogUI;

public class FuelPriceDialogResultReceiver extends ThrottleResultReceiver{

	public FuelPriceDialogResultReceiver(Handler handler, Activity activ) {
		super(handler, activ);
	}
	
	@Override
	protected void onReceiveResult(int resultCode, Bundle resultData) {
		
		activity.runOnUiThread( new UpdateShowFuelPriceDialogUI(activity,resultData));
		
    }
	
}

/*
 * Routes vehicle data results to the UI of the activity the receiver was built with. Each result
 * becomes an updater runnable, chosen by the activity's type, that runs on that activity's UI
 * thread. Results for any other activity type are dropped.
 */
package pl.galdeza.obd.readerfree.activities.receivers;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import pl.galdeza.obd.readerfree.activities.GaugeActivity;
import pl.galdeza.obd.readerfree.activities.ParametersActivity;
import pl.galdeza.obd.readerfree.activities.VideoActivity;
import pl.galdeza.obd.readerfree.activities.updaters.UpdateCheckSpeed;
import pl.galdeza.obd.readerfree.activities.updaters.UpdateGaugesUI;
import pl.galdeza.obd.readerfree.activities.updaters.UpdateParamsUI;

public class CarDataReceiver extends ThrottleResultReceiver {

	public CarDataReceiver(Handler handler,Activity activ) {
		super(handler,activ);
	}
	
	@Override
	protected void onReceiveResult(int resultCode, Bundle resultData) {
		
    	// Gauge screens get only the value, average and speed strings from the bundle, while the
    	// parameter and video screens get the whole bundle.
    	if(activity instanceof GaugeActivity) {
    		activity.runOnUiThread( new UpdateGaugesUI(resultCode, resultData.getString("value"),resultData.getString("average"),resultData.getString("speed"),activity));
		} else if(activity instanceof ParametersActivity) {
			activity.runOnUiThread( new UpdateParamsUI(resultCode, resultData,activity));
		} else if(activity instanceof VideoActivity) {
			activity.runOnUiThread( new UpdateCheckSpeed(resultData,activity));
		}
    	
    }
	
}

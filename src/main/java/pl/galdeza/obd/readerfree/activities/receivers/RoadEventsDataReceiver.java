/*
 * Turns road event results into notification updates and also handles a request to restart the
 * service. Depending on the result code, it shows all stored road events, a single nearby event
 * with its reported distance, or an empty list. Each of these runs through UpdateNotificationUI on
 * the activity's UI thread and is skipped for the settings screen. A restart result stops and
 * restarts the service on the owning screen activity.
 */
package pl.galdeza.obd.readerfree.activities.receivers;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import java.util.ArrayList;

import pl.galdeza.obd.readerfree.activities.ScreenActivity;
import pl.galdeza.obd.readerfree.activities.SettingsActivity;
import pl.galdeza.obd.readerfree.activities.updaters.UpdateNotificationUI;
import pl.galdeza.obd.readerfree.config.ObdConfig;
import pl.galdeza.obd.readerfree.datasave.RoadEvent;
import pl.galdeza.obd.readerfree.util.DataBaseHelper;

public class RoadEventsDataReceiver extends ThrottleResultReceiver {

	private DataBaseHelper dbHelper;

	public RoadEventsDataReceiver(Handler handler, Activity activ) {
		super(handler, activ);

		if (dbHelper == null) {
			try {
				dbHelper = DataBaseHelper.getInstance(activ);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

	}

	@Override
	protected void onReceiveResult(int resultCode, Bundle resultData) {

		SharedPreferences prefs = activity.getSharedPreferences(
				"throttle_preferences", Activity.MODE_PRIVATE);
		float lon = prefs.getFloat("___user_lon", 52);
		float lat = prefs.getFloat("___user_lat", 20);

		// The stored position passes unless both coordinates are exactly 0. Missing keys fall back
		// to non-zero defaults, so they also pass.
		if (resultCode == 201 && !(activity instanceof SettingsActivity) && (lon != 0 || lat != 0)) {

			activity.runOnUiThread(new UpdateNotificationUI(activity, makeRoadEventsList()));

		} else if (resultCode == ObdConfig.IS_CLOSE_EVENT && !(activity instanceof SettingsActivity)) {

			// Loads the event by id, replaces its distance with the one in the result, and shows
			// it as a one-element list.
			int event_id = resultData.getInt("event_id");
			RoadEvent re = dbHelper.getRoadEvent(event_id);
			re.distance = resultData.getInt("event_dist");

			ArrayList<RoadEvent> events = new ArrayList<RoadEvent>();
			events.add(re);

			activity.runOnUiThread(new UpdateNotificationUI(activity, events));

		} else if (resultCode == ObdConfig.NO_CLOSE_EVENT && !(activity instanceof SettingsActivity)) {
			// The no-nearby-event case passes an empty list to the same updater.
			ArrayList<RoadEvent> events = new ArrayList<RoadEvent>();
			activity.runOnUiThread(new UpdateNotificationUI(activity, events));
			
		} else if (resultCode == ObdConfig.RESTART_SERVICE_TYPE) {
			
			// restart the service after an error
			ScreenActivity sc = (ScreenActivity) activity;
			// Requires the owning activity to be a ScreenActivity. The service is stopped, a
			// one-second pause runs on this receiver's thread, the service is started again, and
			// afterServiceRestart runs last. An interrupted pause is only printed, and the restart
			// still goes ahead.
			sc.stopService();
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			sc.startServiceAfterError();
			sc.afterServiceRestart();
		}
	}

	private ArrayList<RoadEvent> makeRoadEventsList() {


		return dbHelper.getRoadEvents();
	}

}

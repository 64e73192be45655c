/*
 * Detects hard braking from successive speed samples and triggers saving of a danger video clip.
 * Each run compares the bundle's speed with the previous sample kept in the "throttle_preferences"
 * store, then overwrites that sample with the current speed and the time in seconds. When a large
 * enough drop is found, it sets a save flag in the same store, so later runs skip detection until
 * mRunSaveAlertMovie has called saveAlertMovie on the VideoActivity and cleared the flag.
 */
package pl.galdeza.obd.readerfree.activities.updaters;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import pl.galdeza.obd.readerfree.activities.VideoActivity;
import pl.galdeza.obd.readerfree.config.ObdConfig;

public class UpdateCheckSpeed extends UpdateUI{
	public UpdateCheckSpeed(Bundle allParams, Activity nActivity){
		super(allParams, nActivity);
	}
	/**
	 * The flag is cleared even when saveAlertMovie throws, because the exception is caught first;
	 * otherwise detection would stay blocked.
	 */
	Runnable mRunSaveAlertMovie = new Runnable() {

		public void run() {
			try {
				((VideoActivity)activity).saveAlertMovie("danger_alert_movie");
			} catch (Exception e) {
				e.printStackTrace();
			}
			 SharedPreferences prefs = activity.getSharedPreferences("throttle_preferences",
     	            Context.MODE_PRIVATE);
			 SharedPreferences.Editor ed = prefs.edit();
			 ed.putBoolean("__throttle_save_alert", false);
			 ed.commit();
		}
		
	};
	@Override
	public void run() {
		SharedPreferences prefs =  activity.getSharedPreferences("throttle_preferences",
 	            Context.MODE_PRIVATE);
		int last_speed = prefs.getInt("__throttle_last_speed", 0);
		int last_speed_time = prefs.getInt("__throttle_last_speed_time", 0);
		// Seconds since the epoch, cast to int to match the stored time.
		int curr_time = (int)(System.currentTimeMillis()/1000);
		int curr_speed = 0;
		// A missing speed key leaves 0; a present value must parse as an integer or
		// Integer.valueOf throws.
		if(bundle.getString("speed")!=null)
			curr_speed = Integer.valueOf( bundle.getString("speed"));
		
		System.out.println("curr speed="+curr_speed+",last_speed="+last_speed);
		
		boolean isSaveInProgress = prefs.getBoolean("__throttle_save_alert", false);
		// A stored time of 0 means there is no earlier sample, and gaps of 4 s or more are too old
		// to compare. Example: 60 km/h at t=100 then 30 km/h at t=101 passes these tests with a 30
		// km/h drop over 1 s.
		if((!isSaveInProgress )&&(last_speed_time!=0)&&(curr_time-last_speed_time<4)){
			if(curr_speed<last_speed && isAlertAccelerate(ObdConfig.MIN_ALERT_ACCEL, last_speed - curr_speed, curr_time - last_speed_time)){
				// A hard stop: the danger clip is cut once, and no other check runs until it is.
				prefs.edit().putBoolean("__throttle_save_alert", true).commit();
				// new Handler() binds to the calling thread's Looper, so the save runs after this
				// run returns.
				new Handler().post(mRunSaveAlertMovie);
			}
			
		}

		 // Runs on every call, so the next comparison uses this sample.
		 SharedPreferences.Editor edit = prefs.edit();
		 edit.putInt("__throttle_last_speed", curr_speed);
		 edit.putInt("__throttle_last_speed_time", curr_time);
		 edit.commit();
		
	}
	/**
	 * Returns true when the rate reaches minValue in m/s², e.g. 30 km/h over 1 s gives 8.33 m/s²,
	 * above 5.554; 10 km/h over 1 s gives 2.78 m/s², below it.
	 */
	private boolean isAlertAccelerate(float minValue, int speedDiff, int timeDiff){
		
		// km/h to m/s
		float speedms = speedDiff *0.27777f;
		// Samples taken in the same second give timeDiff 0; float division then yields Infinity,
		// so any drop passes.
		return (speedms/timeDiff) >= minValue;
		
	}
}

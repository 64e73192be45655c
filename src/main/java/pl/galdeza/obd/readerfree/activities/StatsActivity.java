/*
 * Shows a one-screen summary of recorded driving statistics, and any touch closes it. onCreate
 * shows a progress dialog that the user cannot cancel. It then loads track records through
 * DataSaveManager and averages them into a CarStats, or falls back to the last saved CarStats when
 * there are none. fillTextData writes that CarStats into the layout's text views, and onCreate
 * then dismisses the dialog. A fuel consumption value stored in shared preferences, when present
 * and parseable, replaces the calculated average before the fuel figures are shown.
 */
package pl.galdeza.obd.readerfree.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;

import pl.galdeza.obd.readerfree.R;
import pl.galdeza.obd.readerfree.datasave.CarStats;
import pl.galdeza.obd.readerfree.datasave.DataSaveManager;
import pl.galdeza.obd.readerfree.datasave.SaveRecord;

public class StatsActivity extends Activity {

	CarStats globalStats;
	ProgressDialog progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Keeps the display awake while this screen is in front.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		progressDialog = ProgressDialog.show(StatsActivity.this,
				"", getResources().getString(R.string.calculating) + "...");
		// The user cannot dismiss it, so only the dismiss at the end of onCreate closes it.
		progressDialog.setCancelable(false);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.activity_stats);
		
		DataSaveManager dataSaveManager = new DataSaveManager(StatsActivity.this, "12345");
		
		setButtonsListeners();
		
		ArrayList<SaveRecord> listRecords = dataSaveManager.getTrackRecords();
		// A null or empty record list falls back to the last stored statistics instead of
		// averaging nothing.
		if (listRecords != null && listRecords.size() > 0) {
			globalStats = dataSaveManager.calculateAvgValues(listRecords);
		} else {
			globalStats = dataSaveManager.getLastCarStats();
		}
		fillTextData(globalStats);
		
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.stats, menu);
		return true;
	}

	private void setButtonsListeners() {
		
		RelativeLayout layoutStats = (RelativeLayout) findViewById(R.id.statsLayout);
		
		// The first touch event of any kind finishes the activity, and returning true consumes it.
		layoutStats.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				StatsActivity.this.finish();
				return true;
			}
		});
	}
	
	/**
	 * Below 1000 metres it truncates to whole metres, so 999.7 gives "999 m". Otherwise it shows
	 * kilometres with two decimals in the default locale, so 1500 gives "1.50 km".
	 */
	private String getFormattedDistance(float dist) {
		String diststr;
		if(dist < 1000) {
			diststr = ((int)dist)+" m";
		} else {
			diststr = String.format("%.2f",dist / 1000)+" km";
		}
		return diststr;
	}
	
	/**
	 * Drops the seconds, zero-pads to two digits, and shows hours only when they are nonzero. For
	 * example, 5,400,000 ms is 5400 s, which is 1 hour and 90-60=30 minutes, giving "01h30min".
	 * 2,700,000 ms gives "45min".
	 */
	public static String getElapsedTimeString(int miliseconds) {
		int n = 2;
		int elapsedTime = miliseconds;
		String format = String.format("%%0%dd", n);
		
		elapsedTime = elapsedTime / 1000;
		
		int hours = elapsedTime / 3600;
		int minutes = elapsedTime / 60 - hours*60;
		
		String sminutes = String.format(format, minutes);  
		String shours = String.format(format, hours);  

		String res;
		if(!shours.equals("00")) {
			res = shours + "h" +  sminutes + "min";
		} else {
			res = sminutes + "min";
		}
		return res;
	}

	private void fillTextData(CarStats stats) {

		SharedPreferences prefs = getSharedPreferences("throttle_preferences", MODE_PRIVATE);
		
		TextView startTimeText = (TextView) findViewById(R.id.startTimeText);
		TextView endTimeText = (TextView) findViewById(R.id.endTimeText);
		TextView routeLengthText = (TextView) findViewById(R.id.routeLengthText);
		TextView routeTimeText = (TextView) findViewById(R.id.routeTimeText);
		TextView avgSpeedText = (TextView) findViewById(R.id.avgSpeedText);
		TextView avgLoadText = (TextView) findViewById(R.id.avgLoadText);
		TextView avgRpmText = (TextView) findViewById(R.id.avgRpmText);
		TextView avgFuelText = (TextView) findViewById(R.id.avgFuelText);
		TextView maxSpeedText = (TextView) findViewById(R.id.maxSpeedText);
		TextView maxRpmText = (TextView) findViewById(R.id.maxRpmText);
		TextView maxLoadText = (TextView) findViewById(R.id.maxLoadText);
		TextView fuelBurnedText = (TextView) findViewById(R.id.fuelBurned);

		// Times are stored in seconds, and multiplying by 1000L converts them to milliseconds in
		// long arithmetic for Date.
		long nstart = stats.startTime * 1000L;
		Date startDate = new Date(nstart);
		
		long nend = stats.endTime * 1000L;
		Date endDate = new Date(nend);
		
		// A zero or negative time counts as unset and shows a placeholder.
		if(stats.startTime > 0) {
	        startTimeText.setText(DateFormat.format("dd-MM kk:mm",
	        		startDate));
		} else {
			startTimeText.setText("-- --");
		}
        
        if(stats.endTime > 0) {
	        endTimeText.setText(DateFormat.format("dd-MM kk:mm",
	        		endDate)); 
		} else {
			endTimeText.setText("-- --");
		}
        
        if(stats.distance == 0) {
        	routeLengthText.setText("0.0km");
		} else {
        	routeLengthText.setText(getFormattedDistance(stats.distance));
	        
		}

        
        // A non-empty stored string overrides the calculated average. If it does not parse as a
        // float, the exception is swallowed and the calculated value stays.
        if(prefs.getString("__throttle_avg_fuel_cons_config", "").length()>0) {
			try {
				stats.avgFuelConsumption = Float.valueOf( prefs.getString("__throttle_avg_fuel_cons_config", "") );
			} catch(Exception e) {}
		}
        routeTimeText.setText(getElapsedTimeString((int)(nend - nstart)));
        avgSpeedText.setText(stats.avgSpeed+" km/h");
        avgLoadText.setText(stats.avgEngineLoad+" %");
        avgRpmText.setText((int)stats.avgRpm+"");
        avgFuelText.setText(String.format("%.2f%s",stats.avgFuelConsumption,""));
        // Treats consumption as per 100 km and distance as metres, so dividing by 100000 gives
        // hundreds of kilometres. For example, 6.5 with 50000 m gives 3.25 l.
        fuelBurnedText.setText(String.format("%.2f%s",stats.avgFuelConsumption * (stats.distance/100000) ," l"));
        maxLoadText.setText(stats.maxLoad+" %");
        maxRpmText.setText(stats.maxRpm+"");
        maxSpeedText.setText(stats.maxSpeed+" km/h");
        
	}
	
	// Approximate distance in km between two coordinates (equirectangular projection)
	private double distance(double lon1, double lat1, double lon2, double lat2) {
	    double x = Math.abs(lon1 - lon2) * 111.194926 * Math.cos(0.0174532925 * (lat2 + lat1) / 2.0);
	    double y = Math.abs(lat1 - lat2) * 111.194926;
	    return Math.sqrt((x * x) + (y * y));
	}
	
	
}

/*
 * Shows the nearest road event in a notification bar. The first event in the given list sets the
 * bar's icon, its formatted distance and a direction arrow, taken from the great-circle bearing to
 * the event minus the stored GPS heading. The bar turns red with white text when the event is
 * under 1000 m and roughly ahead, and white otherwise. The shown event is written to shared
 * preferences. User position and heading are read from the "throttle_preferences" file. Tapping
 * the bar grays it while pressed, then restores the color and opens a photo dialog for the current
 * event.
 */
package pl.galdeza.obd.readerfree.activities.updaters;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import pl.galdeza.obd.readerfree.R;
import pl.galdeza.obd.readerfree.config.ObdConfig;
import pl.galdeza.obd.readerfree.datasave.RoadEvent;
import pl.galdeza.obd.readerfree.gui.RoadEventPhotoDialog;
import pl.galdeza.obd.readerfree.util.DataBaseHelper;
import pl.galdeza.obd.readerfree.util.SoundEffects;

public class UpdateNotificationUI extends UpdateUI {
	/**
	 * Distance in metres of the event last shown; it stays -1 until one is shown, and the touch
	 * listener uses it to choose the color it restores.
	 */
	int currDistance = -1;
	/**
	 * Same view as the bar that showRoadEventsNotifications finds by id; both that method and the
	 * touch listener recolor it.
	 */
	RelativeLayout notifLayout;
	TextView notifDistanceText;
	ArrayList<RoadEvent> roadEvents;
	
	/**
	 * Event whose photo a tap opens; it is set from the first list element and kept unchanged when
	 * a later list is empty.
	 */
	RoadEvent currentRoadEvent;
	
	private DataBaseHelper dbHelper;
	public UpdateNotificationUI(Activity activity, Bundle bundle) {
		super(activity, bundle);
	}
	
	/**
	 * Looks up the bar views once so that run and the touch listener can recolor them; if the
	 * activity's layout lacks these ids, findViewById returns null.
	 */
	public UpdateNotificationUI(Activity activity, ArrayList<RoadEvent> roadEvents) {
		super(activity,null);
		if (dbHelper == null) {
			try {
				dbHelper = DataBaseHelper.getInstance(activity);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		this.roadEvents = roadEvents;
		this.notifLayout = (RelativeLayout) activity.findViewById(R.id.notificationBar);
		this.notifDistanceText =  (TextView) activity.findViewById(R.id.notifDistance);

	}
	
	@Override
	public void run() {
		// Only this constructor sets the event list and the views that this method uses.
		showRoadEventsNotifications(roadEvents);
	}
	
	private double distance(double lon1, double lat1, double lon2, double lat2) {
	    double degToRad = 0.0174532925;

	    double latd = Math.abs(lat1-lat2)*111.194926;
	    double lond = Math.abs(lon1-lon2)*111.194926*Math.cos((lat1+lat2)/2*degToRad);
	    return Math.sqrt(Math.pow(lond,2)+Math.pow(latd,2));
	}
	
	private void recalculateDistance(ArrayList<RoadEvent> roadEvents) {
			SharedPreferences sharedPref = activity.getSharedPreferences("throttle_preferences", Activity.MODE_PRIVATE);
	    	float lon = sharedPref.getFloat("___user_lon", 52.0f);
	    	float lat = sharedPref.getFloat("___user_lat", 20.0f);
	    	for (RoadEvent roadEvent : roadEvents) {
	        	double dist = distance(lon, lat, roadEvent.lon/1000000.0f, roadEvent.lat/1000000.0f);
	        	roadEvent.distance = (int) (dist*1000);
			}
	}
	
	/**
	 * Under 1000 gives whole metres, e.g. 850 → "850m"; otherwise kilometres with two decimals in
	 * the default locale, e.g. 1234 → "1.23km", or "1,23km" where a comma is the decimal
	 * separator.
	 */
	private String formatDistance(int dist) {
		String diststr;
		
		if(dist < 1000) {
			diststr = String.valueOf(dist);
			diststr += "m";
		} else {
			float fdist = dist/1000f;
			diststr = String.format("%.2f", fdist);
			diststr += "km";
		}
		return diststr;
	}
	
	/**
	 * Records the shown event's type, its distance and its raw scaled coordinates; commit writes
	 * synchronously, so the values are stored before the bar is drawn.
	 */
	private void saveLastNotificationToPrefs(int type, int distance, int lon, int lat) {
		SharedPreferences sharedPref = activity.getSharedPreferences("throttle_preferences", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putInt("__throttle_notif_type", type);
		editor.putInt("__throttle_notif_dist", distance);
		editor.putInt("__throttle_notif_lon", lon);
		editor.putInt("__throttle_notif_lat", lat);
		editor.commit();
	}
	
	private int calculateCarBearing(float userlon, float userlat, float carlon, float carlat) {
		float fLng = (float) Math.toRadians(userlon);
		float fLat = (float) Math.toRadians(userlat);
		float tLng = (float) Math.toRadians(carlon);
		float tLat = (float) Math.toRadians(carlat);
		
		float degree = (float) Math.toDegrees(Math.atan2(Math.sin(tLng-fLng)*Math.cos(tLat),Math.cos(fLat)*Math.sin(tLat)-Math.sin(fLat)*Math.cos(tLat)*Math.cos(tLng-fLng)));
		return ((degree>0) ? 0 : 360) + (int) degree;
	}
	
	private int calculateCarBearing2(float userlon, float userlat, float carlon, float carlat){
		double dLon = Math.abs(carlon - userlon);
		
		double y = Math.sin(dLon) * Math.cos(carlat);
		double x = Math.cos(userlat) * Math.sin(carlat) - Math.sin(userlat)
		        * Math.cos(carlat) * Math.cos(dLon);

		double brng = Math.atan2(y, x);

		brng = Math.toDegrees(brng);
		brng = (brng + 360) % 360;
		brng = 360 - brng; 
		
		return (int)brng;
	}
	
	/**
	 * Initial great-circle bearing from user to event, in degrees clockwise from north. atan2
	 * yields -180..180, adding 360 and taking the remainder maps that to 0..360, and the int cast
	 * truncates it to 0..359. Example: an event due east at the user's latitude near the equator
	 * gives 90, and one due west gives -90 → 270.
	 */
	private int calculateBearing3(float userlon, float userlat, float carlon, float carlat) {
		final double DEG_TO_RAD = Math.PI / 180;
		
		double Lat1 = userlat * DEG_TO_RAD;
		double Lat2 = carlat * DEG_TO_RAD;
		double Long1 = userlon * DEG_TO_RAD;
		double Long2 = carlon * DEG_TO_RAD;
	    
	    double bearing =  180 * Math.atan2(Math.sin(Long2-Long1)*Math.cos(Lat2), Math.cos(Lat1)*Math.sin(Lat2)-Math.sin(Lat1)*Math.cos(Lat2)*Math.cos(Long2-Long1)) / Math.PI;
	   
	    bearing = (bearing + 360) % 360;
	    
	    return (int)bearing;
	}

	private int calculateCarBearing1(float userlon, float userlat, float carlon, float carlat){
		Location startingLocation = new Location("starting point");
		startingLocation.setLatitude(userlat);
		startingLocation.setLongitude(userlon);
		
		Location endingLocation = new Location("ending point");
		endingLocation.setLatitude(carlat);
		endingLocation.setLongitude(carlon);
		
		
		float targetBearing = startingLocation.bearingTo(endingLocation);
		
		return (int)targetBearing;
	}
	
	private int calculateAngle(float userlon, float userlat, float carlon, float carlat){
		double xdiff = userlon - carlon;
		double ydiff = userlat - carlat;
		
		int angle = Math.abs((int)Math.toDegrees(Math.atan2(ydiff, xdiff)));
		
		return angle;
	}
	
	private ArrayList<RoadEvent> getClosestEvents(ArrayList<RoadEvent> roadEvents) {
    	recalculateDistance(roadEvents);
    	Collections.sort(roadEvents, new Comparator<RoadEvent>() {
            @Override
            public int compare(RoadEvent o1, RoadEvent o2) {
              return o1.distance > o2.distance ? 1 : (o1.distance < o2.distance ? -1 : 0);
            }
        });
    	ArrayList<RoadEvent> closest = new ArrayList<RoadEvent>();
    	for (RoadEvent re : roadEvents) {
			if(re.distance <= ObdConfig.MIN_DIST_EVENT_NOTIF) {
				closest.add(re);
			}
		}
    	return closest;
	}

	/**
	 * The first element is the event displayed, so the caller's ordering decides which event wins;
	 * an empty list hides the bar.
	 */
	public void showRoadEventsNotifications(ArrayList<RoadEvent> roadEvents) {
		RelativeLayout notifBar = (RelativeLayout) activity.findViewById(R.id.notificationBar);
		notifBar.setVisibility(View.VISIBLE);
		// Returning true on ACTION_DOWN is what makes Android deliver the following ACTION_UP to
		// this listener; other actions are consumed without changing colors.
		notifBar.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				if(action == MotionEvent.ACTION_DOWN) {
					if(notifLayout != null) {
						notifLayout.setBackgroundColor(Color.GRAY);
					}
					
					return true;
				} else if(action == MotionEvent.ACTION_UP) {
					SoundEffects.getInstance().playSound(SoundEffects.BUTTON_SOUND);
					if(notifLayout != null) {
						// Restores red when the last shown event was under 1000 m and white
						// otherwise; the bearing test used when the bar was drawn is not repeated
						// here.
						if(currDistance != -1 && currDistance < 1000) {
							notifDistanceText.setTextColor(Color.WHITE);
							notifLayout.setBackgroundColor(Color.rgb(251, 34, 67));
						} else {
							notifLayout.setBackgroundColor(Color.WHITE);
							notifDistanceText.setTextColor(Color.BLACK);
						}
					}
					
					if(currentRoadEvent != null) {
						showRoadEventPhotoDialog(currentRoadEvent);
					}
					
					return false;
				}
				
				return true;
			}
		});
		ImageView imageView = (ImageView) activity.findViewById(R.id.notifSymbol);
		ImageView arrowView = (ImageView) activity.findViewById(R.id.notifArrow);
		TextView distText = (TextView) activity.findViewById(R.id.notifDistance);
		
		SharedPreferences sharedPref = activity.getSharedPreferences("throttle_preferences", Activity.MODE_PRIVATE);
		
		if(roadEvents.size() > 0) {
			RoadEvent ev = roadEvents.get(0);
			currentRoadEvent = ev;
			currDistance = ev.distance;
			
			// Event coordinates are stored as integers scaled by a million, e.g. 52123456 →
			// 52.123456. When no position is saved, the user defaults to lon 20, lat 52.
			int car_bearing = calculateBearing3(sharedPref.getFloat("___user_lon", 20.0f), sharedPref.getFloat("___user_lat", 52.0f), (float)(ev.lon)/1000000, (float)(ev.lat)/1000000);
	
			// A heading of 0, which is also the default when none is saved, is treated as unknown.
			// The arrow is then hidden and car_bearing stays the absolute bearing for the color
			// test below.
			int gps_bearing= (int) sharedPref.getFloat("___user_direction", 0.0f);
			
			if(gps_bearing != 0) {
				arrowView.setVisibility(View.VISIBLE);
				
				// bearing to the event relative to the driving direction
				car_bearing = car_bearing+(360-gps_bearing);
				// With a heading in 1..359 the sum lies in 1..718, so one subtraction brings it
				// into 0..359; e.g. bearing 200 and heading 90 give 470 → 110, which shows an east
				// arrow.
				if(car_bearing>=360)
					car_bearing = car_bearing-360;
				
				arrowView.setImageResource(getDirectionArrow(car_bearing));
			} else {
				arrowView.setVisibility(View.INVISIBLE);
			}
			saveLastNotificationToPrefs(ev.eventtype, ev.distance, ev.lon, ev.lat);
			
			notifBar.setVisibility(View.VISIBLE);
			// highlight events that are close and roughly ahead
			if((ev.distance < 1000) && ((car_bearing >=0) && (car_bearing <= 80) || (car_bearing >= 280) && (car_bearing <=359))    ) {
				notifLayout.setBackgroundColor(Color.rgb(251, 34, 67));
				notifDistanceText.setTextColor(Color.WHITE);
			} else {
				notifLayout.setBackgroundColor(Color.WHITE);
				notifDistanceText.setTextColor(Color.BLACK);
			}
			
			// Event types not listed keep whatever icon the view showed before.
			switch (ev.eventtype) {
				case RoadEvent.EVENT_TYPE_FOTORADAR:
					imageView.setImageResource(R.drawable.radar_notif);
					break;
				case RoadEvent.EVENT_TYPE_POLICJA:
					imageView.setImageResource(R.drawable.policeman_notif);
					break;
				case RoadEvent.EVENT_TYPE_WYPADEK:
					imageView.setImageResource(R.drawable.crash_notif);
					break;
				case RoadEvent.EVENT_TYPE_KOREK:
					imageView.setImageResource(R.drawable.trafficjam_notif);
					break;
				case RoadEvent.EVENT_TYPE_KAMERA:
					imageView.setImageResource(R.drawable.redlightcamera_notif);
					break;
				case RoadEvent.EVENT_TYPE_POGODA:
					imageView.setImageResource(R.drawable.badweather_notif);
					break;
				default:
					break;
			}
			
			distText.setText(formatDistance(ev.distance));

			notifLayout.setVisibility(View.VISIBLE);
			// bringToFront keeps the bar above the sibling views it overlaps.
			notifBar.bringToFront();
			notifBar.invalidate();

		} else {
			// currentRoadEvent and currDistance keep their previous values here.
			notifLayout.setVisibility(View.INVISIBLE);
			notifBar.setVisibility(View.INVISIBLE);
		}
		
	}
	
	private void showRoadEventPhotoDialog(RoadEvent re) {
		// The photo address carries the event's user id and photo name as query parameters.
		String baseUrl = "https://www.roadapp.example/app_mobile_prod/loadEventPhoto?sender=" + re.userid + "&photoname=" + re.photoname;
		RoadEventPhotoDialog confirmDialog = new RoadEventPhotoDialog(activity, baseUrl, re);
		confirmDialog.show();
	}
	
	/**
	 * Maps a relative bearing to one of eight arrows, each covering a 45° sector centred on a
	 * compass point; e.g. 300 → north-west, 22 → north, 23 → north-east. Values outside 0..359
	 * match no sector and keep the default north arrow.
	 */
	private int getDirectionArrow(int dir) {
		int dirId = R.drawable.arrow_n;

		if((dir>67.5)&&(dir<=112.5)) {
			dirId = R.drawable.arrow_e;
		} else if((dir>157.5)&&(dir<=202.5)) {
			dirId = R.drawable.arrow_s;
		} else if((dir>247.5)&&(dir<=292.5)) {
			dirId = R.drawable.arrow_w;
		} else if(((dir > 337.5) &&(dir<=359))||((dir>=0)&&(dir<22.5))) {
			dirId = R.drawable.arrow_n;
		} else if((dir > 292.5) && (dir <= 337.5)) {
			dirId = R.drawable.arrow_nw;
		} else if((dir>22.5)&&(dir<=67.5)) {
			dirId = R.drawable.arrow_ne;
		} else if((dir>202.5)&&(dir<=247.5)) {
			dirId = R.drawable.arrow_sw;
		} else if((dir>112.5)&&(dir<=157.5)) {
			dirId = R.drawable.arrow_se;
		}
		
		return dirId;
	}
}

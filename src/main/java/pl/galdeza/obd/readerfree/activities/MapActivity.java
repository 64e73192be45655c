/*
 * Shows the driver's GPS position on a Google map with traffic, a three-digit speed readout and an
 * altimeter, and offers navigation back to the car's stored engine-off position. Each GPS fix is
 * written to the "throttle_preferences" shared preferences. Centring, distance text and the
 * navigation target are all read back from those preferences rather than passed between methods,
 * so those keys are the state the methods share. onCreate picks the layout, binds to
 * ObdGatewayService and centres the map from the stored position. onResume starts sensors and GPS,
 * and onPause stops them. onDestroy unbinds the connection made in bindToService.
 */
package pl.galdeza.obd.readerfree.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import pl.galdeza.obd.readerfree.R;
import pl.galdeza.obd.readerfree.activities.receivers.GpsDataReceiver;
import pl.galdeza.obd.readerfree.config.ObdConfig;
import pl.galdeza.obd.readerfree.gui.FullVersionInfoDialog;
import pl.galdeza.obd.readerfree.gui.GWVerticalGauge;
import pl.galdeza.obd.readerfree.io.IPostListener;
import pl.galdeza.obd.readerfree.io.ObdGatewayService;
import pl.galdeza.obd.readerfree.io.ObdGatewayServiceConnection;
import pl.galdeza.obd.readerfree.util.MapPoint;
import pl.galdeza.obd.readerfree.util.SoundEffects;

/**
 * A location listener as well as the activity: GPS fixes arrive through onLocationChanged once
 * startFastGps has registered this object.
 */
public class MapActivity extends ScreenActivity implements SensorEventListener, LocationListener {

	private static final int MAX_SPEED_DIFF = 200;
	private SensorManager sensorManager = null;
	private GWVerticalGauge altimeter = null;
	private IPostListener mListener = null;
	private Intent mServiceIntent = null;
	private ObdGatewayServiceConnection mServiceConnection = null;

	/**
	 * While true, each GPS fix rewrites the distance-to-car text; engineOnWhenFindCarEnabled
	 * clears it.
	 */
	private boolean findCarEnabled = false;

	private GoogleMap mapView;

	private float[] mGData = new float[3];
	private float[] mMData = new float[3];
	private float[] mR = new float[16];
	private float[] mI = new float[16];
	private float[] mOrientation = new float[3];

	/**
	 * Holds the last marker added by addCarLocation, so removeCarLocation can take it off the map.
	 */
	private Marker currCarMarker;
	private ImageView findCarButton;
	private ImageView naviButton;
	private TextView distanceText;

	@Override
	public void onSensorChanged(SensorEvent event) {
	}

	@Override
	public void afterServiceRestart() {
		bindToService();
	}

	private void bindToService() {

		// Each bind builds a new receiver, intent and connection; after afterServiceRestart,
		// mServiceConnection refers to the newest connection, which is the one onDestroy unbinds.
		gpsReceiver = new GpsDataReceiver(null, this);

		mServiceIntent = new Intent(this, ObdGatewayService.class);
		mServiceIntent.putExtra("map_activity_receiver", gpsReceiver);
		mServiceConnection = new ObdGatewayServiceConnection();
		mServiceConnection.setServiceListener(mListener);
		mServiceConnection.setParentIntent(mServiceIntent);
		// BIND_AUTO_CREATE starts the gateway service if it is not already running, so the map
		// screen can be opened first.
		bindService(mServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
	}

	private GpsDataReceiver gpsReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		currentActivityName = MAP_ACTIVITY;
		// The window feature has to be requested before pickLayout calls setContentView, and every
		// findViewById below depends on the layout pickLayout chose.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		pickLayout(screenDim);

		@SuppressWarnings("static-access")
		SupportMapFragment mapFrag = ((SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.map));
		// The map can come back null, for example when Google Play services are unavailable; every
		// later map call checks mapView for null.
		mapView = mapFrag.getMap();
		if (mapView != null) {
			mapView.setMyLocationEnabled(true);
			mapView.setTrafficEnabled(true);

		}

		fdiag = new FullVersionInfoDialog(this);
		// Get reference to UI elements
		altimeter = (GWVerticalGauge) findViewById(R.id.Altimeter);
		altimeter.setCurrentValue(0);
		findCarButton = (ImageView) findViewById(R.id.carMarker);
		naviButton = (ImageView) findViewById(R.id.carNavi);
		if (naviButton != null)
			naviButton.setVisibility(View.INVISIBLE);

		distanceText = (TextView) findViewById(R.id.distanceToCar);
		addToolbarListeners();

		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

		speedImage1 = (ImageView) findViewById(R.id.gpsspeedImage1);
		speedImage2 = (ImageView) findViewById(R.id.gpsspeedImage2);
		speedImage3 = (ImageView) findViewById(R.id.gpsspeedImage3);

		bindToService();
		initMapFromGps();
		addNaviButtonOnTouch();

	}

	private void pickLayout(ArrayList<Integer> screenDimension) {
		// The first entry of screenDim is read as the width. For example, 1920 or more selects
		// activity_map1080, 1701 to 1919 selects activity_map1080sk, 1201 to 1699 selects
		// activity_map720, 1001 to 1199 selects activity_map720sk, and exactly 960 selects
		// activity_map960. Every other width, including exactly 1200 and 1700, gets the default
		// layout.
		int widthPixel = screenDimension.get(0);
		if (widthPixel > 1700) {
			if (widthPixel < 1920)
				setContentView(R.layout.activity_map1080sk);
			else
				setContentView(R.layout.activity_map1080);
		} else if (widthPixel > 1200 && widthPixel < 1700) {
			setContentView(R.layout.activity_map720);
		} else if (widthPixel > 1000 && widthPixel < 1200) {
			setContentView(R.layout.activity_map720sk);
		} else if (widthPixel == 960) {
			setContentView(R.layout.activity_map960);
		} else
			setContentView(R.layout.activity_map);

	}

	// GPS USE PROCEDURES
	LocationManager locationManager;

	private void startFastGps() {
		locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);

		// A minimum time and distance of 0 ask for every fix the GPS provider produces.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
		Log.d("GPS Enabled", "GPS Enabled");
		if (locationManager != null) {
			Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			// The last known fix is replayed through onLocationChanged, so speed, altitude and
			// stored position fill in before the first new fix arrives.
			if (location != null) {
				onLocationChanged(location);
			}

		}

	}

	private void stopUseGps() {
		if (locationManager != null) {
			locationManager.removeUpdates(this);
		}
	}

	private int getEngineState() {
		// When the key has never been written, the default 1 is returned and compared with the
		// ObdConfig engine-state constants.
		return getSharedPreferences("throttle_preferences", MODE_PRIVATE).getInt(
				"___engine_off_state", 1);
	}

	private int calculateCarBearing(float userlon, float userlat, float carlon, float carlat) {

		float startLon = (float) Math.toRadians(userlon);
		float startLat = (float) Math.toRadians(userlat);
		float endLon = (float) Math.toRadians(carlon);
		float endLat = (float) Math.toRadians(carlat);

		// Initial great-circle bearing from the user to the car; atan2 yields degrees in the range
		// -180 to 180, measured clockwise from north.
		float degree = (float) Math.toDegrees(Math.atan2(Math.sin(endLon - startLon)
				* Math.cos(endLat), Math.cos(startLat) * Math.sin(endLat) - Math.sin(startLat)
				* Math.cos(endLat) * Math.cos(endLon - startLon)));
		// Folds the angle into 0..360 after truncating toward zero. For example, -90.7 becomes -90
		// + 360 = 270, 45.9 becomes 45, and exactly 0 becomes 360.
		return (degree > 0 ? 0 : 360) + (int) degree;
	}

	// approximate distance in km
	private double distance(double lon1, double lat1, double lon2, double lat2) {
		// Flat-earth approximation: 111.194926 km per degree, with the east-west span shrunk by
		// the cosine of the mean latitude, converted to radians by 0.0174532925 (pi/180). At
		// latitude 52, 0.01 degrees of longitude is about 0.685 km.
		double x = Math.abs(lon1 - lon2) * 111.194926 * Math.cos((lat2 + lat1) / 2 * 0.0174532925);
		// For example, 0.01 degrees of latitude gives about 1.112 km, and the result is the
		// hypotenuse of the two spans.
		double y = Math.abs(lat1 - lat2) * 111.194926;
		return Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
	}

	private String getFormattedDistance(double userlon, double userlat, double carlon, double carlat) {
		double dis = distance(userlon, userlat, carlon, carlat);
		dis = dis * 1000;
		String disStr = "";
		// For example, 0.8 km prints as "800 m" and 1.5 km prints as "1.50 km"; String.format uses
		// the default locale, so the decimal separator can be a comma.
		if (dis < 1000)
			disStr = ((int) dis) + " m";
		else {
			disStr = String.format("%.2f", (float) dis / 1000);
			disStr += " km";
		}
		return getResources().getString(R.string.map_activity_distance) + disStr;
	}

	private void addNaviButtonOnTouch() {
		naviButton.setOnTouchListener(new View.OnTouchListener() {
			// The preferences are read once, when the listener is built; the getFloat calls below
			// still see later commits to the same file.
			SharedPreferences prefs = getSharedPreferences("throttle_preferences", MODE_PRIVATE);

			@Override
			public boolean onTouch(View view, MotionEvent event) {

				int action = event.getAction();
				// Consuming ACTION_DOWN makes sure the matching ACTION_UP reaches this listener.
				if (action == MotionEvent.ACTION_DOWN) {
					naviButton.setImageResource(R.drawable.nav_on);
					return true;
				} else if (action == MotionEvent.ACTION_UP) {

					// Navigation is offered only when the engine is reported off and an engine-off
					// longitude has been stored. A longitude of 200, the default, lies outside the
					// valid range of -180 to 180.
					if (getEngineState() == ObdConfig.ENGINE_STATE_OFF
							&& prefs.getFloat("___engine_off_lon", 200.0f) != 200) {

						new AlertDialog.Builder(MapActivity.this)
								.setMessage(R.string.action_confirm_navi)
								.setTitle(R.string.action_confirm_title)
								.setCancelable(false)
								.setPositiveButton(android.R.string.ok,
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog,
													int whichButton) {

												SoundEffects.getInstance().playSound(SoundEffects.BUTTON_SOUND);
												naviButton.setImageResource(R.drawable.nav_off);
												// A google.navigation URI with "q=lat,lon" asks the
												// installed navigation app for a route to the stored
												// engine-off point.
												Intent intent = new Intent(
														android.content.Intent.ACTION_VIEW, Uri
																.parse("google.navigation:q="
																		+ prefs.getFloat(
																				"___engine_off_lat",
																				200.0f) + ","
																		+ prefs.getFloat(
																				"___engine_off_lon",
																				200.0f)));
												intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
												startActivity(intent);
											}
										})
								.setNeutralButton(android.R.string.cancel,
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog,
													int whichButton) {
												naviButton.setImageResource(R.drawable.nav_off);
											}
										}).show();
					} else {
						Toast.makeText(MapActivity.this,
								getString(R.string.cant_show_last_car_loc), 3000).show();
						naviButton.setImageResource(R.drawable.nav_off);
					}
					// The icon goes back to nav_off on every exit path: from the dialog buttons,
					// or here after the toast.
					return false;
				}
				return false;
			}
		});

	}

	FullVersionInfoDialog fdiag = null;

	private void addCarMarkerOnTouch() {
		findCarButton.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent arg1) {
				// Any touch action runs this, not only a tap; returning false leaves the event to
				// the view's own handling.
				SoundEffects.getInstance().playSound(SoundEffects.BUTTON_SOUND);
				fdiag.show();
				return false;
			}
		});

	}

	/**
	 * Public entry point for code outside this class: it leaves find-car mode, hides the distance,
	 * recentres on the stored user position and greys out the car marker button.
	 */
	public void engineOnWhenFindCarEnabled() {
		if (findCarEnabled) {
			SharedPreferences prefs = getSharedPreferences("throttle_preferences", MODE_PRIVATE);
			findCarEnabled = false;
			distanceText.setVisibility(View.INVISIBLE);
			zoomToLocation(prefs.getFloat("___user_lon", 20.0f),
					prefs.getFloat("___user_lat", 52.0f));
			findCarButton.setImageResource(R.drawable.marker_disabled);
		}
	}

	public void engineOnWhenOnMap() {
		checkMarker();
	}

	/**
	 * Only the distance text changes here. The stored car position falls back to longitude 20 and
	 * latitude 52 when it has never been saved.
	 */
	public void reinitUserLocation(float newlon, float newlat) {
		if (findCarEnabled) {
			SharedPreferences prefs = getSharedPreferences("throttle_preferences", MODE_PRIVATE);

			distanceText.setText(getFormattedDistance(newlon, newlat,
					prefs.getFloat("___engine_off_lon", 20.0f),
					prefs.getFloat("___engine_off_lat", 52.0f)));

		}
	}

	/**
	 * The list is ordered car first, then user, and is suitable as input to zoomInBounds.
	 */
	private ArrayList<MapPoint> makeCarUserMapPoints() {
		ArrayList<MapPoint> retArr = new ArrayList<MapPoint>();
		SharedPreferences prefs = getSharedPreferences("throttle_preferences", MODE_PRIVATE);

		MapPoint carLoc = new MapPoint();
		carLoc.Lon = prefs.getFloat("___engine_off_lon", 20.0f);
		carLoc.Lat = prefs.getFloat("___engine_off_lat", 52.0f);
		MapPoint userLoc = new MapPoint();
		userLoc.Lon = prefs.getFloat("___user_lon", 20.0f);
		userLoc.Lat = prefs.getFloat("___user_lat", 20.0f);
		retArr.add(carLoc);
		retArr.add(userLoc);
		return retArr;
	}

	private void initMapFromGps() {
		SharedPreferences prefs = getSharedPreferences("throttle_preferences", MODE_PRIVATE);
		float lon = prefs.getFloat("___user_lon", 20.0f);
		float lat = prefs.getFloat("___user_lat", 52.0f);
		// Altitude is stored as a float and truncated to whole units for the gauge.
		int alt = (int) prefs.getFloat("___user_alt", 0.0f);
		altimeter.setCurrentValue(alt);
		zoomToLocation(lon, lat);
	}

	private void zoomToLocation(float lon, float lat) {
		// LatLng takes latitude first, while this class's methods take longitude first.
		LatLng lng = new LatLng(lat, lon);
		CameraUpdate cameraUpdate;
		try {
			// Zoom level 12 is a fixed city-scale view. Any exception from building or animating
			// the update is printed and ignored, so a map that is not ready leaves the camera
			// unchanged.
			cameraUpdate = CameraUpdateFactory.newLatLngZoom(lng, 12);
			if (mapView != null)
				mapView.animateCamera(cameraUpdate);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void zoomInBounds(ArrayList<MapPoint> bounds) {

		double minLat = Double.MAX_VALUE;
		double minLong = Double.MAX_VALUE;
		double maxLat = Double.MIN_VALUE;
		double maxLong = Double.MIN_VALUE;

		LatLngBounds.Builder bc = new LatLngBounds.Builder();
		for (MapPoint mp : bounds) {
			// A point at exactly 0,0 is skipped, so unset coordinates do not stretch the bounds.
			if (mp.Lat == 0 && mp.Lon == 0)
				continue;
			minLat = Math.min(mp.Lat, minLat);
			minLong = Math.min(mp.Lon, minLong);
			maxLat = Math.max(mp.Lat, maxLat);
			maxLong = Math.max(mp.Lon, maxLong);
			bc.include(new LatLng(mp.Lat, mp.Lon));
		}

		if (mapView != null)
			mapView.animateCamera(CameraUpdateFactory.newLatLngBounds(bc.build(), 50), 2000, null);
	}

	private void removeCarLocation() {
		if (currCarMarker != null)
			currCarMarker.remove();
	}

	private void addCarLocation(float lon, float lat) {

		if (mapView != null) {
			currCarMarker = mapView.addMarker(new MarkerOptions().position(new LatLng(lat, lon))
					.title("Car location")
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.car_marker_big)));
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Accelerometer and magnetometer are registered together at the normal rate; onPause
		// removes both with one unregisterListener call.
		Sensor gsensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		Sensor msensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		sensorManager.registerListener(this, gsensor, SensorManager.SENSOR_DELAY_NORMAL);
		sensorManager.registerListener(this, msensor, SensorManager.SENSOR_DELAY_NORMAL);
		// The marker icon is refreshed on every resume, because the engine state in preferences
		// may have changed while the activity was paused.
		checkMarker();
		startFastGps();

		if (mapView != null) {
			mapView.setMyLocationEnabled(true);

		}

		// The map recentres on the position that the last fix saved, with longitude 20 and
		// latitude 52 as defaults when none is stored.
		SharedPreferences prefs = getSharedPreferences("throttle_preferences", MODE_PRIVATE);
		zoomToLocation(prefs.getFloat("___user_lon", 20.0f),
				prefs.getFloat("___user_lat", 52.0f));
		initNotificationFromPrefs();
	}

	@Override
	protected void onPause() {
		super.onPause();
		sensorManager.unregisterListener(this);
		// Pairs with startFastGps in onResume, so location updates arrive only while the activity
		// is in the foreground.
		stopUseGps();
	}

	private void checkMarker() {
		// Only the icon changes: marker_disabled while the engine runs, marker_off otherwise.
		if (getEngineState() == ObdConfig.ENGINE_STATE_ON) {
			findCarButton.setImageResource(R.drawable.marker_disabled);

		} else {
			findCarButton.setImageResource(R.drawable.marker_off);
		}
	}

	public void saveLocationLocally(Location location) {
		SharedPreferences prefs = getSharedPreferences("throttle_preferences", MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putFloat("___user_lon", (float) location.getLongitude());
		editor.putFloat("___user_lat", (float) location.getLatitude());
		// Speed is stored in mph: m/s times 2.2369, so 10 m/s is about 22.4 mph. Bearing is stored
		// in degrees as reported.
		editor.putFloat("___user_speed", (float) (location.getSpeed() * 2.2369));
		editor.putFloat("___user_alt", (float) location.getAltitude());
		editor.putFloat("___user_direction", location.getBearing());
		// commit writes synchronously, so readers of the same preferences see this fix as soon as
		// the method returns.
		editor.commit();

	}

	@Override
	protected void onStart() {
		super.onStart();

		Location loc = getLastSavedLocation();

		// Altitude from the last saved location is truncated to a whole number for the gauge.
		altimeter.setCurrentValue((int) loc.getAltitude());

		checkMarker();
		// Each onStart sets the listener again, replacing the previous one rather than adding a
		// second.
		addCarMarkerOnTouch();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		unbindService(mServiceConnection);
		mServiceIntent = null;
		mServiceConnection = null;
		mListener = null;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	/**
	 * Previous fix and its wall-clock time in milliseconds; a longitude of 0 is treated as "no
	 * previous fix yet".
	 */
	float lastLon = 0;
	float lastLat = 0;
	float lastSpeed = 0;
	long lastTime;

	@Override
	public void onLocationChanged(Location location) {

		saveLocationLocally(location);
		float speed = (float) (location.getSpeed() * 2.2369);
		// recompute speed from the distance since the previous fix
		if (lastLon != 0 && speed != 0.0f) {
			double dist = distance(lastLon, lastLat, (float) location.getLongitude(),
					(float) location.getLatitude()) * 1000;

			// Seconds with their fraction; metres per second to mph, as the GPS speed above. Fixes
			// in the same millisecond give an infinite or NaN speed, which the < 500 check below
			// keeps off the display.
			float diff = (System.currentTimeMillis() - lastTime) / 1000.0f;
			// For example, 20 m covered in 2 s is 10 m/s, which is 22.369 mph; ceil then shows 23.
			speed = (float) ((dist / diff) * 2.2369);
		}
		// Values of 500 or more are not shown, but they are still stored in lastSpeed.
		if (speed < 500)
			setSpeedDisplay((int) Math.ceil(speed));
		lastSpeed = speed;
		altimeter.setCurrentValue((int) Math.ceil(location.getAltitude()));
		reinitUserLocation((float) location.getLongitude(), (float) location.getLatitude());
		lastLon = (float) location.getLongitude();
		lastLat = (float) location.getLatitude();
		// The time is taken after processing, so the next interval also includes this fix's
		// handling time.
		lastTime = System.currentTimeMillis();
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	ImageView speedImage1, speedImage2, speedImage3;

	private void setSpeedDisplay(int value) {
		// Leading zeros are hidden for speed: 7 shows a single digit, and 42 shows two.
		set3ValDisplay(value, speedImage1, speedImage2, speedImage3, false);
	}

	private void set3ValDisplay(int value, ImageView displayView1, ImageView displayView2,
			ImageView displayView3, boolean allow_zero) {
		// Splits the value into digits; for example 254 gives hundreds 2, tens 5 and units 4.
		// Negative values and values above 999 match no branch and leave the images as they were.
		if ((value >= 100) && (value <= 999)) {
			displayView1.setVisibility(View.VISIBLE);
			displayView2.setVisibility(View.VISIBLE);
			displayView3.setVisibility(View.VISIBLE);
			int hundreds = value / 100;
			displayView1.setImageResource(getImageNumberResource(hundreds));
			int tens = (value - (hundreds * 100)) / 10;
			displayView2.setImageResource(getImageNumberResource(tens));
			displayView3.setImageResource(getImageNumberResource(value - (hundreds * 100)
					- (tens * 10)));
		} else if ((value >= 0) && (value < 10)) {
			if (allow_zero) {
				displayView1.setVisibility(View.VISIBLE);
				displayView2.setVisibility(View.VISIBLE);
				displayView1.setImageResource(getImageNumberResource(0));
				displayView2.setImageResource(getImageNumberResource(0));
			} else {
				displayView1.setVisibility(View.INVISIBLE);
				displayView2.setVisibility(View.INVISIBLE);
			}
			displayView3.setVisibility(View.VISIBLE);
			displayView3.setImageResource(getImageNumberResource(value));
		} else if ((value >= 10) && (value < 100)) {
			if (allow_zero) {
				displayView1.setVisibility(View.VISIBLE);
				displayView1.setImageResource(getImageNumberResource(0));
			} else {
				displayView1.setVisibility(View.INVISIBLE);
			}
			displayView2.setVisibility(View.VISIBLE);
			displayView3.setVisibility(View.VISIBLE);
			displayView2.setImageResource(getImageNumberResource(value / 10));
			displayView3.setImageResource(getImageNumberResource(value - ((value / 10) * 10)));
		}
	}

	private int getImageNumberResource(int nr) {
		// Digits 0 to 9 map to LCD images; any other number falls back to the zero image.
		int retr = R.drawable.big_lcd_0;
		switch (nr) {
		case 0:
			retr = R.drawable.big_lcd_0;
			break;
		case 1:
			retr = R.drawable.big_lcd_1;
			break;
		case 2:
			retr = R.drawable.big_lcd_2;
			break;
		case 3:
			retr = R.drawable.big_lcd_3;
			break;
		case 4:
			retr = R.drawable.big_lcd_4;
			break;
		case 5:
			retr = R.drawable.big_lcd_5;
			break;
		case 6:
			retr = R.drawable.big_lcd_6;
			break;
		case 7:
			retr = R.drawable.big_lcd_7;
			break;
		case 8:
			retr = R.drawable.big_lcd_8;
			break;
		case 9:
			retr = R.drawable.big_lcd_9;
			break;
		}
		return retr;
	}

	/**
	 * Turns one coordinate into an "address line, locality, country" string on a background
	 * thread.
	 */
	private class ReverseGeocodingTask extends AsyncTask<LatLng, Void, String> {
		Context mContext;

		public ReverseGeocodingTask(Context context) {
			super();
			mContext = context;
		}

		@Override
		protected String doInBackground(LatLng... params) {
			Geocoder geocoder = new Geocoder(mContext);
			// Only the first LatLng passed to execute is used.
			double latitude = params[0].latitude;
			double longitude = params[0].longitude;

			List<Address> addresses = null;
			String addressText = "";

			try {
				// At most one address is requested. An IOException or InterruptedException is
				// printed and leaves the empty string as the result.
				addresses = geocoder.getFromLocation(latitude, longitude, 1);
				// Holds the background thread for half a second before the result is formatted and
				// returned.
				Thread.sleep(500);

				if (null != addresses && addresses.size() > 0) {
					Address address = addresses.get(0);

					addressText = String.format(
							"%s, %s, %s",
							address.getMaxAddressLineIndex() > 0 ? address.getAddressLine(0) : "",
							address.getLocality(), address.getCountryName());
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			return addressText;
		}

		/**
		 * The result string reaches the UI thread here, but nothing is done with it.
		 */
		@Override
		protected void onPostExecute(String addressText) {

		}
	}
}

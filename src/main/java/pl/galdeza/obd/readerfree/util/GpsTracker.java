/*
 * Listens to GPS fixes on the main looper and passes each one on in two ways: it writes position,
 * speed, altitude and bearing into throttle_preferences, then sends a Bundle to every
 * ResultReceiver added so far. getLocation returns the newest fix, or else the last known fix from
 * construction, and may be null. stopUsingGPS ends the updates, but receivers are never removed.
 */
package pl.galdeza.obd.readerfree.util;

import java.util.ArrayList;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.ResultReceiver;

/**
 * Follows the GPS provider: each fix is stored in throttle_preferences (as MapActivity stores
 * it) and then sent as floats "lon", "lat" and "speed" (km/h) to every added receiver.
 */
public class GpsTracker implements LocationListener {

	private final Context mContext;
	private final LocationManager locationManager;
	private final ArrayList<ResultReceiver> receivers = new ArrayList<ResultReceiver>();
	private Location location = null;

	public GpsTracker(Context context) {
		mContext = context;
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		try {
			// Asks for a fix at most every 1000 ms with no minimum distance. Without location
			// permission the SecurityException is printed, no updates come and location stays
			// null.
			location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 0f, this,
					Looper.getMainLooper());
		} catch (SecurityException e) {
			e.printStackTrace();
		}
	}

	public void addReceiver(ResultReceiver receiver) {
		receivers.add(receiver);
	}

	public Location getLocation() {
		return location;
	}

	public void stopUsingGPS() {
		locationManager.removeUpdates(this);
	}

	@Override
	public void onLocationChanged(Location loc) {
		if (loc == null) {
			return;
		}
		// For 20 m/s the preference speed is 44.74 and the bundle speed is 72.0 km/h. Every
		// receiver gets the same bundle with result code 0.
		location = loc;
		SharedPreferences.Editor editor = mContext.getSharedPreferences("throttle_preferences",
				Context.MODE_PRIVATE).edit();
		editor.putFloat("___user_lon", (float) loc.getLongitude());
		editor.putFloat("___user_lat", (float) loc.getLatitude());
		// Speed is stored in mph.
		editor.putFloat("___user_speed", (float) (loc.getSpeed() * 2.2369));
		editor.putFloat("___user_alt", (float) loc.getAltitude());
		editor.putFloat("___user_direction", loc.getBearing());
		editor.commit();

		Bundle bundle = new Bundle();
		bundle.putFloat("lon", (float) loc.getLongitude());
		bundle.putFloat("lat", (float) loc.getLatitude());
		bundle.putFloat("speed", loc.getSpeed() * 3.6f);
		for (ResultReceiver receiver : receivers) {
			receiver.send(0, bundle);
		}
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
}

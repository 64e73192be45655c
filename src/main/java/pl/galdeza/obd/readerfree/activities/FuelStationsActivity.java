/*
 * Lists the fuel stations from the database, sorted by distance from the last stored position, and
 * lets the user add one through a dialog. onResume binds to ObdGatewayService with an intent
 * carrying a FuelStationsReceiver and rebuilds the list. onPause undoes the binding, so the
 * receiver is attached only while the screen is shown.
 */
package pl.galdeza.obd.readerfree.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import pl.galdeza.obd.readerfree.R;
import pl.galdeza.obd.readerfree.activities.receivers.FuelStationsReceiver;
import pl.galdeza.obd.readerfree.datasave.FuelStation;
import pl.galdeza.obd.readerfree.gui.AddStationDialog;
import pl.galdeza.obd.readerfree.gui.FuelStationItemAdapter;
import pl.galdeza.obd.readerfree.io.ObdGatewayService;
import pl.galdeza.obd.readerfree.io.ObdGatewayServiceConnection;
import pl.galdeza.obd.readerfree.util.DataBaseHelper;
import pl.galdeza.obd.readerfree.util.SoundEffects;

/**
 * The fuel stations around the car, nearest first, with their prices. The service tells this
 * screen through its "fuel_stations_receiver" when the stations change.
 */
public class FuelStationsActivity extends ScreenActivity {

	/**
	 * Stays null if getInstance throws, since the exception is only printed.
	 */
	private DataBaseHelper dbHelper;
	/**
	 * Both are set by bindStationsService and replaced on every bind; onPause uses them to undo
	 * the most recent bind.
	 */
	private Intent mStationsIntent = null;
	private ObdGatewayServiceConnection mStationsConnection = null;
	ListView stationsList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentActivityName = STATIONS_ACTIVITY;
		// Must run before the layout is set, because Android refuses window features once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentViewForWidth(R.layout.activity_fuel_stations, R.layout.activity_fuel_stations720, R.layout.activity_fuel_stations720sk,
				R.layout.activity_fuel_stations960, R.layout.activity_fuel_stations1080, R.layout.activity_fuel_stations1080sk);
		try {
			dbHelper = DataBaseHelper.getInstance(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		stationsList = (ListView) findViewById(R.id.stationsList);
		addToolbarListeners();
		addAddStationButtonOnTouch();
	}

	private void addAddStationButtonOnTouch() {
		final ImageView addStationButton = (ImageView) findViewById(R.id.addStation);
		addStationButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent motionEvent) {
				int action = motionEvent.getAction();
				// Returning true for ACTION_DOWN makes Android deliver the rest of the gesture,
				// including ACTION_UP, to this listener.
				if (action == MotionEvent.ACTION_DOWN) {
					addStationButton.setImageResource(R.drawable.add_station_on);
					return true;
				} else if (action == MotionEvent.ACTION_UP) {
					SoundEffects.getInstance().playSound(SoundEffects.BUTTON_SOUND);
					addStationButton.setImageResource(R.drawable.add_station_off);
					AddStationDialog dialog = new AddStationDialog(FuelStationsActivity.this);
					// Reloads the list when the dialog closes, so a station added there shows at
					// once.
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface d) {
							fillStationList();
						}
					});
					dialog.show();
				}
				return false;
			}
		});
	}

	private void bindStationsService() {
		mStationsIntent = new Intent(this, ObdGatewayService.class);
		// The receiver travels as an intent extra; ObdGatewayServiceConnection hands this intent
		// to the service once it is connected.
		mStationsIntent.putExtra("fuel_stations_receiver", new FuelStationsReceiver(null, this));
		mStationsConnection = new ObdGatewayServiceConnection();
		mStationsConnection.setParentIntent(mStationsIntent);
		bindService(mStationsIntent, mStationsConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		bindStationsService();
		initNotificationFromPrefs();
		fillStationList();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mStationsConnection != null) {
			// The receiver leaves the intent first, so the intent the service gets in
			// afterActivityUnbind no longer carries it. onActivityUnbind reaches the service only
			// while the connection still holds it, so it comes before unbindService.
			mStationsIntent.removeExtra("fuel_stations_receiver");
			mStationsConnection.onActivityUnbind();
			unbindService(mStationsConnection);
		}
	}

	@Override
	public void afterServiceRestart() {
		// Binds again with a new intent and connection, replacing the old references.
		bindStationsService();
	}

	/** Reloads the stations from the database. */
	public void fillStationList() {
		fillStationList(dbHelper.getFuelStations());
	}

	/** Shows the stations, nearest to the last known position first. */
	public void fillStationList(ArrayList<FuelStation> stations) {
		SharedPreferences prefs = getSharedPreferences("throttle_preferences", MODE_PRIVATE);
		// Missing positions fall back on longitude 20.0 and latitude 52.0.
		float lon = prefs.getFloat("___user_lon", 20.0f);
		float lat = prefs.getFloat("___user_lat", 52.0f);
		for (FuelStation st : stations) {
			// Flat-earth distance in metres, as the service computes it.
			double x = (st.lon - lon) * 111194.926 * Math.cos(Math.toRadians((st.lat + lat) / 2.0));
			double y = (st.lat - lat) * 111194.926;
			st.distance = (int) Math.sqrt(x * x + y * y);
		}
		// Sorts the given list in place, nearest first; distances are never negative, since they
		// come from a square root.
		Collections.sort(stations, new Comparator<FuelStation>() {
			@Override
			public int compare(FuelStation lhs, FuelStation rhs) {
				return lhs.distance - rhs.distance;
			}
		});
		ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		for (FuelStation st : stations) {
			HashMap<String, String> row = new HashMap<String, String>();
			row.put(FuelStationItemAdapter.KEY_STATION_ID, "" + st.id);
			row.put(FuelStationItemAdapter.KEY_STATION_TYPE, "" + st.type);
			row.put(FuelStationItemAdapter.KEY_STATION_DISTANCE, "" + st.distance);
			row.put(FuelStationItemAdapter.KEY_PRICE_95, "" + st.price95);
			row.put(FuelStationItemAdapter.KEY_PRICE_98, "" + st.price98);
			row.put(FuelStationItemAdapter.KEY_PRICE_ON, "" + st.priceON);
			row.put(FuelStationItemAdapter.KEY_PRICE_LPG, "" + st.priceGAS);
			row.put(FuelStationItemAdapter.KEY_STATION_LAT, "" + st.lat);
			row.put(FuelStationItemAdapter.KEY_STATION_LON, "" + st.lon);
			row.put(FuelStationItemAdapter.KEY_ACTUALIZATION_TIME, "" + st.updateTime);
			row.put(FuelStationItemAdapter.KEY_STATION_ADDRESS, st.senderNick);
			row.put(FuelStationItemAdapter.KEY_STATION_NAME, st.name);
			rows.add(row);
		}
		// A new adapter on every call replaces the list contents rather than updating them.
		stationsList.setAdapter(new FuelStationItemAdapter(this, rows));
	}
}

/*
 * Seeds three stations around a saved user position, opens the station list and checks its order
 * and Polish price format. It then edits a price, starts navigation and adds a station, checking
 * the files written for the server and the rows in the database.
 */
package pl.galdeza.obd.readerfree.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import pl.galdeza.obd.readerfree.AppTestBase;
import pl.galdeza.obd.readerfree.R;
import pl.galdeza.obd.readerfree.datasave.FuelStation;
import pl.galdeza.obd.readerfree.util.DataBaseHelper;

/** J7: stations nearest first, a price edited, a station added. */
public class FuelStationsTest extends AppTestBase {

	/**
	 * Builds a Shell station at the given place with the given 95 price; the ids are used below to
	 * find rows.
	 */
	private static FuelStation station(int id, float lon, float lat, float price95) {
		FuelStation st = new FuelStation();
		st.id = id;
		st.type = FuelStation.STATION_TYPE_SHELL;
		st.lon = lon;
		st.lat = lat;
		st.price95 = price95;
		st.senderNick = "anna";
		st.address = "";
		return st;
	}

	private static String price95(ListView list, int i) {
		// Builds a fresh row view for position i, so the text reflects the adapter's current data.
		View item = list.getAdapter().getView(i, null, list);
		return ((TextView) item.findViewById(R.id.price95TextView)).getText().toString();
	}

	@Test
	public void stationsNearestFirstPriceEditAndNewStation() throws Exception {
		Locale.setDefault(new Locale("pl", "PL"));
		pastFirstRun();
		// At 52° north a degree of longitude is about 68.5 km, so station 12 is about 0.7 km away,
		// station 11 about 3.4 km, and station 13, 0.1° north, about 11.1 km: hence the order
		// 5,60, 5,50, 5,70.
		prefs().edit().putFloat("___user_lon", 20.0f).putFloat("___user_lat", 52.0f).commit();
		DataBaseHelper db = DataBaseHelper.getInstance(context);
		db.addFuelStations(new ArrayList<FuelStation>(Arrays.asList(
				station(11, 20.05f, 52.0f, 5.5f), station(12, 20.01f, 52.0f, 5.6f), station(13, 20.0f, 52.1f, 5.7f))));
		runService();
		FuelStationsActivity activity = open(FuelStationsActivity.class);
		ListView list = (ListView) activity.findViewById(R.id.stationsList);
		ListAdapter adapter = list.getAdapter();
		assertEquals("5,60", price95(list, 0));
		assertEquals("5,50", price95(list, 1));
		assertEquals("5,70", price95(list, 2));

		// Edit the nearest station's 95 price: one hundredth up, then save.
		View item = adapter.getView(0, null, list);
		tap(item.findViewById(R.id.editPriceButton));
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.incr95_3));
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.fuelONsymbol));
		assertEquals(1, appDir().listFiles((d, n) -> n.endsWith(".flu")).length);
		FuelStation edited = null;
		for (FuelStation st : db.getFuelStations()) {
			if (st.id == 12) edited = st;
		}
		// 5.60 plus one hundredth; the row is found by id rather than by position.
		assertEquals(5.61f, edited.price95, 0.001f);

		// Navigate to the nearest station.
		tap(adapter.getView(0, null, list).findViewById(R.id.naviButton));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// The navigation URI puts latitude first: station 12 is at 52.0, 20.01.
		assertEquals("google.navigation:q=52.0,20.01", shadowOf(activity).getNextStartedActivity().getData().toString());

		// Add a station where the car stands: a file for the server and a row with Polish prices.
		tap(activity.findViewById(R.id.addStation));
		// Picking the Orlen icon is the last step; it writes one .station file and inserts the
		// fourth row at once.
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.orlenIcon));
		File[] added = appDir().listFiles((d, n) -> n.endsWith(".station"));
		assertEquals(1, added.length);
		assertEquals(4, db.getFuelStations().size());
		assertEquals(4, ((ListView) activity.findViewById(R.id.stationsList)).getAdapter().getCount());
		boolean found = false;
		for (FuelStation st : db.getFuelStations()) {
			// The new row is recognised by its type and 95 price, because its id is not known
			// here.
			found |= st.type == FuelStation.STATION_TYPE_ORLEN && Math.abs(st.price95 - 5.89f) < 0.001f;
		}
		assertTrue(found);
	}
}

/*
 * Checks the trip statistics screen against data written straight into the database before it
 * opens. Track records are summed into the current trip, and a stored CarStats is shown when there
 * is no track.
 */
package pl.galdeza.obd.readerfree.activities;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import android.widget.TextView;

import pl.galdeza.obd.readerfree.AppTestBase;
import pl.galdeza.obd.readerfree.R;
import pl.galdeza.obd.readerfree.datasave.CarStats;
import pl.galdeza.obd.readerfree.datasave.SaveRecord;
import pl.galdeza.obd.readerfree.util.DataBaseHelper;

/** J9: the trip statistics of the current track, else of the last stored route. */
public class StatsTest extends AppTestBase {

	/**
	 * Every record shares one longitude and the same load and fuel figures; only time, latitude,
	 * rpm and speed vary between calls.
	 */
	private static SaveRecord record(int time, int lat, int rpm, int speed) {
		SaveRecord r = new SaveRecord();
		r.timestamp = time;
		r.lon = 20000000;
		r.lat = lat;
		r.rpm = (short) rpm;
		r.speed = (short) speed;
		r.engine_load = 40;
		r.fuel_consumption = 650;
		return r;
	}

	private String text(StatsActivity stats, int id) {
		return ((TextView) stats.findViewById(id)).getText().toString();
	}

	@Test
	public void currentTrackIsSummed() throws Exception {
		DataBaseHelper db = DataBaseHelper.getInstance(context);
		db.addTrackRecord(record(1000, 52000000, 2000, 40));
		db.addTrackRecord(record(1060, 52010000, 3000, 60));
		StatsActivity stats = open(StatsActivity.class);
		// The two records are 0.01° of latitude apart, about 1.11 km, and 60 s apart, which shows
		// as 01min. The speeds 40 and 60 average to 50, and 3000 is the higher rpm.
		assertEquals("1.11 km", text(stats, R.id.routeLengthText));
		assertEquals("50 km/h", text(stats, R.id.avgSpeedText));
		assertEquals("3000", text(stats, R.id.maxRpmText));
		assertEquals("01min", text(stats, R.id.routeTimeText));
	}

	@Test
	public void withoutTrackTheLastRouteIsShown() throws Exception {
		prefs().edit().putString("__throttle_avg_fuel_cons_config", "8.0").commit();
		CarStats last = new CarStats();
		// distance is in metres, so 50000 shows as 50.00 km. At the configured 8.0 l per 100 km
		// that route burned 8.0 x 50 / 100 = 4.00 l.
		last.distance = 50000;
		last.maxSpeed = 120;
		last.startTime = 1000;
		last.endTime = 4600;
		DataBaseHelper.getInstance(context).addCarStats(last);
		StatsActivity stats = open(StatsActivity.class);
		assertEquals("50.00 km", text(stats, R.id.routeLengthText));
		assertEquals("120 km/h", text(stats, R.id.maxSpeedText));
		assertEquals("8.00", text(stats, R.id.avgFuelText));
		assertEquals("4.00 l", text(stats, R.id.fuelBurned));
	}
}

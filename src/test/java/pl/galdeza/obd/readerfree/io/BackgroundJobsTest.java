/*
 * Drives the service with GPS fixes read from a route file and a test server, and checks the work
 * the service does on its own. That work covers uploading a finished route, tracking fixes,
 * alerting on a road event ahead and asking for a fuel price at a station. drive prepares the run
 * and returns the open gauge screen. fix then advances virtual time and feeds one fix, so it must
 * follow drive, which creates the route and starts the service. count and db read the database for
 * waitFor predicates, turning checked failures into assertion errors so they can run inside
 * lambdas.
 */
package pl.galdeza.obd.readerfree.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import pl.galdeza.obd.readerfree.R;
import pl.galdeza.obd.readerfree.ServerTestBase;
import pl.galdeza.obd.readerfree.activities.GaugeActivity;
import pl.galdeza.obd.readerfree.gui.EditPriceDialog;
import pl.galdeza.obd.readerfree.gui.RoadEventPhotoDialog;
import pl.galdeza.obd.readerfree.util.DataBaseHelper;
import stubs.GpsRoute;

/** J10-J12: the service's work on GPS fixes and time, against the server and GPS stand-ins. */
public class BackgroundJobsTest extends ServerTestBase {

	/**
	 * Set by drive and stepped by fix, one route per test.
	 */
	private GpsRoute gps;

	/** The car in Kraków, the service running with a screen open, the server's data loaded. */
	private GaugeActivity drive(String... fixes) throws Exception {
		pastFirstRun();
		prefs().edit().putFloat("___user_lon", 19.94f).putFloat("___user_lat", 50.06f)
				.putString("throttle_auto_show_price_dialog", "true").commit();
		File route = File.createTempFile("route", ".txt");
		// One fix per line, in the order fix delivers them.
		Files.write(route.toPath(), String.join("\n", fixes).getBytes());
		gps = new GpsRoute(context, route);
		runService();
		GaugeActivity screen = open(GaugeActivity.class);
		// Returns only once the server's fuel stations and road events have reached the database,
		// so later fixes can match them.
		waitFor(() -> count("fuel_stations") > 0 && count("road_events") > 0);
		return screen;
	}

	/** The next fix, 4 s later: past the GPS interval and the service's 3 s pause between refreshes. */
	private void fix() throws Exception {
		ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
		// Zeroing refreshTimeTaskExecution lets the next refresh run at once instead of waiting
		// out the service's pause.
		service.refreshTimeTaskExecution = 0;
		gps.step();
	}

	private int count(String table) {
		// The table name goes into the SQL as given, and try-with-resources closes the cursor even
		// when the query fails.
		try (Cursor c = db().myDataBase.rawQuery("select count(*) from " + table, null)) {
			c.moveToFirst();
			return c.getInt(0);
		}
	}

	private DataBaseHelper db() {
		try {
			return DataBaseHelper.getInstance(context);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void finishedRouteIsUploadedAndFixesAreTracked() throws Exception {
		// A drive that ended ten minutes ago, 1.1 km long.
		db().myDataBase.execSQL("insert into track (engine_load, throttle, fuel_consumption, rpm, speed, gps_alt, gps_lon, gps_lat, gps_dir, gps_speed, dist_last, time) values "
				+ "(30, 10, 600, 2000, 50, 200, 19940000, 50060000, 0, 50, 0, strftime('%s','now') - 700),"
				+ "(30, 10, 600, 2000, 50, 200, 19940000, 50070000, 0, 50, 1110, strftime('%s','now') - 600)");
		drive("50.0600;19.9400;210;10;0", "50.0610;19.9400;211;10;0");
		File routes = new File(STORE, "read_file_route"), zips = new File(STORE, "read_file1");
		waitFor(() -> routes.list() != null && routes.list().length == 1 && zips.list() != null && zips.list().length == 1);
		waitFor(() -> appDir().list((d, n) -> n.endsWith(".stats") || n.endsWith(".zip")).length == 0);
		String stats = new String(Files.readAllBytes(routes.listFiles()[0].toPath()));
		// Field 6 of the uploaded stats line is the route length in metres, which must be 1111
		// within 1.
		assertEquals(1111f, Float.parseFloat(stats.split(";")[6]), 1f);
		assertEquals(1, count("car_stats"));
		assertEquals(3, count("fuel_stations")); // the three within range of Kraków

		fix();
		// The two older rows are gone by now, so the track counts only the fixes of this drive.
		waitFor(() -> count("track") == 1);
		fix();
		waitFor(() -> count("track") == 2);
		try (Cursor c = db().myDataBase.rawQuery("select speed from track", null)) {
			c.moveToLast();
			// 10 m/s is 22.37 mph, kept as 22. 22 mph is 35.4 km/h, stored as 35.
			assertEquals(35, c.getInt(0)); // 10 m/s, kept by the GPS reader as 22 mph
		}
	}

	@Test
	public void eventAheadAlertsOnceAndItsPhotoLoads() throws Exception {
		// The preview of the event photo is placed in the server's store beforehand, so the photo
		// request has a file to serve.
		Files.createDirectories(new File(STORE, "read_file_event_image").toPath());
		Files.copy(new File("src/main/res/drawable/no_photo.png").toPath(),
				new File(STORE, "read_file_event_image/preview100_2.jpg").toPath(), StandardCopyOption.REPLACE_EXISTING);
		GaugeActivity screen = drive("50.0600;19.9400;210;10;40", "50.0605;19.9405;210;10;40", "52.5;13.4;40;10;0");
		fix();
		waitFor(() -> count("alert_signals") == 1 && screen.findViewById(R.id.notificationBar).getVisibility() == View.VISIBLE);
		String distance = ((TextView) screen.findViewById(R.id.notifDistance)).getText().toString();
		// The distance to the event is shown in metres and must lie between 700 and 799.
		assertTrue(distance, distance.matches("7\\d\\dm"));
		fix();
		waitFor(() -> !distance.equals(((TextView) screen.findViewById(R.id.notifDistance)).getText().toString()));
		// The second fix changes the distance but adds no alert row, so each event alerts only
		// once.
		assertEquals(1, count("alert_signals"));

		tap(screen.findViewById(R.id.notificationBar));
		assertTrue(ShadowDialog.getLatestDialog() instanceof RoadEventPhotoDialog);
		waitFor(() -> requests().stream().anyMatch(r -> r.contains("loadEventPhoto")));

		fix(); // far away: no event near
		waitFor(() -> screen.findViewById(R.id.notificationBar).getVisibility() == View.INVISIBLE);
	}

	@Test
	public void stoppedAtStationWithOldPriceAsksOnce() throws Exception {
		// Both fixes have zero speed at almost the same spot, with the automatic price dialog
		// switched on by drive.
		drive("50.0620;19.9450;213;0;0", "50.0620;19.9451;213;0;0");
		fix();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof EditPriceDialog);
		EditPriceDialog prompt = (EditPriceDialog) ShadowDialog.getLatestDialog();
		prompt.dismiss();
		fix();
		waitFor(() -> count("track") == 2);
		// The latest dialog is still the dismissed prompt, so the second stop asked nothing new.
		assertTrue(ShadowDialog.getLatestDialog() == prompt);
	}
}

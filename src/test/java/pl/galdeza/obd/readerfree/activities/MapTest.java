/*
 * Opens the map after a position was saved to preferences and checks the camera target. It then
 * feeds the location manager two GPS fixes and checks the displayed speed, the stored altitude and
 * the computed speed. Finally it checks that tapping the car marker opens the full-version dialog
 * and that its close button hides it.
 */
package pl.galdeza.obd.readerfree.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ImageView;

import com.google.android.gms.maps.SupportMapFragment;

import pl.galdeza.obd.readerfree.AppTestBase;
import pl.galdeza.obd.readerfree.R;
import pl.galdeza.obd.readerfree.gui.FullVersionInfoDialog;

/** J5: the map centres on the saved position, shows the GPS speed, and find-car is a full-version gate. */
public class MapTest extends AppTestBase {

	@Test
	public void mapFollowsGpsAndFindCarShowsFullVersionInfo() {
		pastFirstRun();
		prefs().edit().putFloat("___user_lon", 19.94f).putFloat("___user_lat", 50.06f).commit();
		runService();
		MapActivity map = open(MapActivity.class);
		SupportMapFragment fragment = (SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map);
		assertEquals(50.06, fragment.getMap().getTarget().latitude, 0.001);
		assertEquals(19.94, fragment.getMap().getTarget().longitude, 0.001);

		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLongitude(19.95);
		fix.setLatitude(50.07);
		fix.setAltitude(230);
		fix.setSpeed(20f); // 44.7 mph
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) map.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		ShadowLooper.idleMainLooper();
		// 20 m/s is 44.74 mph, which shows as the digits 4 and 5.
		assertEquals(R.drawable.big_lcd_4, shadowOf(((ImageView) map.findViewById(R.id.gpsspeedImage2)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.big_lcd_5, shadowOf(((ImageView) map.findViewById(R.id.gpsspeedImage3)).getDrawable()).getCreatedFromResId());
		assertEquals(230f, prefs().getFloat("___user_alt", 0), 0.1f);

		// The next fix 38 m further north, 1.9 s later: 20 m/s again, in the same mph.
		map.lastTime = System.currentTimeMillis() - 1900;
		// 111194.926 m is one degree of latitude on a sphere of radius 6371 km, so the fix moves
		// 38 m; 38 m in 1.9 s is 20 m/s, or 44.7 mph.
		fix.setLatitude(50.07 + 38 / 111194.926);
		fix.setTime(fix.getTime() + 1900);
		shadowOf((LocationManager) map.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		ShadowLooper.idleMainLooper();
		// The 1.5 mph tolerance absorbs rounding in the distance and the time.
		assertEquals(44.7f, map.lastSpeed, 1.5f);

		tap(map.findViewById(R.id.carMarker));
		assertTrue(ShadowDialog.getLatestDialog() instanceof FullVersionInfoDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.fullVersionDialogClose).performClick();
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
	}
}

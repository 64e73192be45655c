/*
 * Opens the map screen with the service running, asks it to navigate to a point and checks the
 * coordinates recorded by the navigation library.
 */
package pl.galdeza.obd.readerfree.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import pl.galdeza.obd.readerfree.AppTestBase;

/** J16: a screen asks the navigation app to drive to a point, in degrees x 100000. */
public class NavigationAppTest extends AppTestBase {

	@Test
	public void waypointReachesTheNavigationApp() {
		pastFirstRun();
		runService();
		MapActivity map = open(MapActivity.class);
		// The call returns 0 here; 19.94 x 100000 gives 1994000 and 50.0625 x 100000 gives
		// 5006250, and each array holds only that one request.
		assertEquals(0, map.navmaxNavigateTo(19.94f, 50.0625f));
		assertArrayEquals(new long[] {1994000L}, map.commLib.lastLons);
		assertArrayEquals(new long[] {5006250L}, map.commLib.lastLats);
	}
}

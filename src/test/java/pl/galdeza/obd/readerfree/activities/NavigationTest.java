/*
 * Checks moving between screens from the toolbar, the Back dialog and the options menu. Each test
 * gets past the first run and starts the service, then opens a screen. It inspects the intents the
 * screen fires through Robolectric's shadow instead of following them.
 */
package pl.galdeza.obd.readerfree.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;

import pl.galdeza.obd.readerfree.AppTestBase;
import pl.galdeza.obd.readerfree.R;

/** J2: the toolbar opens the six screens, Back asks what to do, "Last trip" opens the stats. */
public class NavigationTest extends AppTestBase {

	@Test
	public void toolbarOpensEveryScreen() throws Exception {
		pastFirstRun();
		runService();
		ParametersActivity params = open(ParametersActivity.class);
		// buttons and screens are parallel arrays: button i must start screens[i]. A null entry
		// marks the button of the screen already open, which must start nothing.
		int[] buttons = {R.id.imageButtonAnalog, R.id.imageButtonMap, R.id.imageButtonSettings,
				R.id.imageButtonCamera, R.id.imageButtonFuel, R.id.imageButtonParameters};
		Class<?>[] screens = {GaugeActivity.class, MapActivity.class, SettingsActivity.class,
				VideoActivity.class, FuelStationsActivity.class, null};
		for (int i = 0; i < buttons.length; i++) {
			tap(params.findViewById(buttons[i]));
			// getNextStartedActivity consumes the intent, so each pass sees only what its own tap
			// started.
			Intent next = shadowOf(params).getNextStartedActivity();
			if (screens[i] == null) {
				assertNull(next);
				continue;
			}
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			// The started screen is built from the real intent and set up, then the main looper is
			// idled so that posted work runs. A screen that finished itself during start-up fails
			// under its simple name.
			Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), next).setup().get();
			ShadowLooper.idleMainLooper();
			assertFalse(screens[i].getSimpleName(), screen.isFinishing());
		}
	}

	@Test
	public void backAsksAndLastTripOpensStats() {
		pastFirstRun();
		runService();
		MapActivity map = open(MapActivity.class);
		map.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// The negative button closes the dialog and leaves the map open.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());
		assertFalse(map.isFinishing());

		map.onOptionsItemSelected(new RoboMenuItem(ScreenActivity.LAST_TRIP));
		assertEquals(StatsActivity.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
	}
}

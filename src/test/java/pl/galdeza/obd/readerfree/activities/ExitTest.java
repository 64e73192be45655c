/*
 * Opens screens over a running service, presses Back to bring up the exit dialog and clicks one of
 * its buttons. The positive button must only send the task to the background; the neutral button
 * must finish every screen and stop the service.
 */
package pl.galdeza.obd.readerfree.activities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import android.content.DialogInterface;
import android.view.KeyEvent;

import pl.galdeza.obd.readerfree.AppTestBase;
import pl.galdeza.obd.readerfree.io.IPostMonitor;
import pl.galdeza.obd.readerfree.util.DataBaseHelper;

/** J15: the exit dialog's choices reach the service as kill codes. */
public class ExitTest extends AppTestBase {

	private void choose(ScreenActivity screen, int button) {
		// Only a Back key-down is sent, and the dialog it opens is then found as the latest
		// AlertDialog.
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void backgroundMovesTheTaskBack() {
		pastFirstRun();
		runService();
		MapActivity map = open(MapActivity.class);
		choose(map, DialogInterface.BUTTON_POSITIVE);
		assertTrue(shadowOf(map).isTaskMovedToBack());
		assertFalse(map.isFinishing());
		assertTrue(((IPostMonitor) service.onBind(null)).isRunning());
	}

	@Test
	public void finishStopsTheServiceAndEveryScreen() throws Exception {
		pastFirstRun();
		runService();
		MapActivity map = open(MapActivity.class);
		ParametersActivity params = open(ParametersActivity.class);
		// Neutral is clicked on the second screen, yet the first screen must finish as well.
		choose(params, DialogInterface.BUTTON_NEUTRAL);
		assertTrue(map.isFinishing() && params.isFinishing());
		assertFalse(((IPostMonitor) service.onBind(null)).isRunning());
		// The service stops itself after the kill code, without any stop call from the test.
		assertTrue(shadowOf(service).isStoppedBySelf());
		assertTrue(DataBaseHelper.getInstance(context).getAllMarks().size() > 0); // a screen opened again reads it
	}
}

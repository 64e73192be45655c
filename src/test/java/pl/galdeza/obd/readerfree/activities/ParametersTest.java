/*
 * Drives the parameters screen against an emulated OBD adapter: live values decoded from its
 * replies, a row switched on, and the PID check that marks parameters as unsupported. The helpers
 * read the list adapter's row maps, keyed by PARAM_ID and PARAM_VALUE, and read PID states
 * straight from the database.
 */
package pl.galdeza.obd.readerfree.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.ListView;

import pl.galdeza.obd.readerfree.AppTestBase;
import pl.galdeza.obd.readerfree.R;
import pl.galdeza.obd.readerfree.gui.ParameterItemAdapter;
import pl.galdeza.obd.readerfree.util.DataBaseHelper;
import pl.galdeza.obd.readerfree.util.PidInfo;

/** J4: live values, a parameter switched on, and the PID check while connected. */
public class ParametersTest extends AppTestBase {

	private static List<HashMap<String, String>> rows(ParametersActivity screen) {
		return ((ParameterItemAdapter) ((ListView) screen.findViewById(R.id.parametersList)).getAdapter()).getData();
	}

	private static String value(ParametersActivity screen, String name) {
		for (HashMap<String, String> row : rows(screen)) {
			// Returns null when no row has that id, so a waitFor predicate stays false until the
			// row appears.
			if (name.equals(row.get("PARAM_ID"))) return row.get("PARAM_VALUE");
		}
		return null;
	}

	private int state(String pidName) throws Exception {
		for (PidInfo pid : DataBaseHelper.getInstance(context).getPids(0)) {
			if (pid.name.equals(pidName)) return pid.state;
		}
		// -1 marks a name missing from the database, distinct from any stored state.
		return -1;
	}

	@Test
	public void liveValuesSwitchedRowAndPidCheck() throws Exception {
		pastFirstRun();
		// Replies are big-endian bytes after the PID. 0x0C with 0x1F40 is 8000, and dividing by 4
		// under the OBD-II rule gives 2000 rpm. 0x05 with 0x7B is 123, and subtracting 40 gives
		// the 83 expected later.
		plugAdapter().set(0x0C, 0x1F, 0x40).set(0x0D, 50).set(0x10, 0x03, 0xE8).set(0x05, 0x7B).set(0x0F, 0x41);
		runService();
		ParametersActivity screen = open(ParametersActivity.class);
		waitFor(() -> "2000".equals(value(screen, "rpm")) && "50".equals(value(screen, "speed")));
		assertEquals("3.31", value(screen, "instant_fuel_lh"));

		ListView list = (ListView) screen.findViewById(R.id.parametersList);
		int coolant = 0;
		while (!"engine_coolant_temp".equals(rows(screen).get(coolant).get("PARAM_ID"))) coolant++;
		// With no convertView the adapter builds a fresh row for that position, and tapping its
		// switch turns the parameter on.
		tap(list.getAdapter().getView(coolant, null, list).findViewById(R.id.paramSwitch));
		waitFor(() -> "83".equals(value(screen, "engine_coolant_temp")));

		tap(screen.findViewById(R.id.refreshPids));
		// Confirms the check. The progress dialog shown next is taken once the looper has run, and
		// the test waits until it closes.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Dialog progress = ShadowDialog.getLatestDialog();
		waitFor(() -> !progress.isShowing());
		assertEquals(PidInfo.STATE_SUPPORTED, state("intake_air_temperature"));
		assertEquals(PidInfo.STATE_SUPPORTED, state("MAF_air_flow_rate"));
		// The adapter answers only the five PIDs set above, so timing_advance is marked not
		// supported and drops out of the list.
		assertEquals(PidInfo.STATE_NOT_SUPPORTED, state("timing_advance"));
		assertFalse(rows(screen).stream().anyMatch(r -> "timing_advance".equals(r.get("PARAM_ID"))));
	}
}

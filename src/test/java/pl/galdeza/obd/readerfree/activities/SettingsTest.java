/*
 * Covers the settings kept on the device: the car and Bluetooth pickers, check boxes, the fuel
 * reset, the log file and a custom car. Choices land in the shared preferences, mostly as strings.
 * The tests read them back from there, idling the main looper first wherever a listener posts its
 * work.
 */
package pl.galdeza.obd.readerfree.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import pl.galdeza.obd.readerfree.AppTestBase;
import pl.galdeza.obd.readerfree.R;
import pl.galdeza.obd.readerfree.util.DataBaseHelper;

/** J8: the settings that work without the server. */
public class SettingsTest extends AppTestBase {

	private SettingsActivity open() {
		pastFirstRun();
		runService();
		return open(SettingsActivity.class);
	}

	/**
	 * Accepts the latest confirmation alert and runs what its click posted.
	 */
	private static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void pickersCheckBoxesResetAndLog() throws Exception {
		SettingsActivity settings = open();
		Spinner marks = (Spinner) settings.findViewById(R.id.spinnerCarMark);
		// "----" is the empty choice at position 0, ahead of the makes.
		assertEquals("----", marks.getItemAtPosition(0));
		assertEquals(5, marks.getCount()); // four makes in the database
		Spinner bluetooth = (Spinner) settings.findViewById(R.id.spinnerBluetooth);
		// Selects the entry whose label contains the adapter address, and idling lets the
		// selection listener save it.
		for (int i = 0; i < bluetooth.getCount(); i++) {
			if (bluetooth.getItemAtPosition(i).toString().contains(OBD_ADDRESS)) bluetooth.setSelection(i);
		}
		ShadowLooper.idleMainLooper();
		assertEquals(OBD_ADDRESS, prefs().getString("throttle_picked_bluetooth_device", ""));

		((CheckBox) settings.findViewById(R.id.chkAutoShowPriceDialog)).setChecked(true);
		((CheckBox) settings.findViewById(R.id.chkSaveLogs)).setChecked(true);
		// The check boxes save the strings "true" or "false", not booleans.
		assertEquals("true", prefs().getString("throttle_auto_show_price_dialog", ""));
		assertEquals("true", prefs().getString("throttle_save_logs", ""));

		// 7.5 is stored first so that a -1 read afterwards can only come from the confirmed reset.
		prefs().edit().putFloat("__throttle_last_consumption", 7.5f).commit();
		tap(settings.findViewById(R.id.resetFuel));
		confirm();
		assertEquals(-1f, prefs().getFloat("__throttle_last_consumption", 0), 0f);

		settings.findViewById(R.id.sendLogsFileButton).performClick();
		confirm();
		File log = new File(appDir(), "izzydrive_logs.z");
		assertTrue(log.exists());
		// Opening the file as a ZipFile throws if it is not a valid zip archive, so this checks
		// its format as well as its presence.
		new ZipFile(log).close();
	}

	@Test
	public void savedModelPastTheListFallsBackToNone() throws Exception {
		pastFirstRun();
		runService();
		ActivityController<SettingsActivity> screen = Robolectric.buildActivity(SettingsActivity.class).setup();
		ShadowLooper.idleMainLooper();
		DataBaseHelper db = DataBaseHelper.getInstance(context);
		// The model spinner holds "----" plus the models of the first make, so a saved index equal
		// to this count is one past the last entry.
		int items = db.getModels(db.getAllMarks().get(0)).size() + 1; // "----" first
		// Indices are saved as strings. Make 1 and engine 1 are in range; only the model index is
		// not.
		prefs().edit().putString("throttle_picked_mark_idx", "1").putString("throttle_picked_model_idx", "" + items)
				.putString("throttle_picked_engine_idx", "1").commit();
		screen.pause().stop().restart().start().resume(); // back to the screen: onStart restores the car
		ShadowLooper.idleMainLooper();
		// The out-of-range model falls back to position 0, the "----" entry, instead of failing.
		assertEquals(0, ((Spinner) screen.get().findViewById(R.id.spinnerCarModel)).getSelectedItemPosition());
	}

	@Test
	public void customCarIsCheckedThenAdded() throws Exception {
		SettingsActivity settings = open();
		settings.findViewById(R.id.carDialogShowButton).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Saving with empty fields sets an error on the name field and keeps the dialog open.
		tap(dialog.findViewById(R.id.nickDialogSaveButton));
		assertNotNull(((EditText) dialog.findViewById(R.id.customNick)).getError());
		assertTrue(dialog.isShowing());

		((EditText) dialog.findViewById(R.id.customNick)).setText("Fiat");
		((EditText) dialog.findViewById(R.id.customCarModel)).setText("Panda");
		((EditText) dialog.findViewById(R.id.engineDispl)).setText("1.2");
		((EditText) dialog.findViewById(R.id.engineHorsepower)).setText("69");
		((EditText) dialog.findViewById(R.id.engineTorque)).setText("102");
		((RadioButton) dialog.findViewById(R.id.gasolineRadio)).setChecked(true);
		tap(dialog.findViewById(R.id.nickDialogSaveButton));
		assertTrue(!dialog.isShowing());
		// The make is stored in upper case, and the new make becomes the selected one.
		assertTrue(DataBaseHelper.getInstance(context).getAllMarks().contains("FIAT"));
		assertEquals("FIAT", ((Spinner) settings.findViewById(R.id.spinnerCarMark)).getSelectedItem());
	}
}

/*
 * A full-screen, non-cancelable first-run dialog where the user picks a car and a paired Bluetooth
 * device, and each pick is written at once to the "throttle_preferences" shared preferences. The
 * car is chosen in three steps from the local database: choosing a mark refills the model spinner,
 * and choosing a model refills the engine spinner. A second dialog can add a custom car to the
 * database, after which the spinners are rebuilt and reselected from the indices just stored. The
 * save button validates the three car choices, sends the profile through DataSaveManager, and
 * stores the average fuel consumption and the first-run flag. The listeners share the selected*
 * fields, the check counters and the dontTouch flags, which decide which selection callbacks count
 * as user picks.
 */
package pl.galdeza.obd.readerfree.gui;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Set;

import pl.galdeza.obd.readerfree.R;
import pl.galdeza.obd.readerfree.datasave.DataSaveManager;
import pl.galdeza.obd.readerfree.util.CarInfo;
import pl.galdeza.obd.readerfree.util.DataBaseHelper;
import pl.galdeza.obd.readerfree.util.SoundEffects;

public class FirstStartDialog extends Dialog {

	private Button saveButton;
	private Context mContext;
	private Spinner carMarksSpinner;
	private Spinner carModelsSpinner;
	private Spinner carEnginesSpinner;

	private Spinner storagesSpinner;
	private Spinner bluetoothSpinner;

	int idxSelectedEngine;
	int idxSelectedBluetoothDevice;
	int idxSelectedStorage;

	private Button showCarDialogButton;
	private EditText averageFuelCons;
	DataBaseHelper dbHelper = null;
	/**
	 * Holds the marks exactly as the spinner shows them. fillSpinner inserts "----" into this same
	 * list, so a spinner position is also an index into it.
	 */
	ArrayList<String> allCarMarks;
	private boolean loadSavedMark = false;
	private boolean loadSavedModel = false;
	private boolean loadSavedEngine = false;
	private boolean loadSavedBluetooth = false;
	String selectedMark;
	String selectedModel;
	String selectedEngineType;
	CarInfo selectedCarInfo;
	CarInfo selectedCar;
	/**
	 * Like allCarMarks, this list gains the "----" placeholder from fillSpinner, so position p
	 * maps to carModels.get(p).
	 */
	ArrayList<String> carModels;
	/**
	 * This list has no placeholder, because the engine spinner is filled from a separate list of
	 * strings. Spinner position p therefore maps to carEngines.get(p - 1).
	 */
	ArrayList<CarInfo> carEngines;
	/**
	 * Counts the onItemSelected calls since each spinner was last refilled. At 0, the listener
	 * ignores the callback a Spinner makes after getting an adapter, so only later selections
	 * write prefs.
	 */
	private int checkCarMarkSpinner = 0;
	private int checkCarModelSpinner = 0;
	private int checkCarEngineSpinner = 0;
	/**
	 * When true, the spinner's next counted callback only clears the flag. This stops the
	 * selections made by loadSavedConfig after adding a custom car from rewriting the stored
	 * prefs.
	 */
	private boolean dontTouchMark = false;
	private boolean dontTouchModel = false;
	private boolean dontTouchEngine = false;
	/**
	 * Stops the custom car save listener, which runs on every touch event, from inserting the same
	 * car once per event of one gesture.
	 */
	boolean justAdded = false;

	private DataSaveManager dsManager;

	public FirstStartDialog(Context context) {
		super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		mContext = context;
		dsManager = new DataSaveManager(context, "");

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCancelable(false);
		setContentView(R.layout.dialog_first_start);
		// Keeps the display awake while the dialog is open.
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		if (dbHelper == null) {
			try {

				dbHelper = DataBaseHelper.getInstance(mContext);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		carMarksSpinner = (Spinner) findViewById(R.id.spinnerCarMark);
		carModelsSpinner = (Spinner) findViewById(R.id.spinnerCarModel);
		carEnginesSpinner = (Spinner) findViewById(R.id.spinnerCarEngine);
		bluetoothSpinner = (Spinner) findViewById(R.id.spinnerBluetooth);
		showCarDialogButton = (Button) findViewById(R.id.carDialogShowButton);
		averageFuelCons = (EditText) findViewById(R.id.averageFuelCons);
		saveButton = (Button) findViewById(R.id.nickDialogSaveButton);

		// Listeners are attached before any adapter is set, so the callbacks caused by filling the
		// spinners are seen by the listeners and skipped while the counters are still 0.
		setSpinnerListeners();

		fillSpinners();

		// PRZYCISKI I OBSLUGA ZDARZEN
		setButtonsListeners();

		fillBluetoothSpinner();

	}

	/**
	 * ArrayAdapter gives each item its position as id, so an id of 0 is the "----" placeholder and
	 * a negative id means nothing is selected. All three spinners are checked, so each missing
	 * choice gets its label error at the same time.
	 */
	private boolean validateForm() {
		boolean outchk = true;

		if (carMarksSpinner.getSelectedItemId() <= 0l) {
			TextView cmlabel = (TextView) findViewById(R.id.carMarkLabel);
			cmlabel.setError(mContext.getResources().getString(
					R.string.custom_car_error_mark));
			outchk = false;
		}
		if (carModelsSpinner.getSelectedItemId() <= 0l) {
			TextView cmlabel = (TextView) findViewById(R.id.carModelLabel);
			cmlabel.setError(mContext.getResources().getString(
					R.string.custom_car_error_model));
			outchk = false;
		}
		if (carEnginesSpinner.getSelectedItemId() <= 0l) {
			TextView elabel = (TextView) findViewById(R.id.carEngineLabel);
			elabel.setError(mContext.getResources().getString(
					R.string.custom_car_error_type));
			outchk = false;
		}

		return outchk;
	}

	private void setButtonsListeners() {

		// Acts only on ACTION_UP, but returns true for every event, so the whole gesture is
		// consumed here.
		saveButton.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				if (action == MotionEvent.ACTION_UP) {
					if (validateForm()) {
						SoundEffects.getInstance().playSound(SoundEffects.BUTTON_SOUND);
						// The dialog closes before the server save. Any exception there is only
						// printed, and since the fuel value is stored inside the same try, that
						// value is then skipped, while the first-run flag below is still written.
						dismiss();
						try {
							dsManager.saveProfileToServer(selectedMark,
									selectedModel, selectedEngineType,
									(int) selectedCarInfo.engineDispl,
									selectedCarInfo.horsepower,
									selectedCarInfo.maxTorque);
							// Blank or unparseable input keeps 0. For example, "6,5" makes
							// Float.valueOf throw, so "0.0" is stored.
							float avg_fuel_cons = 0;
							if (averageFuelCons.getText().toString().length() > 0) {
								try {
									avg_fuel_cons = Float
											.valueOf(averageFuelCons.getText()
													.toString());
								} catch (Exception e) {

								}
							}
							saveToPrefs("__throttle_avg_fuel_cons_config",
									String.valueOf(avg_fuel_cons));
						} catch (IOException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
						saveToPrefs("throttle_first_time_run", "no");
					}
				}

				return true;
			}
		});

		showCarDialogButton.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				if (action == MotionEvent.ACTION_UP) {
					final CustomCarDialog carDialog = new CustomCarDialog(
							mContext, null, null, 0, 0, 0, 0);

					// Reset for each newly opened dialog, so that dialog can add one car.
					justAdded = false;
					carDialog.show();
					carDialog.saveButton.setOnTouchListener(new OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							// Runs on every touch event, not only ACTION_UP, which is why
							// justAdded is checked here.
							if (carDialog.validateForm() && !justAdded) {

								CarInfo ci = carDialog.makeCarInfo();
								long newid = dbHelper.addNewCar(ci);
								// The row id returned by the insert is narrowed to int and stored
								// back on the CarInfo.
								ci.Id = (int) newid;
								reloadSPinnersNewCar(ci);
								carDialog.dismiss();

								justAdded = true;
								// Must be set before loadSavedConfig, so the selection callbacks
								// it triggers are absorbed instead of overwriting the stored
								// indices.
								dontTouchMark = dontTouchModel = dontTouchEngine = true;
								 loadSavedConfig();

							}
							return true;
						}
					});
				}
				return true;
			}
		});
	}

	/**
	 * Builds the list the engine spinner shows from the engine types. For example, rows typed "1.9
	 * TDI" and "2.0" give ["----", "1.9 TDI", "2.0"].
	 */
	private void fillCarEnginesSpinner(Spinner spinner, ArrayList<CarInfo> data) {
		ArrayList<String> carEnginesVals = new ArrayList<String>();

		for (CarInfo c : data) {
			carEnginesVals.add(c.engineType);
		}
		// The placeholder is added here, so fillSpinner finds it already at index 0 and does not
		// add a second one. Empty data gives an empty spinner with no placeholder.
		if (carEnginesVals.size() > 0 && !carEnginesVals.get(0).equals("----")) {
			carEnginesVals.add(0, "----");
		}
		fillSpinner(spinner, carEnginesVals);
	}

	private void fillSpinners() {
		allCarMarks = dbHelper.getAllMarks();
		fillSpinner(carMarksSpinner, allCarMarks);

		// Position 0 is the placeholder. The callback this causes falls on a counter of 0 and is
		// ignored.
		carMarksSpinner.setSelection(0);
	}

	private void fillBluetoothSpinner() {
		ArrayList<String> bdevices = new ArrayList<String>();
		BluetoothAdapter mBtAdapter = BluetoothAdapter.getDefaultAdapter();
		// If the adapter is null, then Bluetooth is not supported
		if (mBtAdapter == null) {
			// Without an adapter, the user only sees the toast and the Bluetooth spinner gets no
			// adapter at all.
			Toast.makeText(
					mContext,
					mContext.getResources()
							.getString(R.string.enable_bluetooth),
					Toast.LENGTH_LONG).show();
		} else {
			// sparowane adaptery
			Set<BluetoothDevice> pairedDevices = mBtAdapter.getBondedDevices();

			// If there are paired devices
			if (pairedDevices.size() > 0) {

				// Loop through paired devices
				for (BluetoothDevice device : pairedDevices) {
					// Add the name and address to the spinner list
					bdevices.add(device.getName() + "\n" + device.getAddress());
				}
			}
			// Each entry is "name\naddress". With at least one paired device, fillSpinner puts
			// "----" first. With none, the spinner is empty.
			fillSpinner(bluetoothSpinner, bdevices);
		}
	}

	private void fillStoragesSpinner() {
		ArrayList<String> storages = new ArrayList<String>();
		String[] stors = DataSaveManager.getStorageDirectories();
		storages.add(mContext.getResources().getString(
				R.string.storage_phone));
		// Phone storage is always listed. The SD card entry is added only when more than one
		// storage directory is reported, and no placeholder is used.
		if (stors.length > 1) {
			storages.add(mContext.getResources().getString(
					R.string.storage_sdcard));
		}

		fillSpinner(storagesSpinner, storages, false);
		storagesSpinner.setSelection(0);
	}

	private void setSpinnerListeners() {
		carMarksSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if (checkCarMarkSpinner > 0 && !dontTouchMark) {
					selectedMark = allCarMarks.get(position);
					carModels = dbHelper.getModels(selectedMark);
					fillSpinner(carModelsSpinner, carModels);
					// The model and engine spinners start counting again, so the callback from the
					// model spinner's new adapter is skipped.
					checkCarModelSpinner = 0;
					checkCarEngineSpinner = 0;
					carEnginesSpinner.setSelection(0);
					saveToPrefs("throttle_picked_mark", selectedMark);
					saveToPrefs("throttle_picked_mark_idx", position + "");
				}
				// Consumes a pending dontTouch request. The counter still increments below.
				if (checkCarMarkSpinner > 0 && dontTouchMark) {
					dontTouchMark = false;
				}
				checkCarMarkSpinner++;

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		carModelsSpinner
				.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {

						// Position 0 is the placeholder and is skipped. Because carModels holds
						// the placeholder too, no offset is needed: for ["----", "A4", "A6"],
						// position 2 gives "A6".
						if (checkCarModelSpinner > 0 && carModels.size() > 0
								&& !dontTouchModel) {
							int sid = position;

							if (sid > 0) {

								selectedModel = carModels.get(sid);
								carEngines = dbHelper.getCars(selectedMark,
										selectedModel);
								fillCarEnginesSpinner(carEnginesSpinner,
										carEngines);
								checkCarEngineSpinner = 0;
								carEnginesSpinner.setSelection(0);

								saveToPrefs("throttle_picked_model",
										selectedModel);
								saveToPrefs("throttle_picked_model_idx",
										position + "");
								// The fuel constant for the mark and model is stored as a string,
								// as every pref value is.
								saveToPrefs("throttle_picked_fuel_constant", ""
										+ dbHelper
												.getFuelConstant(selectedMark,
														selectedModel));
							}

						}
						if (checkCarModelSpinner > 0 && carModels.size() > 0
								&& dontTouchModel) {
							dontTouchModel = false;
						}
						checkCarModelSpinner++;
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
		carEnginesSpinner
				.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						int sid = position;
						if (checkCarEngineSpinner > 0
								&& carEngines.size() > 0 && !dontTouchEngine) {

							// position 0 is the "----" placeholder
							if (sid > 0) {
								// Shifted by one for the placeholder. With carEngines [e1, e2],
								// position 2 selects e2.
								selectedCarInfo = carEngines.get(sid - 1);
								if (selectedCarInfo != null) {
									selectedEngineType = selectedCarInfo.engineType;
									// The full record is re-read by Id, and the values stored
									// below come from that record.
									selectedCarInfo = dbHelper
											.getCarData(selectedCarInfo.Id);
									saveToPrefs("throttle_picked_engine",
											selectedCarInfo.engineType);
									saveToPrefs("throttle_picked_engine_idx", position
											+ "");
									saveToPrefs("throttle_picked_torque",
											selectedCarInfo.maxTorque + "");
									saveToPrefs("throttle_picked_engine_displacement",
											selectedCarInfo.engineDispl + "");
									saveToPrefs("throttle_picked_fuel_type",
											selectedCarInfo.fuelType + "");
								}
							}
							// Stores the raw spinner position, so it can be 0 for the placeholder.
							idxSelectedEngine = sid;

						}
						if (checkCarEngineSpinner > 0
								&& carEngines.size() > 0 && dontTouchEngine) {
							 dontTouchEngine = false;
						}
						checkCarEngineSpinner++;

					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});

		bluetoothSpinner
				.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						idxSelectedBluetoothDevice = position;
						String selDeviceName = bluetoothSpinner
								.getSelectedItem().toString();
						if (selDeviceName.length() > 0) {
							// Keeps only the text after the first newline, which is the device
							// address. The "----" entry has no newline, so picking it stores
							// nothing.
							if (selDeviceName.indexOf("\n") >= 0) {
								String addr = selDeviceName
										.substring(selDeviceName
												.indexOf("\n") + 1);
								saveToPrefs(
										"throttle_picked_bluetooth_device",
										addr);
							}
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});

	}

	/**
	 * With firstNone, "----" is inserted into the caller's own list unless the list is empty or
	 * already starts with it. This in-place change keeps allCarMarks and carModels aligned with
	 * the spinner positions.
	 */
	private void fillSpinner(Spinner spinner, ArrayList<String> data,
			boolean firstNone) {
		if (data.size() > 0 && !data.get(0).equals("----") && firstNone) {
			data.add(0, "----");
		}
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(mContext,
				R.layout.custom_spinner, data);

		dataAdapter.setDropDownViewResource(R.layout.custom_spinner_dropdown);
		spinner.setAdapter(dataAdapter);
	}

	private void fillSpinner(Spinner spinner, ArrayList<String> data) {
		fillSpinner(spinner, data, true);

	}

	/**
	 * Each call commits synchronously to "throttle_preferences". Every value is a string,
	 * including indices and numbers.
	 */
	protected void saveToPrefs(String key, String value) {
		SharedPreferences prefs = mContext.getSharedPreferences(
				"throttle_preferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * A missing key returns "", which callers test with length() > 0 to mean "not stored".
	 */
	protected String getFromPrefs(String key) {
		SharedPreferences prefs = mContext.getSharedPreferences(
				"throttle_preferences", Context.MODE_PRIVATE);
		return prefs.getString(key, "");
	}

	/**
	 * Restores the cascade from the top down: mark, then a refilled model list, then a refilled
	 * engine list. The stored indices are spinner positions that include the placeholder, so
	 * allCarMarks.get(id) and carModels.get(sid) line up with the lists just filled.
	 */
	private void loadSavedConfig() {
		loadSavedMark = true;
		if (getFromPrefs("throttle_picked_mark_idx").length() > 0) {
			int id = Integer.valueOf(getFromPrefs("throttle_picked_mark_idx"));
			carMarksSpinner.setSelection(id);
			selectedMark = allCarMarks.get(id);
			carModels = dbHelper.getModels(selectedMark);
			fillSpinner(carModelsSpinner, carModels);
			if (getFromPrefs("throttle_picked_model_idx").length() > 0) {
				int sid = Integer.valueOf(getFromPrefs("throttle_picked_model_idx"));
				carModelsSpinner.setSelection(sid);
				selectedModel = carModels.get(sid);
				carEngines = dbHelper.getCars(selectedMark,
						selectedModel);
				fillCarEnginesSpinner(carEnginesSpinner, carEngines);
				if (getFromPrefs("throttle_picked_engine_idx").length() > 0) {
					sid = Integer.valueOf(getFromPrefs("throttle_picked_engine_idx"));
					carEnginesSpinner.setSelection(sid);
				}
			}
		}

	}

	/**
	 * Reloads the marks so a newly inserted mark appears, then finds the new car at each level and
	 * stores the indices that loadSavedConfig reads next.
	 */
	private void reloadSPinnersNewCar(CarInfo ci) {
		allCarMarks = dbHelper.getAllMarks();
		fillSpinner(carMarksSpinner, allCarMarks);

		int i = 0;
		for (String cmark : allCarMarks) {
			// The match ignores case and surrounding spaces. Counting starts at the "----" entry,
			// so i is a spinner position. Without a match, selectedMark and the stored index keep
			// their earlier values.
			if (ci.mark.trim().toUpperCase()
					.equals(cmark.trim().toUpperCase())) {
				selectedMark = allCarMarks.get(i);
				saveToPrefs("throttle_picked_mark_idx", i + "");
				break;
			}
			i++;
		}
		i = 0;
		carModels = dbHelper.getModels(selectedMark);
		fillSpinner(carModelsSpinner, carModels);
		for (String cmodel : carModels) {

			if (ci.model.trim().toUpperCase()
					.equals(cmodel.trim().toUpperCase())) {

				selectedModel = carModels.get(i);
				saveToPrefs("throttle_picked_model_idx", i + "");
				break;
			}
			i++;
		}
		i = 0;
		carEngines = dbHelper.getCars(selectedMark, selectedModel);
		fillCarEnginesSpinner(carEnginesSpinner, carEngines);
		// The displacement is truncated to an int and used as the engine type to match. For
		// example, 1598.7 gives "1598".
		String citype = (int) ci.engineDispl + "";
		for (CarInfo cengine : carEngines) {
			if (citype.toUpperCase().equals(
					cengine.engineType.trim().toUpperCase())) {
				// Stored as i + 1 because carEngines has no placeholder while the spinner does.
				saveToPrefs("throttle_picked_engine_idx", (i + 1) + "");
				break;
			}
			i++;
		}

		saveToPrefs("throttle_picked_engine", ci.engineType);
		saveToPrefs("throttle_picked_torque", ci.maxTorque + "");
		saveToPrefs("throttle_picked_engine_displacement", ci.engineDispl + "");
		saveToPrefs("throttle_picked_fuel_type", ci.fuelType + "");
		// The save button then uses the new car directly. selectedEngineType becomes the
		// displacement string, not ci.engineType.
		selectedCarInfo = ci;
		selectedEngineType = citype;
	}

}

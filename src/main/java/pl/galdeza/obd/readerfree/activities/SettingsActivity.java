/*
 * Builds the settings screen of the OBD reader, where the user picks a car (mark, model, engine)
 * from a local database, a paired Bluetooth adapter, video length, quality and storage, and
 * toggles several upload and logging options. Almost every choice is written at once to shared
 * preferences through saveToPrefs and read back in loadSavedConfig each time the screen starts.
 * The three car spinners cascade: a mark fills the model list and a model fills the engine list,
 * with counters and dontTouch flags deciding which selection callbacks may rewrite preferences.
 * Network work (PIN query, nick change, login, video upload) runs in AsyncTask subclasses that
 * share the activity's progressDialog field and report back through dialogs.
 */
package pl.galdeza.obd.readerfree.activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Set;

import pl.galdeza.obd.readerfree.R;
import pl.galdeza.obd.readerfree.config.ObdConfig;
import pl.galdeza.obd.readerfree.datasave.AuthObject;
import pl.galdeza.obd.readerfree.datasave.DataSaveManager;
import pl.galdeza.obd.readerfree.gui.CustomCarDialog;
import pl.galdeza.obd.readerfree.gui.LoginDialog;
import pl.galdeza.obd.readerfree.gui.NickDialog;
import pl.galdeza.obd.readerfree.util.CarInfo;
import pl.galdeza.obd.readerfree.util.DataBaseHelper;
import pl.galdeza.obd.readerfree.util.ICallbackFileProgress;
import pl.galdeza.obd.readerfree.util.SoundEffects;

/**
 * Settings screen whose widgets mirror preference keys; the car spinners hold lists whose
 * positions are kept aligned with the stored index keys.
 */
public class SettingsActivity extends ScreenActivity {
	private Spinner bluetoothSpinner;
	private Spinner videoQualitySpinner;
	private Spinner videoLengthSpinner;
	private Spinner carMarksSpinner;
	private Spinner carModelsSpinner;
	private Spinner carEnginesSpinner;
	private Spinner storagesSpinner;

	private ImageView uploadVideoButton;
	private ImageView resetFuelButton;
	private ImageView trackingButton;
	private Button showCarDialogButton;
	private Button showPinDialogButton;
	private Button showNickDialogButton;
	private Button showLoginDialogButton;
	private Button sendLogFileButton;

	private EditText averageFuelCons;

	private CheckBox uploadDataCheckbox;
	private CheckBox autoRecordCheckbox;
	private CheckBox sendAlertVideosCheckbox;
	private CheckBox sendVideosWifi;
	private CheckBox autoShowPriceDialogCheckbox;
	private CheckBox saveLogsCheckbox;
	

	/**
	 * Same list object the mark spinner's adapter wraps; fillSpinner inserts the "----"
	 * placeholder into it, so allCarMarks.get(position) matches the spinner position directly.
	 */
	ArrayList<String> allCarMarks;
	ArrayList<String> carModels;
	/**
	 * Unlike the mark and model lists, this list never receives the placeholder
	 * (fillCarEnginesSpinner copies names into a new list), so spinner position p corresponds to
	 * carEngines.get(p - 1).
	 */
	ArrayList<CarInfo> carEngines;
	String selectedMark;
	String selectedModel;
	CarInfo selectedCarInfo;

	ProgressDialog progressDialog;
	NickDialog nickDialog;
	LoginDialog loginDialog;

	/**
	 * Obtained once in onCreate; if getInstance throws, it stays null and every later car lookup
	 * fails inside the listeners' catch blocks.
	 */
	DataBaseHelper dbHelper = null;
	CarInfo selectedCar;
	
	private DataSaveManager dsManager;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentActivityName = SETTINGS_ACTIVITY;
		// requestWindowFeature has to run before setContentView, which pickLayout calls next;
		// Android rejects window features requested after content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		pickLayout(screenDim);
		addToolbarListeners();

		// The null check only matters if onCreate runs again on the same instance; a failure is
		// printed and otherwise ignored.
		if (dbHelper == null) {
			try {
				dbHelper = DataBaseHelper.getInstance(this);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		
		// dsManager is bound to the stored device id and is shared by the PIN, nick, login and
		// log-packing actions below.
		dsManager = new DataSaveManager(this, getFromPrefs("throttle_android_id"));

		carMarksSpinner = (Spinner) findViewById(R.id.spinnerCarMark);
		carModelsSpinner = (Spinner) findViewById(R.id.spinnerCarModel);
		carEnginesSpinner = (Spinner) findViewById(R.id.spinnerCarEngine);
		bluetoothSpinner = (Spinner) findViewById(R.id.spinnerBluetooth);
		videoQualitySpinner = (Spinner) findViewById(R.id.spinnerVideoQuality);
		videoLengthSpinner = (Spinner) findViewById(R.id.spinnerVideoLength);
		uploadDataCheckbox = (CheckBox) findViewById(R.id.chkUploadData);
		autoRecordCheckbox = (CheckBox) findViewById(R.id.chkAutoRecordVideo);
		sendAlertVideosCheckbox = (CheckBox) findViewById(R.id.chkSendAlertMoviesToServer);
		sendVideosWifi = (CheckBox) findViewById(R.id.chkSendMoviesWifi);
		storagesSpinner = (Spinner) findViewById(R.id.spinnerStorages);
		saveLogsCheckbox = (CheckBox) findViewById(R.id.chkSaveLogs);
		averageFuelCons = (EditText) findViewById(R.id.averageFuelCons);
		autoShowPriceDialogCheckbox = (CheckBox) findViewById(R.id.chkAutoShowPriceDialog);

		uploadVideoButton = (ImageView) findViewById(R.id.uploadVideo);
		resetFuelButton = (ImageView) findViewById(R.id.resetFuel);
		trackingButton = (ImageView) findViewById(R.id.onlineTracking);
		showCarDialogButton = (Button) findViewById(R.id.carDialogShowButton);
		showPinDialogButton = (Button) findViewById(R.id.pinDialogShowButton);
		showNickDialogButton = (Button) findViewById(R.id.nickDialogShowButton);
		showLoginDialogButton = (Button) findViewById(R.id.loginDialogShowButton);
		sendLogFileButton = (Button) findViewById(R.id.sendLogsFileButton);
		
		nickDialog = new NickDialog(this);
		loginDialog = new LoginDialog(this);
		
		// Listeners are attached before the adapters are set in fillSpinners, so the spinners'
		// initial selection callbacks already go through the counter and dontTouch checks.
		setSpinnerListeners();
		
		fillSpinners();

		setButtonsListeners();
		setCheckboxListeners();
	}

	/**
	 * Chooses a layout from the screen width held in screenDimension.get(0): for example 1920
	 * picks the 1080 layout, 1280 the 720 one, 1024 the 720sk one, exactly 960 the 960 one, and
	 * widths such as 800 the default layout.
	 */
	private void pickLayout(ArrayList<Integer> screenDimension) {
		int width = screenDimension.get(0);

		if (width > 1700)
			setContentView(R.layout.activity_settings1080);
		else if (width > 1200 && width < 1700)
			setContentView(R.layout.activity_settings720);
		else if (width > 1000 && width < 1200)
			setContentView(R.layout.activity_settings720sk);
		else if (width == 960)
			setContentView(R.layout.activity_settings960);
		else
			setContentView(R.layout.activity_settings);
	}

	@Override
	public void onStart() {
		super.onStart();

		// Resetting the counters makes each car spinner treat its next callback, the one caused by
		// loadSavedConfig's setSelection calls, as initial rather than user driven.
		checkCarMarkSpinner = 0;
		checkCarModelSpinner = 0;
		checkCarEngineSpinner = 0;
		
		// Bluetooth is refilled on every start so newly paired devices appear before
		// loadSavedConfig tries to reselect the stored address.
		fillBluetoothSpinner();
		loadSavedConfig();
	
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// The value falls back to 0 when the field is empty or unparsable, so the key always ends
		// up holding a number as text (for example "0.0").
		float avg_fuel_cons = 0;

		if(averageFuelCons.getText().toString().length() > 0) {
			try {
				// Commas become dots so a locale-formatted "6,5" parses as 6.5 and is saved as
				// "6.5"; a parse failure keeps the 0 default.
				avg_fuel_cons = Float.valueOf(averageFuelCons.getText().toString().replace(",", "."));
			} catch(Exception ex) {}
		}
		
		saveToPrefs("__throttle_avg_fuel_cons_config", String.valueOf(avg_fuel_cons));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	

	@Override
	public void afterServiceRestart() {
	}	
	
	/**
	 * Each checkbox writes its state as "true" or "false" under its own key as soon as it changes;
	 * only turning off data upload asks for confirmation first.
	 */
	private void setCheckboxListeners() {
		uploadDataCheckbox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checking the box writes nothing here; the key changes to "false" only after the
				// user confirms switching it off.
				if(isChecked == false) {
					AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);
					builder.setMessage(R.string.action_confirm_off_upload_data)
	               			   	.setTitle(R.string.action_confirm_title)
		                   	   	.setCancelable(false)
		                   	   	.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
		               			   	public void onClick(DialogInterface dialog, int whichButton) {
		               			   		saveToPrefs("throttle_upload_data", "false"); 
		               			   	}
		               			})
	               			   	.setNeutralButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
		               			   	// Cancelling restores the "true" value and re-checks the box;
		               			   	// the resulting callback with isChecked true skips the dialog
		               			   	// branch.
		               			   	public void onClick(DialogInterface dialog, int whichButton) {
		               			   		saveToPrefs("throttle_upload_data", "true");
		               			   		uploadDataCheckbox.setChecked(true);
		               			   	}
		               			})
	                   	   		.show();
				}
			}
		});
		
		autoRecordCheckbox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				saveToPrefs("throttle_auto_record", String.valueOf(isChecked));
			}
		});
		
		saveLogsCheckbox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				saveToPrefs("throttle_save_logs", String.valueOf(isChecked));
			}
		});
		
		sendAlertVideosCheckbox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				saveToPrefs("throttle_send_alert_videos", String.valueOf(isChecked));
			}
		});
		
		sendVideosWifi.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				saveToPrefs("throttle_send_videos_wifi", String.valueOf(isChecked));
			}
		});

		autoShowPriceDialogCheckbox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				saveToPrefs("throttle_auto_show_price_dialog", String.valueOf(isChecked));
			}
		});
	}
	
	/**
	 * Wires the action buttons; the image buttons swap between their on and off drawables while
	 * their confirmation dialogs are open.
	 */
	private void setButtonsListeners() {
		showPinDialogButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Querying the PIN takes no parameters, so a null String array is passed to the
				// varargs helper.
				executeAsyncTask(new QueryPinTask(SettingsActivity.this), (String[]) null);
			}
		});

		sendLogFileButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				SoundEffects.getInstance().playSound(SoundEffects.BUTTON_SOUND);
				
				AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);
				builder.setMessage(R.string.action_confirm_send_log_file)
                		.setTitle(R.string.action_confirm_title)
	                   	.setCancelable(false)
	                   	.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                		   	public void onClick(DialogInterface dialog, int whichButton) {
                		   		// Runs only after the user confirms; cancelling does nothing.
                		   		dsManager.packLogFile();
                		   	}
                		})
                		.setNeutralButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                			public void onClick(DialogInterface dialog, int whichButton) {
                				
                			}
                		})
	                	.show();
			}
		});
		
		// The dialog is shown before its field is filled and its save listener is replaced on
		// every opening, so each save handler sees the current dialog contents.
		showNickDialogButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				SoundEffects.getInstance().playSound(SoundEffects.BUTTON_SOUND);
				
				nickDialog.show();
				nickDialog.nickEditText.setText(getFromPrefs("__throttle_nick"));
				
				nickDialog.saveButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						SharedPreferences prefs = getSharedPreferences("throttle_preferences", MODE_PRIVATE);
						String caller_nick = prefs.getString("__throttle_nick", "");
						String nnick = nickDialog.nickEditText.getText().toString();
						
						// An unchanged nick closes the dialog without contacting the server; any
						// other text, empty included, goes to SetNickTask, which updates the
						// stored nick only on success.
						if(caller_nick.equals(nnick) == true)
							nickDialog.dismiss();
						else {
							executeAsyncTask(new SetNickTask(SettingsActivity.this, nickDialog.nickEditText.getText().toString()), (String[]) null);
						}
					}
				});
			}
		});

		showLoginDialogButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				SoundEffects.getInstance().playSound(SoundEffects.BUTTON_SOUND);
				
				loginDialog.show();
				loginDialog.loginButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						executeAsyncTask(new AuthenticateUserTask(SettingsActivity.this, loginDialog.loginEditText.getText().toString(), 
									loginDialog.passwordEditText.getText().toString(), getFromPrefs("throttle_android_id")), (String[]) null);
					}

				});
			}
		});
		
		// Opens a blank car form; a saved car is inserted into the database, the car spinners are
		// rebuilt around it, and the stored selection is reloaded.
		showCarDialogButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				final CustomCarDialog carDialog = new CustomCarDialog(SettingsActivity.this, null, null, 0, 0, 0, 0);			
				justAdded = false;
				SoundEffects.getInstance().playSound(SoundEffects.BUTTON_SOUND);
				
				carDialog.show();
				// A touch listener fires for every touch event (down, move, up), so justAdded
				// stops one press from inserting the same car several times; returning true
				// consumes each event.
				carDialog.saveButton.setOnTouchListener(new View.OnTouchListener() {
					public boolean onTouch(View view, MotionEvent arg1) {
						if (carDialog.validateForm() && justAdded == false) {
							CarInfo ci = carDialog.makeCarInfo();
							long newid = dbHelper.addNewCar(ci);
							ci.Id = (int) newid;
							reloadSPinnersNewCar(ci);
							carDialog.dismiss();
							
							justAdded = true;
							// Raising all three flags makes the selection callbacks triggered by
							// loadSavedConfig skip their preference writes once, leaving the
							// values reloadSPinnersNewCar just stored in place.
							dontTouchMark = dontTouchModel = dontTouchEngine = true;
							loadSavedConfig();
						}
						
						return true;
					}
				});
			}
		});

		// Uploading requires a logged-in user; otherwise only an information dialog is shown and
		// the icon is switched back.
		uploadVideoButton.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View view, MotionEvent arg1) {
				SoundEffects.getInstance().playSound(SoundEffects.BUTTON_SOUND);
				uploadVideoButton.setImageResource(R.drawable.upload_on);
				boolean logged = checkIfLogged();
				if(logged == false) {
					AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);
					builder.setMessage(R.string.logged_user_info)
	               			   	.setTitle("")
		                   	   	.setCancelable(false)
		                   	   	.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
	               			   	public void onClick(DialogInterface dialog, int whichButton) {
	               			   		uploadVideoButton.setImageResource(R.drawable.upload_off);
	               			   	}
	               			})
	                   	   		.show();
				} else {
					// Total bytes of both video kinds, converted to megabytes for the confirmation
					// text: 5242880 bytes shows as "5.00MB".
					long allvideossize = dsManager.getVideoFilesSize("rec_movie") +
										 dsManager.getVideoFilesSize("alert_movie");
					
					String confirm_send_message = getResources().getString(R.string.video_files_size) + " " + String.format("%.2f%s", (float)allvideossize/(1024L*1024L), "") + "MB. " +
											getResources().getString(R.string.action_confirm_send_video);
					
					AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);
					builder.setMessage(confirm_send_message)
	               			   	.setTitle(R.string.action_confirm_title)
		                   	   	.setCancelable(false)
		                   	   	.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
	               			   	public void onClick(DialogInterface dialog, int whichButton) {
	               			   		uploadVideoButton.setImageResource(R.drawable.upload_off);
	               			   		
	               			   		executeAsyncTask(new UploadVideoTask(SettingsActivity.this), (String[]) null);
	               			   	}
	               			})
	               			   	.setNeutralButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
	               			   		public void onClick(DialogInterface dialog, int whichButton) {
	               			   			uploadVideoButton.setImageResource(R.drawable.upload_off);
	               			   		}
	               			})
	                   	   		.show();
				}

				// Returning false leaves the touch event unconsumed, so the same handler runs
				// again for later events of the same gesture.
				return false;
			}
		});
		
		// Resetting the fuel statistics happens only after confirmation; both buttons restore the
		// off icon.
		resetFuelButton.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View view, MotionEvent arg1) {
				resetFuelButton.setImageResource(R.drawable.reset_fuel_on);
				SoundEffects.getInstance().playSound(SoundEffects.BUTTON_SOUND);
				
				AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);
				builder.setMessage(R.string.action_confirm_reset_fuel)
                		.setTitle(R.string.action_confirm_title)
	                   	.setCancelable(false)
	                   	.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                		   	public void onClick(DialogInterface dialog, int whichButton) {
                		   		resetFuelButton.setImageResource(R.drawable.reset_fuel_off);
                		   		resetFuel();
                		   	}
                		})
                		.setNeutralButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                			public void onClick(DialogInterface dialog, int whichButton) {
                				resetFuelButton.setImageResource(R.drawable.reset_fuel_off);
                			}
                		})
	                	.show();
				
				return false;
			}
		});
		
		// Acts as a toggle on the stored tracking flag: when it is off, enabling needs a logged-in
		// user and a confirmation; when it is on, one touch turns it off without asking.
		trackingButton.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View view, MotionEvent arg1) {
				SoundEffects.getInstance().playSound(SoundEffects.BUTTON_SOUND);
				String stracking = getFromPrefs("__throttle_online_tracking");
				
				// An unset key reads as an empty string and is treated as disabled;
				// Boolean.valueOf also gives false for any text other than "true".
				if(stracking.length() == 0) 
					stracking = "false";
				
				boolean istrackingenabled = Boolean.valueOf(stracking);
				if(istrackingenabled == false) {
					trackingButton.setImageResource(R.drawable.tracking_on);

					boolean logged = checkIfLogged();
					if(logged == false) {
						AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);
						builder.setMessage(R.string.logged_user_info)
		               			   	.setTitle("")
			                   	   	.setCancelable(false)
			                   	   	.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
		               			   	public void onClick(DialogInterface dialog, int whichButton) {
		               			   		trackingButton.setImageResource(R.drawable.tracking_off);
		               			   	}
		               			})
		                   	   		.show();
					} else {
						AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);
						builder.setMessage(R.string.action_confirm_online_tracking)
		               			   	.setTitle(R.string.action_confirm_title)
			                   	   	.setCancelable(false)
			                   	   	.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
		               			   	public void onClick(DialogInterface dialog, int whichButton) {
		               			   		saveToPrefs("__throttle_online_tracking", "true");
		               			   	}
		               			})
		               			   	.setNeutralButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
		               			   		public void onClick(DialogInterface dialog, int whichButton) {
		               			   			trackingButton.setImageResource(R.drawable.tracking_off);
		               			   			saveToPrefs("__throttle_online_tracking", "false");
		               			   		}
		               			})
		                   	   		.show();
					}
				} else {
					trackingButton.setImageResource(R.drawable.tracking_off);
					saveToPrefs("__throttle_online_tracking", "false");
				}
				
				
				return false;
			}
		});

	}

	/**
	 * A user counts as logged in only when both a nonzero id and a non-empty login are stored;
	 * AuthenticateUserTask writes both on success.
	 */
	private boolean checkIfLogged() {
		SharedPreferences prefs = this.getSharedPreferences("throttle_preferences", MODE_PRIVATE);
		int logged_id = prefs.getInt("__logged_id", 0);
		String nn = prefs.getString("__throttle_login", "");
		return (logged_id != 0 && nn.length() > 0);
	}

	private void resetFuel() {
		SharedPreferences prefs = this.getSharedPreferences("throttle_preferences", MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		// -1 marks the last consumption as unknown and the measure count restarts at 0; the keys
		// ending in _lh get the same reset.
		edit.putFloat("__throttle_last_consumption", -1);
		edit.putInt("__throttle_consumption_measures", 0);
		
		edit.putFloat("__throttle_last_consumption_lh", -1);
		edit.putInt("__throttle_consumption_measures_lh", 0);
		// commit writes synchronously, so the reset is on disk before the dialog closes.
		edit.commit();
	}

	/**
	 * Detaching the listeners lets adapters and selections be changed without any callback writing
	 * to preferences.
	 */
	private void clearSpinnerListeners() {
		carMarksSpinner.setOnItemSelectedListener(null);
		carModelsSpinner.setOnItemSelectedListener(null);
		carEnginesSpinner.setOnItemSelectedListener(null);
		bluetoothSpinner.setOnItemSelectedListener(null);
		videoLengthSpinner.setOnItemSelectedListener(null);
		videoQualitySpinner.setOnItemSelectedListener(null);
	}
	
	/**
	 * The phone entry is always first, so index 0 is always valid; the SD card entry is added only
	 * when more than one storage directory is reported.
	 */
	private void fillStoragesSpinner() {
		ArrayList<String> storages = new ArrayList<String>();
		
		String [] stors = DataSaveManager.getStorageDirectories();
		storages.add(getResources().getString(R.string.storage_phone));
		
		if(stors.length > 1) {
			storages.add(getResources().getString(R.string.storage_sdcard));
		}
		
		fillSpinner(storagesSpinner, storages, false);
		storagesSpinner.setSelection(0);//0 idx - domyslny wybor, bo zawsze jest
	}
	
	/**
	 * Each counter records how many selection callbacks its spinner has had since the last reset;
	 * 0 means the next callback comes from filling or restoring, not from the user.
	 */
	private int checkCarMarkSpinner = 0;
	private int checkCarModelSpinner = 0;
	private int checkCarEngineSpinner = 0;
	/**
	 * The mark listener refills models, the model listener refills engines, and the engine
	 * listener stores the chosen engine's data; storage, Bluetooth and video spinners just save
	 * their choice.
	 */
	private void setSpinnerListeners() {
		carMarksSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				try {
					// Work happens when a different mark is chosen, or when the same mark is
					// chosen again after the first callback unless dontTouchMark is set; the first
					// callback after loadSavedConfig sees the mark it already stored in
					// selectedMark and does nothing.
					if(allCarMarks.get(position).equals(selectedMark) == false || 
							(checkCarMarkSpinner > 0 && dontTouchMark == false)) {
						
						// The dependent spinners are emptied only for a real change of mark, so
						// reselecting the same mark keeps the current models visible until they
						// are reloaded.
						if(allCarMarks.get(position).equals(selectedMark) == false) {
							fillSpinner(carModelsSpinner, new ArrayList<String>()); // czyscimy modele
							fillCarEnginesSpinner(carEnginesSpinner, new ArrayList<CarInfo>());	 // czyscimy silniki
						}
	
						selectedMark = allCarMarks.get(position);
						carModels = dbHelper.getModels(selectedMark);
						fillSpinner(carModelsSpinner, carModels);
						// New model and engine lists start their own counting again, so their
						// first callbacks after being refilled are ignored.
						checkCarModelSpinner = 0;
						checkCarEngineSpinner = 0;
						carEnginesSpinner.setSelection(0);
						
						saveToPrefs("throttle_picked_mark", selectedMark);
						saveToPrefs("throttle_picked_mark_idx", String.valueOf(position));
					}
					
					// The dontTouch flag suppresses just one callback; it is cleared here so later
					// user picks are handled.
					if(checkCarMarkSpinner > 0 && dontTouchMark == true)
						dontTouchMark = false;
					
					checkCarMarkSpinner++;
				} catch(Exception ex) {}
			}
	
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	
		carModelsSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	
				try {
					// Model callbacks are handled only after the first one, with a non-empty list
					// and no pending dontTouch flag; an exception such as a null list is swallowed
					// without counting the call.
					if((checkCarModelSpinner > 0 && carModels.size() > 0) && 
							dontTouchModel == false) {
						int sid = position;
						// Position 0 is the "----" placeholder, so it loads no engines; since
						// carModels contains the placeholder too, carModels.get(sid) is the shown
						// name.
						if (sid > 0) {
							selectedModel = carModels.get(sid);
							carEngines = dbHelper.getCars(selectedMark, selectedModel);
							fillCarEnginesSpinner(carEnginesSpinner, carEngines);
							checkCarEngineSpinner = 0;
							carEnginesSpinner.setSelection(0);
							
							saveToPrefs("throttle_picked_model", selectedModel);
							saveToPrefs("throttle_picked_model_idx", String.valueOf(position));
							// The fuel constant for the mark and model is stored as text next to
							// the model choice.
							saveToPrefs("throttle_picked_fuel_constant", dbHelper.getFuelConstant(selectedMark, selectedModel) + "");
						}
					}
					
					if((checkCarModelSpinner > 0 && carModels.size() > 0) && 
							dontTouchModel == true)
						dontTouchModel = false;
					
					checkCarModelSpinner++;
				} catch(Exception ex) {}
			}
	
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	
		carEnginesSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				int sid = position;
	
				try {
					// Engine callbacks use the same first-call and dontTouch rules as the model
					// spinner.
					if((checkCarEngineSpinner > 0 && carEngines.size() > 0) && 
							dontTouchEngine == false) {
						// The spinner has a "----" row that carEngines lacks, so spinner position
						// 2 maps to carEngines.get(1); the full record is then reloaded by id
						// before its fields are saved.
						selectedCarInfo = carEngines.get(sid-1);
						if (selectedCarInfo != null) {
							selectedCarInfo = dbHelper.getCarData(selectedCarInfo.Id);
							
							saveToPrefs("throttle_picked_engine", selectedCarInfo.engineType);
							saveToPrefs("throttle_picked_engine_idx", String.valueOf(position));
							saveToPrefs("throttle_picked_torque", String.valueOf(selectedCarInfo.maxTorque));
							saveToPrefs("throttle_picked_engine_displacement", String.valueOf(selectedCarInfo.engineDispl));
							saveToPrefs("throttle_picked_fuel_type", String.valueOf(selectedCarInfo.fuelType));
						}
						// Stores the spinner position, placeholder included, not the list index.
						idxSelectedEngine = sid;
					}
					
					if((checkCarEngineSpinner > 0 && carEngines.size() > 0) && 
							dontTouchEngine == true)
						dontTouchEngine = false;
					
					checkCarEngineSpinner++;
				} catch(Exception ex) {}
			}
	
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	
		// The storage choice is saved as its position: 0 for phone, 1 for SD card when present.
		storagesSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				idxSelectedStorage = position;
				
				saveToPrefs("throttle_picked_storage", String.valueOf(position));
			}
	
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		// Device entries look like name, newline, address; only the text after the first newline,
		// the address, is saved, so the "----" row saves nothing.
		bluetoothSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				idxSelectedBluetoothDevice = position;
				String selDeviceName = bluetoothSpinner.getSelectedItem().toString();
				if(selDeviceName.length() > 0) {
				
					if(selDeviceName.indexOf("\n") >= 0) {
						String addr = selDeviceName.substring(selDeviceName.indexOf("\n") + 1);
						saveToPrefs("throttle_picked_bluetooth_device", addr);
					}
				}
			}
	
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	
		// The displayed text, such as "6 min", is saved; loadSpinnerFromConf later finds it again
		// by substring.
		videoLengthSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				saveToPrefs("throttle_picked_video_length", videoLengthSpinner.getSelectedItem().toString());
			}
	
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	
		// Quality is stored as a position, 0 to 2 from low to high.
		videoQualitySpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				saveToPrefs("throttle_picked_video_quality", String.valueOf(videoQualitySpinner.getSelectedItemPosition()));
			}
	
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * When firstNone is true and the list is non-empty, "----" is inserted into the caller's own
	 * list, which keeps that list's indices equal to spinner positions; the check on element 0
	 * stops a second placeholder on refill.
	 */
	private void fillSpinner(Spinner spinner, ArrayList<String> data, boolean firstNone) {
		if (data.size() > 0 && data.get(0).equals("----") == false && firstNone == true) {
			data.add(0, "----");
		}
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, data);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(dataAdapter);
	}
	
	private void fillSpinner(Spinner spinner, ArrayList<String> data) {
		fillSpinner(spinner, data, true);
	}

	/**
	 * Shows engine types with one leading placeholder; because fillSpinner sees "----" already at
	 * index 0, it adds no second one.
	 */
	private void fillCarEnginesSpinner(Spinner spinner, ArrayList<CarInfo> data) {
		ArrayList<String> carEnginesVals = new ArrayList<String>();
		for (CarInfo c : data) {
			carEnginesVals.add(c.engineType);
		}

		if(carEnginesVals.size() > 0 && carEnginesVals.get(0).equals("----") == false)
			carEnginesVals.add(0, "----");
		
		fillSpinner(spinner, carEnginesVals);
	}

	/**
	 * Only the mark list comes from the database here; models and engines are filled later by the
	 * listeners or by loadSavedConfig.
	 */
	private void fillSpinners() {
		allCarMarks = dbHelper.getAllMarks();
		fillSpinner(carMarksSpinner, allCarMarks);
		carMarksSpinner.setSelection(0);

		fillVideoLengthSpinner();
		fillVideoQualitySpinner();
		fillStoragesSpinner();
	}

	private void fillVideoLengthSpinner() {
		ArrayList<String> lengthValues = new ArrayList<String>();
		lengthValues.add("3 min");
		lengthValues.add("6 min");
		lengthValues.add("9 min");

		fillSpinner(videoLengthSpinner, lengthValues, false);
	}

	private void fillVideoQualitySpinner() {
		ArrayList<String> qualityValues = new ArrayList<String>();
		qualityValues.add(getString(R.string.video_quality_low));
		qualityValues.add(getString(R.string.video_quality_medium));
		qualityValues.add(getString(R.string.video_quality_high));

		fillSpinner(videoQualitySpinner, qualityValues, false);
	}


	/**
	 * Without an adapter only a toast is shown and the spinner keeps whatever adapter it had; with
	 * an adapter the bonded devices are listed, with a "----" row first when there is at least
	 * one.
	 */
	private void fillBluetoothSpinner() {
		ArrayList<String> bdevices = new ArrayList<String>();
		BluetoothAdapter mBtAdapter = BluetoothAdapter.getDefaultAdapter();
		if (mBtAdapter == null) {
			Toast.makeText(this, getString(R.string.enable_bluetooth), Toast.LENGTH_LONG).show();
		} else {
			Set<BluetoothDevice> pairedDevices = mBtAdapter.getBondedDevices();
			if (pairedDevices.size() > 0) {
				for (BluetoothDevice device : pairedDevices) {
					String dev = device.getName() + "\n" + device.getAddress();
					bdevices.add(dev);
				}
			}
			fillSpinner(bluetoothSpinner, bdevices);
		}
	}

	/**
	 * Set just before a programmatic reload so each car spinner ignores exactly one selection
	 * callback; the listeners clear them.
	 */
	private boolean dontTouchMark = false;
	private boolean dontTouchModel = false;
	private boolean dontTouchEngine = false;
	
	int idxSelectedEngine;
	int idxSelectedStorage;
	int idxSelectedBluetoothDevice;
	
	boolean justAdded = false;
	/**
	 * Rebuilds all three car spinners around a newly inserted car and stores matching indices and
	 * engine data so loadSavedConfig can reselect it.
	 */
	private void reloadSPinnersNewCar(CarInfo ci) {
		allCarMarks = dbHelper.getAllMarks();
		fillSpinner(carMarksSpinner, allCarMarks);
		
		// Marks are compared trimmed and upper-cased; the stored index counts the placeholder, so
		// it equals the spinner position. If no mark matches, selectedMark and the stored index
		// keep their earlier values.
		int i = 0;
		for (String cmark : allCarMarks) {
			if (ci.mark.trim().toUpperCase().equals(cmark.trim().toUpperCase())) {
				selectedMark = allCarMarks.get(i);
				saveToPrefs("throttle_picked_mark_idx", String.valueOf(i));
				break;
			}
			i++;
		}
		
		i = 0;
		carModels = dbHelper.getModels(selectedMark);
		fillSpinner(carModelsSpinner, carModels);
		// Models are matched the same way as marks; carModels also received a placeholder, so i is
		// a spinner position.
		for (String cmodel : carModels) {
			if (ci.model.trim().toUpperCase().equals(cmodel.trim().toUpperCase())) {
				selectedModel = carModels.get(i);
				saveToPrefs("throttle_picked_model_idx", String.valueOf(i));
				break;
			}
			i++;
		}
		
		i = 0;
		carEngines = dbHelper.getCars(selectedMark, selectedModel);
		fillCarEnginesSpinner(carEnginesSpinner, carEngines);
		// The (int) cast truncates the displacement, so 1598.7 becomes "1598", and that text is
		// compared with each engine type.
		String citype = (int)ci.engineDispl + "";
		for (CarInfo cengine : carEngines) {
			if (citype.toUpperCase().equals(cengine.engineType.trim().toUpperCase())) {
				// carEngines has no placeholder row, so one is added to turn the list index into a
				// spinner position.
				saveToPrefs("throttle_picked_engine_idx", String.valueOf(i + 1));
				break;
			}
			i++;
		}
		
		// These values are written from the new car itself, whether or not a matching engine row
		// was found above.
		saveToPrefs("throttle_picked_engine", ci.engineType);
		saveToPrefs("throttle_picked_torque", String.valueOf(ci.maxTorque));
		saveToPrefs("throttle_picked_engine_displacement", String.valueOf(ci.engineDispl));
		saveToPrefs("throttle_picked_fuel_type", String.valueOf(ci.fuelType));
		
		selectedCarInfo = ci;
	}
	
	private boolean loadSavedMark = false;
	private boolean loadSavedModel = false;
	private boolean loadSavedEngine = false;
	private boolean loadSavedBluetooth = false;
	
	/**
	 * Restores every widget from preferences, falling back to defaults where a key is empty; car
	 * indices are applied in order mark, models, engines because each list is built from the
	 * previous choice.
	 */
	private void loadSavedConfig() {
		int id, sid;
		
		loadSavedMark = true;
		
		try {
			// A non-numeric index or a mark index beyond the list throws and skips the rest of the
			// car restore, but the catch lets the checkbox and spinner restore below still run.
			if(getFromPrefs("throttle_picked_mark_idx").length() > 0) {
				id = Integer.valueOf(getFromPrefs("throttle_picked_mark_idx"));
				carMarksSpinner.setSelection(id);
	
				// selectedMark is set right after setSelection so the mark listener, when it later
				// reports this position, sees no change and keeps the models loaded here.
				selectedMark = allCarMarks.get(id);
				carModels = dbHelper.getModels(selectedMark);
				fillSpinner(carModelsSpinner, carModels);
				
				if(getFromPrefs("throttle_picked_model_idx").length() > 0) {
					sid = Integer.valueOf(getFromPrefs("throttle_picked_model_idx"));
					// A stale model index, for example after the database changed, falls back to
					// position 0, the placeholder; carModels.get(0) then asks the database for
					// cars of the "----" model.
					if(sid >= carModelsSpinner.getCount()) {
						sid = 0;
						carModelsSpinner.setSelection(0);
					}
					else
						carModelsSpinner.setSelection(sid);
					
					selectedModel = carModels.get(sid);
					carEngines = dbHelper.getCars(selectedMark, selectedModel);
					fillCarEnginesSpinner(carEnginesSpinner, carEngines);
					
					if(getFromPrefs("throttle_picked_engine_idx").length() > 0) {
						sid = Integer.valueOf(getFromPrefs("throttle_picked_engine_idx"));
						// An out-of-range engine index selects the placeholder instead.
						if(sid >= carEnginesSpinner.getCount()) {
							carEnginesSpinner.setSelection(0);
						}
						else
							carEnginesSpinner.setSelection(sid);
					}
				}
			}
		} catch(Exception ex) {}
		
		// Missing keys give defaults: auto record, price dialog and log saving off; data upload,
		// alert videos and Wi-Fi-only sending on.
		if(getFromPrefs("throttle_auto_record").length() > 0) 
			autoRecordCheckbox.setChecked(Boolean.valueOf(getFromPrefs("throttle_auto_record")));
		else
			autoRecordCheckbox.setChecked(false);

		averageFuelCons.setText(getFromPrefs("__throttle_avg_fuel_cons_config"));
		
		if(getFromPrefs("throttle_auto_show_price_dialog").length() > 0) 
			autoShowPriceDialogCheckbox.setChecked(Boolean.valueOf(getFromPrefs("throttle_auto_show_price_dialog")));
		else
			autoShowPriceDialogCheckbox.setChecked(false);
		
		if(getFromPrefs("throttle_upload_data").length() > 0) 
			uploadDataCheckbox.setChecked(Boolean.valueOf(getFromPrefs("throttle_upload_data")));
		else
			uploadDataCheckbox.setChecked(true);
		
		if(getFromPrefs("throttle_save_logs").length() > 0)
			saveLogsCheckbox.setChecked(Boolean.valueOf(getFromPrefs("throttle_save_logs")));
		else
			saveLogsCheckbox.setChecked(false);

		if(getFromPrefs("throttle_send_alert_videos").length() > 0)
			sendAlertVideosCheckbox.setChecked(Boolean.valueOf(getFromPrefs("throttle_send_alert_videos")));
		else
			sendAlertVideosCheckbox.setChecked(true);
		
		if(getFromPrefs("throttle_send_videos_wifi").length() > 0)
			sendVideosWifi.setChecked(Boolean.valueOf(getFromPrefs("throttle_send_videos_wifi")));
		else
			sendVideosWifi.setChecked(true);
		
		// The saved address is matched against the "name\naddress" entries; no match or no saved
		// value leaves position 0.
		loadSpinnerFromConf(bluetoothSpinner, getFromPrefs("throttle_picked_bluetooth_device"));
		
		String s = getFromPrefs("throttle_picked_video_quality");
		// Without a saved value the middle entry, medium quality, is used.
		if(s != null && s.length() > 0)
			videoQualitySpinner.setSelection(Integer.valueOf(s));
		else
			videoQualitySpinner.setSelection(1);
		

		s = getFromPrefs("throttle_picked_storage");
		if(s != null && s.length() > 0)
			storagesSpinner.setSelection(Integer.valueOf(s));
		else
			storagesSpinner.setSelection(0);
		
		// Picks the first entry containing the saved text, so "6 min" restores the second length.
		loadSpinnerFromConf(videoLengthSpinner, getFromPrefs("throttle_picked_video_length"));
		
		if(getFromPrefs("__throttle_online_tracking").equals("true"))
			trackingButton.setImageResource(R.drawable.tracking_on);
		else
			trackingButton.setImageResource(R.drawable.tracking_off);
	}

	/**
	 * Always starts from position 0, so an empty or unmatched value leaves the first entry;
	 * matching uses contains, not equality, which lets a saved address find the item that also
	 * holds the device name.
	 */
	private void loadSpinnerFromConf(Spinner spinner, String value) {
		spinner.setSelection(0);
		if(value.length() == 0) {
			return;
		}
		
		for(int i=0; i < spinner.getAdapter().getCount(); i++) {
			String item = (String)spinner.getAdapter().getItem(i);
			if(item.contains(value)) {
				spinner.setSelection(i);
				return;
			}
		}
	}
	
	/**
	 * Gets a PIN from the server in the background and shows it in a dialog between two localized
	 * text parts.
	 */
	class QueryPinTask extends AsyncTask<String, Integer, String> {
		private String pin;
		private Context context;
		
		public QueryPinTask(Activity activity) {
			this.context = activity;
		}

		@Override
		protected String doInBackground(String... urls) {
			// The result is kept in a field because onPostExecute, on the UI thread, reads pin
			// instead of the returned string.
			pin = dsManager.queryForPin();

			return "";
		}

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(SettingsActivity.this, "",
							getResources().getString(R.string.wait_for_pin));
		}

		// //-------------------------------------------------------
	    // //------------po zakonczeniu-----------------------------
	    // //-------------------------------------------------------
		@Override
		protected void onPostExecute(String msg) {
			// Closes the dialog shown in onPreExecute through the shared field, which any task
			// started in between would have replaced.
			progressDialog.dismiss();

			String pinMessage = getResources().getString(R.string.pin_dialog_message_part1) + " " + pin + " " + getResources().getString(R.string.pin_dialog_message_part2);  
			AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);
			builder.setTitle(R.string.pin_dialog_title)
	                	.setCancelable(true)
	                	.setMessage(pinMessage)
	                	.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
	                		public void onClick(DialogInterface dialog, int whichButton) {
	                		
	                	        }
	                	}).show();
		}
	}

	/**
	 * From Honeycomb on, executeOnExecutor with THREAD_POOL_EXECUTOR lets several tasks run at the
	 * same time; before that only execute is available.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static <T> void executeAsyncTask(AsyncTask<T, ?, ?> task, T... params) {
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	    } else {
	        task.execute(params);
	    }
	}
	
	/**
	 * Sends a new nick to the server and stores it locally only when the server answers NICK_OK.
	 */
	class SetNickTask extends AsyncTask<String, Integer, String> {
		private int retCode;
		private Context context;
		private String nick;
		
		public SetNickTask(Activity activity, String nnick) {
			this.context = activity;
			nick = nnick;
		}

		@Override
		protected String doInBackground(String... urls) {
			
			// retCode is read in onPostExecute on the UI thread after this background call
			// finishes.
			retCode = dsManager.setNickOnServer(nick);

			return "";
		}

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(SettingsActivity.this, "",
							getResources().getString(R.string.wait_for_pin));
		}

		// //-------------------------------------------------------
	    // //------------po zakonczeniu-----------------------------
	    // //-------------------------------------------------------
		@Override
		protected void onPostExecute(String msg) {
			progressDialog.dismiss();

			// Set error and existing-nick codes get their own messages; any other non-OK code
			// shows an empty message and leaves the dialog open.
			if(retCode != ObdConfig.NICK_OK) {
				String nickMessage = "";
				if(retCode == ObdConfig.NICK_SET_ERROR) 
					nickMessage = getResources().getString(R.string.error_setting_nick);
				
				if(retCode == ObdConfig.NICK_EXISTS)
					nickMessage = nick + " " + getResources().getString(R.string.nick_already_exists);
				
				AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);
				builder.setTitle(R.string.pin_dialog_title)
		                	.setCancelable(true)
		                	.setMessage(nickMessage)
		                	.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
		                		public void onClick(DialogInterface dialog, int whichButton) {
		                		
		                	        }
		                	}).show();
			} else {
				// The local nick changes only after the server accepted it, so the unchanged-nick
				// check in the save button compares against a confirmed value.
				nickDialog.dismiss();
				
				SharedPreferences prefs = context.getSharedPreferences("throttle_preferences", MODE_PRIVATE);
				SharedPreferences.Editor ed = prefs.edit();
				
				ed.putString("__throttle_nick", nick);
				ed.commit();
			}
		}
	}

	/**
	 * Uploads recorded and then alert videos with its own DataSaveManager, reporting per-file
	 * progress as 0 to 100 through fileSendProgress.
	 */
	class UploadVideoTask extends AsyncTask<String, Integer, String> implements ICallbackFileProgress {
		String android_id;
		DataSaveManager dsMan;
		private String msg = "";
		private boolean running = true;
		private Context context;
		
		public UploadVideoTask(Activity activity) {
			context = activity;
			// The device id is read straight from the preference file, with a fixed fallback when
			// the key is missing.
			android_id = getSharedPreferences("throttle_preferences", MODE_PRIVATE).getString("throttle_android_id", "12345");
			dsMan = new DataSaveManager(context, android_id);
			// The dialog is built here but shown only in onPreExecute; assigning it to the shared
			// field replaces the previous task's dialog.
			progressDialog = new ProgressDialog(context);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setMessage(context.getResources().getString(R.string.title_dialog_send_video));
			progressDialog.setMax(100);
			progressDialog.setCancelable(false);
			// Cancel dismisses the dialog, asks the manager to stop sending and cancels the task
			// with interruption; AsyncTask then calls onCancelled instead of onPostExecute.
			progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
						context.getResources().getString(R.string.cancel_finish_app),
			new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
					dsMan.stopSendingMovies();
				cancel(true);
			}
		});
	}

	@Override
	protected void onPreExecute() {
		// Runs on the UI thread just before doInBackground starts.
		progressDialog.show();
	}

    // //-------------------------------------------------------
    // //------------po zakonczeniu-----------------------------
    // //-------------------------------------------------------
	@Override
	protected void onPostExecute(String msg) {
		// Exceptions from checking or dismissing the dialog are swallowed.
		try {
							if (progressDialog.isShowing()) {
								progressDialog.dismiss();
			}
		} catch (Exception ex) {
		}
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		// progress[0] is the percentage computed in fileSendProgress for the file being sent.
		progressDialog.setProgress(progress[0]);
	}

	@Override
	protected String doInBackground(String... urls) {
		// Alert videos are sent only if sending recorded videos returned true.
		if (dsMan.sendVideosToServer(android_id, "rec_movie", this) == true) {
			if (dsMan.sendVideosToServer(android_id, "alert_movie", this) == true) {
				progressDialog.dismiss();
						}
					}

			return "";
		}

		public void fileSendProgress(long filesize, long currsend) {
			// Percentage of the current file: 250000 of 1000000 bytes gives 25. With a filesize of
			// 0, double division gives NaN or Infinity, which the int cast turns into 0 or
			// Integer.MAX_VALUE.
			double progress = ((double) currsend / (double) filesize) * 100.0;
			
			publishProgress((int) progress);
		}
	}

	/**
	 * Logs the user in on the server; on success it stores nick, login and id, which checkIfLogged
	 * then sees, and pushes the current car profile.
	 */
	class AuthenticateUserTask extends AsyncTask<String, Integer, String> {
		private Context context;
		private AuthObject authobj;
		private String login;
		private String password;
		private String deviceid;
		
		public AuthenticateUserTask(Activity activity, String login, String password, String device_id) {
			this.context = activity;
			this.login = login;
			this.password = password;
		}

		@Override
		protected String doInBackground(String... urls) {
			// The returned object carries the state and, when authenticated, the nick and id read
			// in onPostExecute.
			authobj = dsManager.autenticateUser(login, password);

			return "";
		}

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(SettingsActivity.this, "",
							getResources().getString(R.string.wait_for_pin));
		}

		// //-------------------------------------------------------
	    // //------------po zakonczeniu-----------------------------
	    // //-------------------------------------------------------
		@Override
		protected void onPostExecute(String msg) {
			progressDialog.dismiss();

			// Unknown-user and general errors get their own messages; any other non-authenticated
			// state leaves the message null.
			if(authobj.state != ObdConfig.USER_AUTH_AUTHENTICATED) {
				SpannableString s = null;
				
				if(authobj.state == ObdConfig.USER_AUTH_UNKNOWN_USER) {//blad autoryzacji
					s = new SpannableString(getResources().getString(R.string.auth_error_unknown_user) +
							"www.carportal.example");
				}
				
				if(authobj.state == ObdConfig.USER_AUTH_OTHER_ERROR) {//blad ogolny
					s = new SpannableString(getResources().getString(R.string.auth_error_other));
				}
				
				AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);
				builder.setTitle(R.string.pin_dialog_title)
		                	.setCancelable(true)
		                	.setMessage(s)
		                	.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
		                		public void onClick(DialogInterface dialog, int whichButton) {
		                		
		                	        }
		                	}).show();
			} else {
				// These three keys are what checkIfLogged reads, so upload and tracking become
				// available right after this commit.
				loginDialog.dismiss();
				
				SharedPreferences prefs = context.getSharedPreferences("throttle_preferences", MODE_PRIVATE);
				SharedPreferences.Editor ed = prefs.edit();
				
				ed.putString("__throttle_nick", authobj.logged_nick);
				ed.putString("__throttle_login", login);
				ed.putInt("__logged_id", authobj.logged_id);
				ed.commit();
				
				// The car profile is rebuilt from preferences and sent to the server; any failure
				// is ignored, so the success dialog is shown anyway.
				CarInfo ci = dsManager.readCarInfoFromPrefs();
				try {
					dsManager.saveProfileToServer(ci.mark, ci.model, ci.engineType,
							(int)ci.engineDispl, ci.horsepower, ci.maxTorque);
				} catch(Exception ex) {}
				
				String nickMessage = getResources().getString(R.string.auth_ok);
				AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);
				builder.setTitle(R.string.pin_dialog_title)
		                	.setCancelable(true)
		                	.setMessage(nickMessage)
		                	.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
		                		public void onClick(DialogInterface dialog, int whichButton) {
		                		
		                	        }
		                	}).show();
			}
		}
	}
}

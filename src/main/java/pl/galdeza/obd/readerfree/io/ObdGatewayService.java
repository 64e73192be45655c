/*
 * Runs an Android service that keeps a Bluetooth serial link to an OBD adapter, reads engine
 * values in a loop and pushes them to bound screens through ResultReceivers. ConnectToObdTask
 * connects through startObdConnection and then calls readParams every readPeriod seconds. Each
 * reading puts ObdCommandJobs into a blocking queue, and _executeQueue runs them in order over the
 * socket; the results are then turned into gauge and fuel values and sent out. WatchDogTask
 * watches lastRespondTime and asks for a restart when the adapter goes silent, while GPS updates
 * start RefreshDataTask, which records track points, ends routes and raises road-event and
 * fuel-price alerts. SendToServerTask runs alongside, refreshing nearby stations and road events
 * and uploading stored files on every twelfth pass; locker serializes route ending across these
 * threads.
 */
package pl.galdeza.obd.readerfree.io;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.ResultReceiver;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import pl.galdeza.obd.commands.ObdCommand;
import pl.galdeza.obd.commands.engine.EngineLoadObdCommand;
import pl.galdeza.obd.commands.engine.EngineRPMObdCommand;
import pl.galdeza.obd.commands.engine.MassAirFlowObdCommand;
import pl.galdeza.obd.commands.engine.SpeedObdCommand;
import pl.galdeza.obd.commands.engine.ThrottlePositionObdCommand;
import pl.galdeza.obd.commands.fuel.FuelEconomyWithMAFLHObdCommand;
import pl.galdeza.obd.commands.fuel.FuelEconomyWithMAFObdCommand;
import pl.galdeza.obd.commands.protocol.AvailablePidsObdCommand;
import pl.galdeza.obd.commands.protocol.HeadersOnObdCommand;
import pl.galdeza.obd.commands.protocol.ObdResetCommand;
import pl.galdeza.obd.commands.protocol.SpacesOffObdCommand;
import pl.galdeza.obd.commands.protocol.TryProtocolObdCommand;
import pl.galdeza.obd.commands.temperature.EngineCoolantTemperatureObdCommand;
import pl.galdeza.obd.enums.ObdProtocols;
import pl.galdeza.obd.readerfree.config.ObdConfig;
import pl.galdeza.obd.readerfree.R;
import pl.galdeza.obd.readerfree.activities.ConfigActivity;
import pl.galdeza.obd.readerfree.activities.IKillSender;
import pl.galdeza.obd.readerfree.activities.VideoActivity;
import pl.galdeza.obd.readerfree.activities.receivers.ThrottleResultReceiver;
import pl.galdeza.obd.readerfree.datasave.AfterHttpResponse;
import pl.galdeza.obd.readerfree.datasave.CarStats;
import pl.galdeza.obd.readerfree.datasave.DataSaveManager;
import pl.galdeza.obd.readerfree.datasave.FuelStation;
import pl.galdeza.obd.readerfree.datasave.RoadEvent;
import pl.galdeza.obd.readerfree.datasave.SaveRecord;
import pl.galdeza.obd.readerfree.io.ObdCommandJob.ObdCommandJobState;
import pl.galdeza.obd.readerfree.util.ActivitiesContainer;
import pl.galdeza.obd.readerfree.util.CarInfo;
import pl.galdeza.obd.readerfree.util.DataBaseHelper;
import pl.galdeza.obd.readerfree.util.GpsTracker;
import pl.galdeza.obd.readerfree.util.PidInfo;
import pl.galdeza.obd.readerfree.util.SoundEffects;

/**
 * A started and bound service: onStartCommand starts the background work once per life, and
 * activities talk to it through LocalBinder and the ResultReceivers they pass in their intents.
 */
public class ObdGatewayService extends Service implements
		AfterHttpResponse {

	/**
	 * Milliseconds without a good reading before the watchdog asks for a restart. The watchdog
	 * checks every 5 s, so the request comes roughly 25 to 30 s after the last reply.
	 */
	private static final int MAX_NON_RESPOND_TIME = 25000;

	
	private static final String TAG = ObdGatewayService.class.getSimpleName();
	private static boolean RequestTroubleCodes = false;

	/**
	 * Cap on failed connection attempts. stopService sets currentTriesCnt to this value, so the
	 * while conditions of both background loops fail and the loops end.
	 */
	private static final int MAX_TRIES = 99999999;

	/**
	 * Serial port profile UUID
	 */
	private static final UUID MY_UUID = UUID
			.fromString("00001101-0000-1000-8000-00805F9B34FB");

	/**
	 * Created in startService with gpsChangeReceiver as its listener, and stopped in stopService.
	 */
	private GpsTracker gpstracker = null;
	
	
	// control vars

	boolean alreadyStopping = false;

	private NotificationManager _notifManager;
	private CarInfo currentCarInfo;
	/**
	 * Replaced by SendToServerTask on each pass, and re-measured and re-sorted by RefreshDataTask
	 * on another thread, so index 0 is the nearest station after a refresh.
	 */
	private ArrayList<FuelStation> currentClosestStations;
	
	private DataBaseHelper dbHelper;

	/**
	 * The values from the last reading. They are kept between readings, so a value the car does
	 * not answer keeps its previous number, because valueOf returns null and the assignment is
	 * skipped.
	 */
	private int speed = 0;
	private double maf = 0.0;
	private int rpm = 0;
	private float throttle = 0.0f;
	private double ait = 0.0;
	private double pressure = 0.0;
	private float ltft = 0.0f;
	private double temperature = 0.0;
	private float engineLoad = 0.0f;
	private double fuelInstantConsumption = 0.0;
	private double fuelInstantConsumptionH = 0.0; // hourly
	private double fuelAverageConsumption = 0.0;
	private double fuelAverageConsumptionH = 0.0; // hourly
	/**
	 * Multiplier on the air-flow fuel estimate, copied from the car info after each connection; 1
	 * leaves the estimate unchanged.
	 */
	private float fuel_constant = 1.0f;
	ObdProtocols savedProtocol;
	SharedPreferences prefs = null;

	/**
	 * RefreshDataTask records track points only while this equals 272.
	 */
	private int appType = 272;
	/**
	 * Increased by _executeQueue for each command that reports a read error, and reset before
	 * every reading, so readParams judges one reading at a time against ObdConfig.MAX_ERROR_READS.
	 */
	private int errorReadsCnt = 0;
	/**
	 * Failed connection attempts so far; both background loops run only while this is below
	 * MAX_TRIES.
	 */
	private int currentTriesCnt = 0;

	private final Binder _binder = new LocalBinder();

	SendToServerTask sendSrvTsk;

	/**
	 * Keeps onStartCommand from starting a second set of tasks while one is active;
	 * LocalBinder.isRunning reports it.
	 */
	private AtomicBoolean _isRunning = new AtomicBoolean(false);
	boolean sendToKill = false;
	ProgressDialog progressDialog = null;

	/**
	 * Jobs waiting for the socket, run first in first out. Filled by queueJob and by the binder's
	 * addJobToQueue, and drained by _executeQueue.
	 */
	private BlockingQueue<ObdCommandJob> _queue = new LinkedBlockingQueue<ObdCommandJob>();
	/**
	 * True while _executeQueue is draining; the binder methods do not start a second drain while
	 * it is set.
	 */
	private AtomicBoolean _isQueueRunning = new AtomicBoolean(false);
	/**
	 * Last id handed out by queueJob, which adds one for each job.
	 */
	private Long _queueCounter = 0L;

	ConnectToObdTask connectObdTsk;
	/** Seconds between two readings of the car. */
	private int readPeriod;

	/**
	 * Activities of the road-events screen, added on each bind that has such a receiver.
	 */
	ArrayList<Activity> allActivities = new ArrayList<Activity>();
	private BluetoothDevice _dev = null;
	private BluetoothSocket _sock = null;

	/**
	 * Read from the preferences in onCreate. It is passed to DataSaveManager and server queries,
	 * and compared with a station's senderId to tell this device's prices from others.
	 */
	String android_id = "";

	Thread connectThread = null;
	/**
	 * Screen receivers. Each stays null until an intent supplies it, and a null receiver is
	 * skipped when values are sent.
	 */
	ResultReceiver mainActivityReceiver = null;
	ResultReceiver paramsActivityReceiver = null;
	ResultReceiver mapActivityReceiver = null;
	ResultReceiver roadEventsReceiver = null;
 	ResultReceiver fuelStationsReceiver = null;
 	ResultReceiver fuelPriceDialogReceiver = null;
 	
 	ResultReceiver videoActivityReceiver = null;

	float lambda, lambdaV;

	/**
	 * Given to GpsTracker in startService; each location update it forwards may start a
	 * RefreshDataTask.
	 */
	GPSChangeReceiver gpsChangeReceiver = new GPSChangeReceiver(null);
	/**
	 * Built with a null handler, so onReceiveResult runs on whatever thread sends the update.
	 */
	public class GPSChangeReceiver extends ResultReceiver{

		public GPSChangeReceiver(Handler handler) {
			super(handler);
		}
		
		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData) {
			// Starts a task only when more than 3 s have passed since the last one began. With the
			// last start at 100 s, an update at 103 s is dropped and one at 104 s runs.
			if ( ((int)( System.currentTimeMillis() / 1000L ) - refreshTimeTaskExecution) > 3 ){
				RefreshDataTask refTask = new RefreshDataTask(resultData);
				executeAsyncTask(refTask,(String[])null );
			}
		}
	}
		
	/**
	 * Rpm of the previous reading; readParams compares it with the new rpm to spot the engine
	 * turning on or off.
	 */
	int prevRPM = 0;
	float prevLoad = 0.0f;

	/**
	 * Epoch seconds at which the last RefreshDataTask began. It starts at 0, so the first GPS
	 * update always passes the 3 s test.
	 */
	int refreshTimeTaskExecution ;
	/**
	 * while measured values from OBD can be loaded by example in
	 * OtherParamsActivity screen, then they are stored in arrayList at service
	 * class. This modfy semaphore is used for thread safe operations on
	 * otherParamsList.
	 */
	ArrayList<HashMap<String, String>> otherParamsList = new ArrayList<HashMap<String, String>>();
	private Object semaphor = new Object();

	ArrayList<Float> instantValues = new ArrayList<Float>();
	ArrayList<Float> instantValuesLH = new ArrayList<Float>();

	/**
	 * Handed to the road-events activity on bind, so that activity can send the stop and PID-check
	 * codes handled below.
	 */
	KillReceiver killReceiver = new KillReceiver(null);
	@Override
	public IBinder onBind(Intent intent) {
		return _binder;
	}

	@Override
	public void onCreate() {
		// Notification id 1001 is reused for every status, so each call replaces the text shown
		// before.
		_notifManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		showNotification(1001,
				getText(R.string.connecting_ecu), R.drawable.ic_stat_notify_y);

		// These private preferences hold the app's working state (car, picked device, last
		// positions, running averages); the default preferences read in startService hold the
		// settings.
		prefs = getSharedPreferences("throttle_preferences",
				Context.MODE_PRIVATE);

		android_id = prefs.getString("throttle_android_id", "12345");
		// Read only here, so changes to the car settings reach fuel_constant only after the
		// service is created again.
		currentCarInfo = readCarInfoFromPrefs();

	}

	@Override
	public void onDestroy() {
		// stopService also calls stopSelf, which does nothing more once the service is being
		// destroyed.
		stopService();
	}

	
	/**
	 * Duplicates are kept, and each entry adds one command to every reading until it is removed.
	 */
	public void addNewOtherParam(HashMap<String, String> param) {
		synchronized (semaphor) {
			otherParamsList.add(param);
		}
	}

	/**
	 * Returns a shallow copy made under the lock, so readParams can walk it without holding the
	 * lock while the binder adds or removes entries; the maps inside are still shared.
	 */
	public ArrayList<HashMap<String, String>> cloneOtherParams() {
		synchronized (semaphor) {
			return (ArrayList<HashMap<String, String>>) otherParamsList
					.clone();
		}
	}

	/**
	 * Removes only the first entry whose PARAM_ID matches. No match leaves the list as it is, and
	 * a null paramid throws NullPointerException from equals.
	 */
	public void removeOtherParam(String paramid) {
		int idx = 0;
		int toremidx = -1;
		synchronized (semaphor) {
			for (HashMap<String, String> map : otherParamsList) {
				if (paramid.equals(map.get("PARAM_ID"))) {
					toremidx = idx;
					break;
				}
				idx++;
			}
			if (otherParamsList.size() > 0 && toremidx >= 0) {
				otherParamsList.remove(toremidx);
			}

		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d(TAG, "Received start id " + startId + ": " + intent);

		// The intent is null when the system restarts the sticky service after killing it.
		if (intent != null) {
			// A receiver is replaced only when the intent carries one, so a start without extras
			// keeps the receivers already known.
			if (intent.getParcelableExtra("main_activity_receiver") != null) {
				mainActivityReceiver = (ResultReceiver) intent
						.getParcelableExtra("main_activity_receiver");
			}

			if (intent.getParcelableExtra("params_activity_receiver") != null) {
				paramsActivityReceiver = (ResultReceiver) intent
						.getParcelableExtra("params_activity_receiver");
			}

		}

		// Only the first start, or one after stopService cleared the flag, starts the work; later
		// starts just update receivers.
		if (_isRunning.get() == false) {
			if (mainActivityReceiver != null) {
				// Tells the main screen to clear its gauges before a new session begins.
				sendToReceiver(ObdConfig.RESET_ALL_TYPE, 0);
			}
			currentTriesCnt = 0;
			startService();
		}
		// START_STICKY asks the system to recreate the service after killing it, which leads back
		// here with a null intent.
		return START_STICKY;
	}

	/**
	 * Uses the external storage root when it is mounted and the app's files directory otherwise.
	 * mkdir creates only the last level, and its result is ignored.
	 */
	private void makeThrottleDir() {
		String root_dir = "";
		if ( Environment.getExternalStorageState().equals( Environment.MEDIA_MOUNTED) )
			root_dir = Environment.getExternalStorageDirectory().getPath() + "/izzydrivefree_files/";			
		else
			root_dir = getFilesDir().getPath() + "/izzydrivefree_files/";
		
		File f = new File(root_dir);
		if (!f.exists()) {
			f.mkdir();
		}
	}
	/**
	 * datasaveManager must be created before the tasks start, because both tasks and _executeQueue
	 * log through it and RefreshDataTask stores track records with it.
	 */
	private void startService() {
		_isRunning.set(true);
		sendToKill = false;
        datasaveManager = new DataSaveManager(this,android_id);

        // The database helper is fetched once and kept across restarts; a failure leaves it null
        // and is only printed.
        if (dbHelper == null)
        try {
			dbHelper = DataBaseHelper.getInstance(this);
		} catch (Exception e) {
			e.printStackTrace();
		} 

		makeThrottleDir();
		
		// This local prefs shadows the field and holds the user settings, not the app state.
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		// Cleared at every start so the automatic fuel-price dialog can appear once again in this
		// session.
		setPriceDialogShown(false);
		
		boolean enallGps = prefs.getBoolean("enable_gps_preference", false);
		gpstracker = new GpsTracker(this);
		// Location updates from the tracker go to gpsChangeReceiver, which drives RefreshDataTask.
		gpstracker.addReceiver(gpsChangeReceiver);

		// get period of updating data / refreshing plots from shared
		// preferences
		int period = ConfigActivity.getUpdatePeriod(prefs);
		// Seconds between readings, used by runTask as readPeriod * 1000 ms of sleep.
		readPeriod = period;
		// get engine volume from shared preferences
		float volume = ConfigActivity.getVolumetricEfficieny(prefs);

		float disp = ConfigActivity.getEngineDisplacement(prefs);

		boolean imperial = prefs.getBoolean(
				"imperial_units_preference", false);

		// get object with array OBD commands from preferences
		ConfigActivity.getObdCommands(prefs);

		showNotification(1001, "Izzy Drive Free",
				R.drawable.ic_stat_notify_g);

		// The server loop and the OBD loop are separate tasks on the thread pool, so they run side
		// by side.
		sendSrvTsk = new SendToServerTask();
		executeAsyncTask(sendSrvTsk,(String[]) null);
		connectObdTsk = new ConnectToObdTask();
		executeAsyncTask(connectObdTsk,(String[]) null);
	}

	/**
	 * From Honeycomb on, plain execute runs tasks one after another on a serial executor, so one
	 * endless loop would block the other; the thread-pool executor lets them run at once. A
	 * failure to start, such as a task that has already run, is printed and swallowed.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB) 
	public static <T> void executeAsyncTask(AsyncTask<T, ?, ?> asyncTask,
	        T... params) {
		try {
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
	        	asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
	                     params);
			else
				asyncTask.execute(params);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Shows the car configuration notification, opens the RFCOMM link to the Bluetooth device
	 * picked in the settings and sets the adapter up (reset, echo off, headers off, automatic
	 * protocol). Reports whether the OBD interface is connected.
	 */
	private boolean startObdConnection() throws IOException,
			InterruptedException {

		showNotification(1001,
				getText(R.string.car_config), R.drawable.ic_stat_notify_g);
		// Cleared first so a PID check asked for by KillReceiver code 3 while connecting reports
		// that there is no ECU connection.
		connectedToObd = false;
		// An empty address means no device has been picked. The method then returns false and
		// runTask waits 2 s and tries again without counting a failed try.
		String address = getSharedPreferences("throttle_preferences", MODE_PRIVATE).getString("throttle_picked_bluetooth_device", "");
		BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
		if (address.length() == 0 || btAdapter == null) {
			return false;
		}
		// connect blocks until the link is up or throws IOException, which runTask catches,
		// counting the try as failed.
		_dev = btAdapter.getRemoteDevice(address);
		_sock = _dev.createRfcommSocketToServiceRecord(MY_UUID);
		_sock.connect();
		// Reset, spaces off, headers on and automatic protocol search are queued in this order and
		// sent together by _executeQueue, so the reset reaches the adapter before any setting.
		queueJob(new ObdCommandJob(new ObdResetCommand()));
		queueJob(new ObdCommandJob(new SpacesOffObdCommand()));
		queueJob(new ObdCommandJob(new HeadersOnObdCommand()));
		queueJob(new ObdCommandJob(new TryProtocolObdCommand(ObdProtocols.AUTO)));
		_executeQueue();
		// The car's fuel constant is applied only after the adapter has been set up.
		fuel_constant = currentCarInfo.fuel_constant;
		connectedToObd = true;
		showNotification(1001, getText(R.string.read_data), R.drawable.ic_stat_notify_g);
		return connectedToObd;
	}

	/** A new command of the given class, as the parameter rows and the pids table name them. */
	private static ObdCommand newCommand(String className) throws Exception {
		// The name must be of an ObdCommand subclass with a public no-argument constructor;
		// otherwise the reflective call throws and the exception leaves readParams, so runTask
		// counts a failed try and reconnects.
		return (ObdCommand) Class.forName(className).newInstance();
	}

	/** The command's value as a number, or null when the car did not answer it. */
	private static Float valueOf(ObdCommand cmd) {
		// Null stands for no reply, a read error, an unsupported PID, or formatted text that Float
		// cannot parse.
		if (cmd.getResult() == null || cmd.isReadError() || cmd.isNotSupported() || cmd.getFormattedResult() == null) {
			return null;
		}
		try {
			return Float.valueOf(cmd.getFormattedResult());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** Running average kept in the preferences, so that resetting the fuel in the settings restarts it. */
	private float runningAverage(String key, String countKey, double value) {
		// A stored average below 0 or a count of 0 restarts the average with the new value.
		// Example: average 8.0 over 3 measures and a new value of 12.0 give (8 * 3 + 12) / 4 = 9.0
		// with count 4; commit writes it at once.
		float last = prefs.getFloat(key, -1f);
		int count = prefs.getInt(countKey, 0);
		float avg = (last < 0 || count <= 0) ? (float) value : (float) ((last * count + value) / (count + 1));
		prefs.edit().putFloat(key, avg).putInt(countKey, count + 1).commit();
		return avg;
	}

	/**
	 * One reading of the car: the gauge values, the fuel worked out from the air flow and the
	 * parameters switched on in the Parameters screen, sent to the screens.
	 */
	private void readParams() throws Exception {
		// refreshPids is set by KillReceiver on another thread, and checking it here runs the PID
		// check on this thread, so it never shares the socket with a reading.
		if (refreshPids) {
			refreshPids = false;
			checkAvailablePids();
		}
		// The six gauge commands are queued first and the extra parameters after them, and all go
		// out in one drain of the queue.
		ObdCommand rpmCmd = new EngineRPMObdCommand(), speedCmd = new SpeedObdCommand(),
				loadCmd = new EngineLoadObdCommand(), throttleCmd = new ThrottlePositionObdCommand(),
				mafCmd = new MassAirFlowObdCommand(), coolantCmd = new EngineCoolantTemperatureObdCommand();
		ObdCommand[] fixed = {rpmCmd, speedCmd, loadCmd, throttleCmd, mafCmd, coolantCmd};
		for (ObdCommand cmd : fixed) {
			queueJob(new ObdCommandJob(cmd));
		}
		// A snapshot taken once, so params and other stay aligned by index for the loop that
		// copies results at the end.
		ArrayList<HashMap<String, String>> params = cloneOtherParams();
		ArrayList<ObdCommand> other = new ArrayList<ObdCommand>();
		for (HashMap<String, String> param : params) {
			ObdCommand cmd = newCommand(param.get("PARAM_CLASS"));
			other.add(cmd);
			queueJob(new ObdCommandJob(cmd));
		}
		_executeQueue();
		// No rpm result means the adapter did not reply. The exception ends this connection in
		// runTask, which closes the socket and reconnects.
		if (rpmCmd.getResult() == null) {
			throw new IOException("no reply from the OBD adapter");
		}
		if (errorReadsCnt > ObdConfig.MAX_ERROR_READS) {
			throw new IOException("too many OBD read errors");
		}
		// Only a reading that passes both checks moves the watchdog's timestamp forward.
		lastRespondTime = System.currentTimeMillis();

		Float v;
		if ((v = valueOf(rpmCmd)) != null) rpm = v.intValue();
		if ((v = valueOf(speedCmd)) != null) speed = v.intValue();
		if ((v = valueOf(loadCmd)) != null) engineLoad = v;
		if ((v = valueOf(throttleCmd)) != null) throttle = v;
		if ((v = valueOf(mafCmd)) != null) maf = v;
		if ((v = valueOf(coolantCmd)) != null) temperature = v;

		// Petrol burns with 14.7 g of air a gram and weighs 740 g a litre; the car's constant
		// corrects that for its engine. At a standstill the consumption is given in l/h.
		fuelInstantConsumptionH = maf * 3600.0 / (14.7 * 740.0) * fuel_constant;
		// At 50 km/h the 3.31 l/h become 3.31 * 100 / 50 = 6.62 l/100 km. At speed 0 the l/h
		// figure is used as is, so there is no division by zero.
		fuelInstantConsumption = speed > 0 ? fuelInstantConsumptionH * 100.0 / speed : fuelInstantConsumptionH;
		// The per-100-km average takes only moving readings, while the l/h average below takes
		// every reading.
		if (speed > 0) {
			fuelAverageConsumption = runningAverage("__throttle_last_consumption", "__throttle_consumption_measures", fuelInstantConsumption);
		}
		fuelAverageConsumptionH = runningAverage("__throttle_last_consumption_lh", "__throttle_consumption_measures_lh", fuelInstantConsumptionH);

		Integer speedNow = Integer.valueOf(speed);
		sendToReceiver(ObdConfig.RPM_TYPE, rpm, null, speedNow);
		sendToReceiver(ObdConfig.SPEED_TYPE, speed, null, speedNow);
		sendToReceiver(ObdConfig.ENGINE_LOAD_TYPE, engineLoad, null, speedNow);
		sendToReceiver(ObdConfig.THROTTLE_TYPE, throttle, null, speedNow);
		// When standing still the instant value is in l/h, so the average sent with it is the l/h
		// one as well.
		sendToReceiver(ObdConfig.FUEL_CONSUMPT_TYPE, fuelInstantConsumption, speed > 0 ? fuelAverageConsumption : fuelAverageConsumptionH, speedNow);
		sendToReceiver(ObdConfig.FUEL_CONSUMPT_TYPE_LH, fuelInstantConsumptionH, fuelAverageConsumptionH, speedNow);
		sendToReceiver(ObdConfig.AVG_FUEL_CONSUMPT_TYPE, fuelAverageConsumption, fuelAverageConsumption, speedNow);
		sendToReceiver(ObdConfig.AVG_FUEL_CONSUMPT_TYPE_LH, fuelAverageConsumptionH, fuelAverageConsumptionH, speedNow);

		// Only a change between zero and nonzero rpm is stored and reported. prevRPM starts at 0,
		// so the first reading with the engine running counts as engine on.
		if ((rpm > 0) != (prevRPM > 0)) {
			if (rpm > 0) {
				datasaveManager.saveEngineOnState();
			} else {
				datasaveManager.saveEngineOffLocation();
			}
			sendEngineState(rpm > 0 ? ObdConfig.ENGINE_STATE_ON : ObdConfig.ENGINE_STATE_OFF);
		}
		prevRPM = rpm;

		// Keys are command class names so the Parameters screen can match its rows. The bundle is
		// never cleared, so each entry keeps the last value written to it.
		paramsBundle.putString(EngineRPMObdCommand.class.getName(), "" + rpm);
		paramsBundle.putString(SpeedObdCommand.class.getName(), "" + speed);
		paramsBundle.putString(EngineLoadObdCommand.class.getName(), "" + (int) engineLoad);
		paramsBundle.putString(ThrottlePositionObdCommand.class.getName(), "" + throttle);
		paramsBundle.putString(FuelEconomyWithMAFObdCommand.class.getName(), "" + fuelInstantConsumption);
		paramsBundle.putString(FuelEconomyWithMAFLHObdCommand.class.getName(), "" + fuelInstantConsumptionH);
		paramsBundle.putString("avg_" + FuelEconomyWithMAFObdCommand.class.getName(), "" + fuelAverageConsumption);
		paramsBundle.putString("avgh_" + FuelEconomyWithMAFObdCommand.class.getName(), "" + fuelAverageConsumptionH);
		// Only extras that answered are written; an unanswered one keeps its previous value in the
		// bundle.
		for (int i = 0; i < params.size(); i++) {
			if (valueOf(other.get(i)) != null) {
				paramsBundle.putString(params.get(i).get("PARAM_CLASS"), other.get(i).getFormattedResult());
			}
		}
		sendToParamsReceiver();
	}

	/**
	 * The PID-availability check of the Parameters screen: the car's availability bitmap decides
	 * for the PIDs it covers (coolant, air flow), the others are asked once; the states are stored
	 * and the screen told (1002).
	 */
	private void checkAvailablePids() throws Exception {
		// The availability bitmap is queued first, then one command for each row from
		// dbHelper.getPids(0), and all are run in one drain.
		AvailablePidsObdCommand available = new AvailablePidsObdCommand();
		queueJob(new ObdCommandJob(available));
		ArrayList<PidInfo> pids = dbHelper.getPids(0);
		ArrayList<ObdCommand> commands = new ArrayList<ObdCommand>();
		for (PidInfo pid : pids) {
			commands.add(newCommand(pid.className));
			queueJob(new ObdCommandJob(commands.get(commands.size() - 1)));
		}
		_executeQueue();
		for (int i = 0; i < pids.size(); i++) {
			String code = pids.get(i).code;
			boolean supported = code.equals("05") ? available.isEngineCoolantAvailable()
					: code.equals("10") ? available.isMafAvailable() : valueOf(commands.get(i)) != null;
			// Each row's state is set from the bitmap for codes "05" and "10" and from its own
			// command's reply for any other code, then all rows are stored in one update.
			pids.get(i).state = supported ? PidInfo.STATE_SUPPORTED : PidInfo.STATE_NOT_SUPPORTED;
		}
		dbHelper.updatePidStates(pids);
		// STOP_PID_ANALYZE with value 1 tells the screens the check is over; KillReceiver sends
		// the same message when there is no connection.
		sendToReceiver(ObdConfig.STOP_PID_ANALYZE, 1);
	}

	/**
	 * The streams are closed one by one, each failure ignored, so the socket itself is still
	 * closed; every exception here is swallowed.
	 */
	private void closeBtSocket() {
		try {
			if (_sock != null ) {
				if(_sock.getInputStream()!=null){
					try{
				_sock.getInputStream().close();
					} catch (Exception e){}
				}
				if ( _sock.getOutputStream() != null){
					try {
						_sock.getOutputStream().close();
					} catch (Exception e){}
				}
			}			
			if ( _sock != null)
				_sock.close();
		
		} catch (Exception e) {
		}

	}

	/**
	 * Processes the jobs in the JobQueue after the connection has been created
	 */
	private void _executeQueue() {
		// Runs on the caller's thread and returns once the queue is empty, so take never waits for
		// a new job. Callers include the reading thread and, through LocalBinder, any bound
		// activity.
		_isQueueRunning.set(true);
		while (!_queue.isEmpty()) {
			ObdCommandJob job = null;
			try {
				job = _queue.take();

				// Only NEW jobs are sent; a job in any other state is taken and passed through.
				if (job.getState().equals(ObdCommandJobState.NEW)) {
					job.setState(ObdCommandJobState.RUNNING);
					// The command writes its request and reads the reply on the socket's streams,
					// so _sock must be connected or the exception is logged and the job marked as
					// failed.
					job.getCommand().run(_sock.getInputStream(),_sock.getOutputStream());

				}
			} catch (Exception e) {
				job.setState(ObdCommandJobState.EXECUTION_ERROR);
				datasaveManager.logToFile(e.getMessage(), e);
			}
			if (job != null) {
				// Read errors are counted whether or not the command threw.
				if (job.getCommand().isReadError()) {
					errorReadsCnt++;
				}
				// Every job taken ends FINISHED, which overwrites an EXECUTION_ERROR set just
				// above.
				job.setState(ObdCommandJobState.FINISHED);
			}
		}
		_isQueueRunning.set(false);
	}

	
	Bundle paramsBundle = new Bundle();
	
	float fuelRate = 0.0f;
	boolean dontReadMaf = false;

	/**
	 * True while the reading loop is active; the watchdog acts only when it is set.
	 */
	boolean startedReadParams = false;
	

	/**
	 * Builds a track point from the last OBD values and the stored GPS fix, narrowing each value.
	 * Consumption is stored in hundredths, so 6.62 becomes 662, and coordinates in millionths of a
	 * degree, so 21.0123 becomes about 21012300. Returns null when the point implies a speed above
	 * 400 km/h from the previous record.
	 */
	private SaveRecord makeSaveRecord(SaveRecord lastRecord){
		SharedPreferences prefs = getSharedPreferences("throttle_preferences", MODE_PRIVATE);
		
		SaveRecord sv = new SaveRecord();
		sv.coolant_temp = (short)temperature;
		sv.engine_load = (byte)engineLoad;
		sv.throttle = (byte) throttle;
		sv.fuel_consumption = (short)(fuelInstantConsumption*100.0);
		sv.fuel_consumption_h = (short)(fuelInstantConsumptionH*100.0);
		sv.rpm = (short)rpm;
		sv.speed = (short)speed;
		sv.gps_alt = (short) prefs.getFloat("___user_alt", 0.0f);
		sv.gps_dir = (short) prefs.getFloat("___user_direction", 0.0f);
		sv.gps_speed = (short) prefs.getFloat("___user_speed", 0.0f);
		sv.lon = (int)(prefs.getFloat("___user_lon", 0.0f)*1e6f);
		sv.lat = (int)(prefs.getFloat("___user_lat", 0.0f)*1e6f);
		sv.timestamp = (int) (System.currentTimeMillis()/1000L);
		// Without a stored time the current time is used, so the elapsed time is taken as zero.
		long lasttime = prefs.getLong("__throttle_last_record_time",System.currentTimeMillis());
		
		if(lastRecord!= null){
			long roznica = System.currentTimeMillis() - lasttime;
			// distance returns kilometres, so the factor of 1000 gives metres between the previous
			// point and this one.
			sv.dist_last = (int) (1000.0 * distance(lastRecord.lon / 1e6f, lastRecord.lat / 1e6f, sv.lon / 1e6f, sv.lat / 1e6f));
			// Integer division cuts the elapsed time to whole seconds, so 1.9 s counts as 1 s.
			double diff = roznica / 1000L;
			// Example: 50 m in 5 s give 50 / 5 * 3.6 = 36 km/h.
			float speed_calc = (short)(sv.dist_last/diff*3.6);
			// 1200 m in 10 s give 432 km/h, so that point is dropped.
			if (speed_calc > 400.0f){
				sv = null;
			}
		} else {
			sv.dist_last = 0;
		}
		
		return sv;
	}
	
	/**
	 * This method adds a job to the queue
	 * 
	 * @param job
	 */
	public Long queueJob(ObdCommandJob job) {
		// The queue has no bound, so put does not block; an interruption marks the job QUEUE_ERROR
		// and it is not queued. The returned id is the one given to this job.
		_queueCounter++;
		job.setId(_queueCounter);
		try {
			_queue.put(job);
		} catch (InterruptedException e) {
			job.setState(ObdCommandJobState.QUEUE_ERROR);
			// log error
			datasaveManager.logToFile(e.getMessage(), e);
		}
		return _queueCounter;
	}

	/**
	 * Each step has its own try so one failure does not skip the rest, and stopSelf runs in
	 * finally. Clearing _isRunning lets a later onStartCommand start everything again.
	 */
	public void stopService() {
		if (datasaveManager != null)
			datasaveManager.logToFile("stopService called", null);

		try {
			
			// Both background loops see this at their next check and end.
			this.currentTriesCnt = MAX_TRIES;
			try {
				if (gpstracker != null)
					gpstracker.stopUsingGPS();
			} catch (Exception ex) {
			}
			try {
				// cancel(true) interrupts the task threads and wakes them from their sleeps.
				connectObdTsk.cancel(true);
				sendSrvTsk.cancel(true);
			} catch (Exception e) {
			}	
			try {
				// A restart asked for by the watchdog sets sendToKill and leaves the database
				// open; any other stop closes it.
				if (!this.sendToKill)
					DataBaseHelper.closeDatabase();			
			} catch (Exception ex){}
			try {	
				if ( watchdogTimer != null )
					watchdogTimer.cancel();
			} catch (Exception ex){}
			try {
				clearNotification();
				// Drops every job still waiting for the socket.
				_queue.removeAll(_queue);
				_isQueueRunning.set(false);
				_isRunning.set(false);
			} catch (Exception ex) {}
			try {
				if (_sock != null) {
					// close socket
					closeBtSocket();
					_sock = null;
				}
				if (_dev != null)
					_dev = null;
			} catch (Exception ex) {
			}
		
		}
		catch (Exception e) {
			if (datasaveManager != null) {
				datasaveManager.logToFile(e.getMessage(), e);
			}
		} finally {
			// Runs even when a step above threw, so the service always asks to stop.
			stopSelf();
		}
	}

	/**
	 * Show a notification while this service is running.
	 */
	private void showNotification(int notifId, CharSequence message, int icon) {
		// Each call builds a new notification with the same content intent: a tap opens
		// VideoActivity.
		NotificationCompat.Builder mBuilder = 
		        new NotificationCompat.Builder(this)
		        .setSmallIcon(icon)
		        .setContentTitle("")
		        .setContentText(message);
		// Creates an explicit intent for an Activity in your app
		Intent resultIntent = new Intent(this, VideoActivity.class);

		PendingIntent contentIntent = PendingIntent.getActivity(this,0, resultIntent, 0);
		mBuilder.setContentIntent(contentIntent);
		Notification notification = mBuilder.build();
		
		this._notifManager.notify(notifId, notification);
	}

	private void clearNotification() {
		// cancelAll removes every notification this app has posted, not only id 1001.
		_notifManager.cancelAll();
	}

	/**
	 * wsakazuje ze ta metoda jest przeznaczona tylko i wylacznie do uzycia po
	 * bindowaniu intent do serwisu przez udostepniania jakiejs aktywnosci. W
	 * tej metod emozna sprawdzic parametry wykryte podczas bindownia intentu.
	 * 
	 * @param intent
	 *            obiekt zawierajacy parametry
	 */
	private void afterServiceActivityBind(Intent intent) {
		// The params and map receivers are set only while unset, while the others are replaced on
		// every bind that carries them. Each receiver must be a ThrottleResultReceiver, or the
		// cast throws.
		if (paramsActivityReceiver == null
				&& intent.getParcelableExtra("params_activity_receiver") != null) {
			paramsActivityReceiver = (ThrottleResultReceiver) intent
					.getParcelableExtra("params_activity_receiver");
		}
		if (mapActivityReceiver == null
				&& intent.getParcelableExtra("map_activity_receiver") != null) {
			mapActivityReceiver = (ThrottleResultReceiver) intent
					.getParcelableExtra("map_activity_receiver");
		}

		if (intent.getParcelableExtra("fuel_stations_receiver") != null) {
			fuelStationsReceiver = (ThrottleResultReceiver) intent
					.getParcelableExtra("fuel_stations_receiver");
		}
		if (intent.getParcelableExtra("road_events_receiver") != null) {
			roadEventsReceiver = (ThrottleResultReceiver) intent
					.getParcelableExtra("road_events_receiver");
			// Pushes the tracker's current location through its update path, so road events are
			// measured right away rather than at the next fix.
			gpstracker.onLocationChanged(gpstracker.getLocation());
		}

		if (intent.getParcelableExtra("fuel_price_dialog_receiver") != null) {
			fuelPriceDialogReceiver = (ThrottleResultReceiver) intent
					.getParcelableExtra("fuel_price_dialog_receiver");
		}
		if (intent.getParcelableExtra("video_activity_receiver") != null) {
			videoActivityReceiver = (ThrottleResultReceiver) intent
					.getParcelableExtra("video_activity_receiver");
		}
		
		// send ontent for first time to receivers
		if (roadEventsReceiver != null) {
			// The road-events activity must implement IKillSender. It is added on every such bind,
			// so the same activity can appear more than once, and it receives killReceiver for its
			// stop and PID-check codes.
			allActivities.add(((ThrottleResultReceiver) roadEventsReceiver).getActivity());
			((IKillSender) ((ThrottleResultReceiver) roadEventsReceiver).getActivity()).setKillReceiver(killReceiver);
			roadEventsReceiver.send(201, new Bundle());
		}
	}

	/**
	 * Realizuje wymagane operacje po odbindowaniu activity od serwisu. Ta metoda
	 * przeznaczona jest tylko i wylacznie do wywolywania w danej aktywnosci po
	 * metodzie onUnBind.
	 * 
	 * @param upIntent
	 *            obiekt zawierajcy inta do ktorego ma wrucic aktywnosc
	 */
	private void afterServiceActivityUnbind(Intent upIntent) {
		// Both receivers are replaced by the intent's extras, which are null when absent, so an
		// intent without them clears both; a null intent changes nothing.
		if (upIntent != null) {
			paramsActivityReceiver = (ThrottleResultReceiver) upIntent
					.getParcelableExtra("params_activity_receiver");
			videoActivityReceiver = (ThrottleResultReceiver) upIntent
					.getParcelableExtra("video_activity_receiver");
		}

	}

	/**
	 * Flat-earth approximation taking degrees in lon, lat order and giving kilometres. Example:
	 * 0.01 degrees of latitude give about 1.11 km, and 0.01 degrees of longitude at latitude 52
	 * give about 1.11 * 0.616 = 0.68 km.
	 */
	private double distance(double lon1, double lat1, double lon2, double lat2) {
		double R_LON_LAT = 111.194926; // [km]
		// Degrees of longitude shrink with the cosine of the mean latitude; 0.0174532925 turns
		// degrees into radians.
		double x = Math.abs(lon1 - lon2) * R_LON_LAT
				* Math.cos(((lat2 + lat1) / 2.0) * 0.0174532925);
		double y = Math.abs(lat1 - lat2) * R_LON_LAT;

		return Math.sqrt(Math.pow(x, 2.0) + Math.pow(y, 2.0));
	}

	private void sortStations(ArrayList<FuelStation> stations) {
		// Ascending by distance, so index 0 is the nearest station; equal distances compare as 0.
		Collections.sort(stations, new Comparator<FuelStation>(){
			@Override
			public int compare(FuelStation lhs, FuelStation rhs) {
				return (lhs.distance > rhs.distance ? 1 : ( lhs.distance < rhs.distance ? -1 : 0 ));
			}
		} );
	}

	private int getDistance(FuelStation station){
		SharedPreferences prefs = getSharedPreferences("throttle_preferences", MODE_PRIVATE);
		// These defaults are used only while no user position has been stored.
		float user_lon = prefs.getFloat("___user_lon", 20.0f);
		float user_lat = prefs.getFloat("___user_lat", 52.0f);
		// Metres, truncated to an int.
		return (int)(distance(user_lon,user_lat,station.lon,station.lat)*1000.0f );
	}
	private boolean stationsSorted = false;
	private void setPriceDialogShown(boolean sts){
		SharedPreferences prefs = getSharedPreferences("throttle_preferences", MODE_PRIVATE);
	    SharedPreferences.Editor edit = prefs.edit();
	    // Committed at once so isPriceDialogShown sees it from any thread.
	    edit.putBoolean("__price_dialog_shown",sts);
	    edit.commit();
	}
	private boolean isPriceDialogShown(){
		SharedPreferences prefs = getSharedPreferences("throttle_preferences", MODE_PRIVATE);
		return prefs.getBoolean("__price_dialog_shown", false);
		
	}
	
	/**
	 * Example: with no cancel time stored, a price sent by this device and updated more than
	 * TIME_BETWEEN_PRICE_UPDATES seconds ago passes, while the same price updated more recently
	 * fails.
	 */
	private boolean isNeededTimeElapsedFromPrevPriceUpdate (FuelStation station){
		int tsLong = (int) (System.currentTimeMillis() / 1000);
		
		int cancel_time = datasaveManager.getFuelCancelTime(station.id);
		// TIME_BETWEEN_PRICE_UPDATES is 12 h. Needs either no stored cancel time or one at least 12 h old,
		// and either a price sent by another device or one older than 12 h. A null senderId falls
		// back to the age test.
		return (( cancel_time == 0  || tsLong - cancel_time >= ObdConfig.TIME_BETWEEN_PRICE_UPDATES)  
				&&
				((station.senderId  != null && !station.senderId.equals(android_id)) 
						|| tsLong - station.updateTime > ObdConfig.TIME_BETWEEN_PRICE_UPDATES));
	}
	
	private ArrayList<RoadEvent> getClosestEvents(ArrayList<RoadEvent> events) {
		// Distances are refreshed in place and the caller's list is sorted in place too; the
		// result keeps only events within MIN_DIST_EVENT_NOTIF, nearest first, and is empty when
		// none qualify.
		recalculateDistance(events);
		Collections.sort(events,new Comparator<RoadEvent>(){
			@Override
			public int compare(RoadEvent lhs, RoadEvent rhs) {
				return (lhs.distance > rhs.distance ? 1 : ( lhs.distance < rhs.distance ? -1 : 0 ));
			}
		} );
		ArrayList<RoadEvent> nevents = new ArrayList<RoadEvent>();
		for(RoadEvent re : events){
			if (re.distance <= ObdConfig.MIN_DIST_EVENT_NOTIF){
				nevents.add(re);
			}
		}
		return nevents;
	}

	private void recalculateDistance (ArrayList<RoadEvent> events ){
		SharedPreferences prefs = getSharedPreferences("throttle_preferences", MODE_PRIVATE);
		
		// The stored fix is used when present; these defaults apply only before any position has
		// been stored.
		float lon = prefs.getFloat("___user_lon", 52.0f);
		float lat = prefs.getFloat("___user_lat", 20.0f);
		
		for (RoadEvent ev : events){
			// Event coordinates are kept in millionths of a degree, so they are divided back
			// before measuring; the result is metres, truncated.
			double dist = 1000.0 * distance(lon, lat, ev.lon / 1e6f, ev.lat / 1e6f);
			ev.distance = (int)dist;
		}
	}
	/**
	 * Sums up the recorded track as one route and clears the track. A route with distance above
	 * 100 replaces the kept stats and, when uploads are on, is written out for sending; a shorter
	 * route is dropped.
	 */
	private void endRoute(){
		CarStats cs = datasaveManager.calculateAvgValues(datasaveManager.getTrackRecords());
		try{
			// The configured average replaces the computed one; a value that does not parse leaves
			// the computed one.
			cs.avgFuelConsumption = Float.valueOf(prefs.getString("__throttle_avg_fuel_cons_config", "0"));
		} catch (Exception ex) {}

		if(cs.distance > 100.0f){
			if (prefs.getString("throttle_upload_data","true").equals("true") )
				datasaveManager.saveCarStatsFile(cs);
			
			datasaveManager.clearStats();
			datasaveManager.addNewStats(cs);
			datasaveManager.clearTrack();
		} else {	
			datasaveManager.clearStats();
			datasaveManager.clearTrack();
		}
	}

	private CarInfo readCarInfoFromPrefs() {
		CarInfo retinfo = new CarInfo();
		SharedPreferences prefs = getSharedPreferences("throttle_preferences",
				MODE_PRIVATE);

		retinfo.engineType = prefs.getString("throttle_picked_engine", "");
		// The numbers are stored as strings; a value that does not parse throws
		// NumberFormatException out of this method.
		retinfo.engineDispl = Float.parseFloat(prefs.getString(
				"throttle_picked_engine_displacement", "0"));
		retinfo.fuelType = Integer.parseInt(prefs.getString(
				"throttle_picked_fuel_type", "0"));
		retinfo.mark = prefs.getString("throttle_picked_mark", "");
		retinfo.model = prefs.getString("throttle_picked_model", "");
		retinfo.maxTorque = Integer.parseInt(prefs.getString(
				"throttle_picked_torque", "0"));
		retinfo.fuel_constant = Float.parseFloat(prefs.getString(
				"throttle_picked_fuel_constant", "1"));

		return retinfo;
	}

	/**
	 * Values travel as strings. A null average or speed is sent as "0", and the bundle goes to the
	 * main, params and video receivers that are set.
	 */
	private void sendToReceiver(int type, Number value, Number average,
			Number speed) {
		Bundle bundle = new Bundle();
		bundle.putString("value", value.toString());
		if (average == null) {
			bundle.putString("average", "0");
		} else
			bundle.putString("average", average.toString());

		if (speed == null) {
			bundle.putString("speed", "0");
		} else
			bundle.putString("speed", speed.toString());

		if (mainActivityReceiver != null) {
			mainActivityReceiver.send(type, bundle);
		}
		if (paramsActivityReceiver != null) {
			paramsActivityReceiver.send(type, bundle);
		}

		if (videoActivityReceiver != null) {
			videoActivityReceiver.send(type, bundle);
		}
	}

	/**
	 * Used for control messages: average, speed and rpm are always "0", and only the main and
	 * params receivers are told.
	 */
	private void sendToReceiver(int type, Number value) {
		Bundle bundle = new Bundle();
		bundle.putString("value", value.toString());
		bundle.putString("average", "0");
		bundle.putString("speed", "0");
		bundle.putString("rpm", "0");

		if (mainActivityReceiver != null) {
			mainActivityReceiver.send(type, bundle);
		}
		if (paramsActivityReceiver != null) {
			paramsActivityReceiver.send(type, bundle);
		}

	}

	/**
	 * Goes to the main, params and map receivers, not to the video one.
	 */
	private void sendEngineState(int engineState) {

		Bundle bundle = new Bundle();
		bundle.putInt("engine_state", engineState);

		if (mainActivityReceiver != null) {
			mainActivityReceiver.send(ObdConfig.ENGINE_STATE_TYPE, bundle);
		}

		if (paramsActivityReceiver != null) {
			paramsActivityReceiver.send(ObdConfig.ENGINE_STATE_TYPE, bundle);
		}
		if (mapActivityReceiver != null) {
			mapActivityReceiver.send(ObdConfig.ENGINE_STATE_TYPE, bundle);
		}

	}

	private void sendToParamsReceiver() {

		if (paramsActivityReceiver != null) {
			// A copy is sent so later readings writing into paramsBundle do not change what the
			// screen already received.
			Bundle toSendBundle = (Bundle) paramsBundle.clone();
			paramsActivityReceiver.send(ObdConfig.OTHER_TYPE, toSendBundle);
		}

	}

	private void saveRecordLocally(SaveRecord sv) {
		SharedPreferences prefs = getSharedPreferences(
				"throttle_preferences", MODE_PRIVATE);
		int currTime = (int) (System.currentTimeMillis() / 1000);

		datasaveManager.addTrackRecord(sv);
		
		SharedPreferences.Editor ed = prefs.edit();
		// Stored in epoch seconds, unlike __throttle_last_record_time, which holds milliseconds.
		ed.putInt("__throttle_last_rec_save_time", currTime);
		ed.commit();
	}
	

	/**
	 * A new Timer is made for each connection and cancelled when the reading loop fails or the
	 * service stops.
	 */
	Timer watchdogTimer = null;
	/**
	 * Serializes the route-end check and track recording of RefreshDataTask with the route-end
	 * check of SendToServerTask, and guards the price-dialog decision.
	 */
	private Object locker = new Object();
	/**
	 * Runs once per accepted GPS update; resultData carries the fix as floats named lon, lat and
	 * speed.
	 */
	private class RefreshDataTask extends AsyncTask<String,Integer,Double>{

		Bundle resultData;
		public RefreshDataTask(Bundle nresultData) {
			this.resultData = nresultData;
		}
		
		@Override
		protected Double doInBackground(String... params) {
			try {
			// Stamped before any work so the 3 s limit in GPSChangeReceiver counts from when this
			// task began.
			refreshTimeTaskExecution = (int) ( System.currentTimeMillis() / 1000L);
			synchronized (locker) {
			int currtime = (int) (System.currentTimeMillis() / 1000L);
			int lasttime = (int) (datasaveManager.getLastTrackRecordTime() / 1000L);
			// A gap longer than TIMESPACE_BETWEEN_ROUTES1 seconds since the last track record
			// closes the old route before a new point is added.
			if (currtime - lasttime > ObdConfig.TIMESPACE_BETWEEN_ROUTES1) {
				endRoute();
			}
			
			if ( appType == 272) {
				// The previous point is read back from storage, so a rejected point is never
				// compared against.
				lastRecord = datasaveManager.getLastTrackRecord();
				SaveRecord sv = makeSaveRecord(lastRecord);
				// The OBD speed is replaced by GPS speed, converted from mph: 10 mph gives
				// 16.09, stored as 16.
				if(sv!=null){
					// mph to km/h
					sv.speed  = (short)(sv.gps_speed*1.609344);
					// The record time is stored only for an accepted point, so after a rejection
					// the next point is checked against the same saved point over the longer
					// elapsed time.
					SharedPreferences.Editor edit = prefs.edit();
					edit.putLong("__throttle_last_record_time", System.currentTimeMillis());
					edit.commit();
					saveRecordLocally(sv);
					lastRecord = sv;
				}
			}
			}	

			SharedPreferences prefs = getSharedPreferences(
					"throttle_preferences", MODE_PRIVATE);
			
			float lon, lat;
			
			lon = resultData.getFloat("lon");
			lat = resultData.getFloat("lat");	
			
			float lon_last = prefs.getFloat("___last_check_lon", 0.0f);
			float lat_last = prefs.getFloat("___last_check_lat", 0.0f);
			float lon_last_query = prefs.getFloat("___last_query_lon", 0.0f);
			float lat_last_query = prefs.getFloat("___last_query_lat", 0.0f);

			int currTime = (int) (System.currentTimeMillis() / 1000);
			int lastRefreshTime = prefs.getInt("__last_refresh_time", currTime);
			float distLastQuery = (float) (distance(lon, lat, lon_last_query, lat_last_query)*1000.0f);
			float distLastCheck = (float) (distance(lon, lat, lon_last, lat_last)*1000.0f);

			SharedPreferences.Editor edit = prefs.edit();
			// The current fix is stored as the last checked position.
			edit.putFloat("___last_check_lon", lon);
			edit.putFloat("___last_check_lat", lat);
			edit.commit();
			// Distances are recomputed from the stored user position and the list re-sorted, so
			// index 0 is the nearest station.
			if ( currentClosestStations != null ){
				for(FuelStation fst : currentClosestStations ){				
					fst.distance = getDistance(fst);
				}
				sortStations(currentClosestStations);
			}
			
			if (fuelStationsReceiver != null) {
				if (currentClosestStations != null && currentClosestStations.size() > 0 ) {
					 // Sent only when at least one station is known.
					 fuelStationsReceiver.send(201,
							new Bundle());
				}
			}
			
			if (roadEventsReceiver != null) {
				ArrayList<RoadEvent> revents = getClosestEvents(dbHelper.getRoadEvents());
				if (revents != null && revents.size() > 0) {
					Bundle bndl = new Bundle();
					bndl.putInt("event_id", revents.get(0).id);
					bndl.putInt("event_dist", revents.get(0).distance);

					// check if event is in the way done next, with car bearing
					// must be it recorded by user, not too far, not recorded yet ( id > 0 ),
					int car_bearing = calculateBearing3(prefs.getFloat("___user_lon",20.0f),prefs.getFloat("___user_lat",52.0f),
								revents.get(0).lon/1e6f,revents.get(0).lat/1e6f);
					// car_bearing is the direction from the user to the nearest event. A nonzero
					// GPS heading turns it into a bearing relative to the way the car faces: 30
					// with a heading of 350 gives 40, while 200 with a heading of 90 gives 470,
					// then 110. A heading of 0 leaves the absolute bearing.
					int gps_bearing = (int)prefs.getFloat("___user_direction", 0.0f);
					// The beep fires only for an event with userid above 0, closer than
					// ROAD_EVENT_MIN_DIST_ALERT, with no alert recorded yet by isSignalAdded, and
					// lying within 80 degrees of straight ahead, that is 0 to 80 or 280 to 359.
					if ( gps_bearing != 0 ){
						car_bearing = car_bearing+(360 - gps_bearing);
						if ( car_bearing >= 360){
							car_bearing = car_bearing - 360;
						}
					}
					
					//sprawdzenie czy zdarzenie jest dodane pzrez uzytkownika i jezeli tak to czy nie za daleko
					if ( revents.get(0).userid > 0 && revents.get(0).distance < ObdConfig.ROAD_EVENT_MIN_DIST_ALERT
							&& !dbHelper.isSignalAdded(revents.get(0).lon, revents.get(0).lat, (int)(System.currentTimeMillis()/1000L))
							&& ( ( car_bearing >= 0 && car_bearing <= 80) || (car_bearing >= 280 && car_bearing <= 359) )){
						// zdarzenie zostalo dodane przez uzytkownika 

						SharedPreferences.Editor ed = prefs.edit();
						// The alert details are stored for the screens to show.
						ed.putInt("__throttle_notif_type", revents.get(0).eventtype);
						ed.putInt("__throttle_notif_dist", revents.get(0).distance);
						ed.putInt("__throttle_notif_lon", revents.get(0).lon);
						ed.putInt("__throttle_notif_lat", revents.get(0).lat);
						ed.commit();
						
						// play sound
						SoundEffects.getInstance().playSound(SoundEffects.BEEP_SOUND, 1.0f);
						
						// Stored so isSignalAdded reports it and the same event does not beep
						// again.
						dbHelper.addAlertSignal(revents.get(0));
					}
					// The nearest event is reported whether or not the alert above fired.
					roadEventsReceiver.send(ObdConfig.IS_CLOSE_EVENT, bndl);
				} else if ( revents == null || revents.size() == 0 ){
					roadEventsReceiver.send(ObdConfig.NO_CLOSE_EVENT, new Bundle());			
				}
			}
			Bundle eventsBundle = new Bundle();
			// The price dialog is considered only at 5 or less from the fix's speed and only while
			// a station list exists.
			if (resultData.getFloat("speed") <= 5.0f && currentClosestStations != null) {	// pobor w ruchu nie bedzie
				// It needs the setting on, no dialog shown yet in this session, a nearest station
				// within DISTANCE_TO_CLOSE_STATION_ALERT and
				// isNeededTimeElapsedFromPrevPriceUpdate passing.
				synchronized(locker){
				// check if auto show price dialog is active 
				if (Boolean.parseBoolean(prefs.getString(
						"throttle_auto_show_price_dialog", "false")) 
						&& !isPriceDialogShown() && currentClosestStations.size() > 0
						&& isNeededTimeElapsedFromPrevPriceUpdate(currentClosestStations.get(0) ) && currentClosestStations.get(0).distance <= ObdConfig.DISTANCE_TO_CLOSE_STATION_ALERT
					) {
					// The shown flag is set only when a dialog receiver exists, just before
					// sending, so the dialog appears at most once until startService clears the
					// flag.
					if ( fuelPriceDialogReceiver != null ){
						setPriceDialogShown(true);
						eventsBundle.putInt("stationId", currentClosestStations.get(0).id);
						eventsBundle.putInt("stationType", currentClosestStations.get(0).type);
						eventsBundle.putString("stationAddress", currentClosestStations.get(0).address);
						eventsBundle.putFloat("price95", currentClosestStations.get(0).price95);
						eventsBundle.putFloat("price98", currentClosestStations.get(0).price98);
						eventsBundle.putFloat("priceON", currentClosestStations.get(0).priceON);
						eventsBundle.putFloat("priceLPG", currentClosestStations.get(0).priceGAS);
						fuelPriceDialogReceiver.send(201, eventsBundle);
					}
				}
				}
			}
			
			} catch (Exception ex){
				// Any failure ends this update only; a later GPS update starts a new task.
				ex.printStackTrace();
			}
			return 0.0;
		}

/**
 * Initial great-circle bearing from the first point to the second, in whole degrees clockwise from
 * north. Example: due east along the equator gives 90, and an atan2 result of -90 maps to 270.
 */
private int calculateBearing3(float userlon, float userlat,	float carlon, float carlat) {
    double DEG2RAD = 0.0174532925199432957692369076848861271344;

    double phi1 = DEG2RAD * userlat;
    double phi2 = DEG2RAD * carlat;
	
    double lam1 = DEG2RAD * userlon;
    double lam2 = DEG2RAD * carlon;
    
	double bearing = (Math.atan2(Math.sin(lam2-lam1)*Math.cos(phi2), Math.cos(phi1)*Math.sin(phi2) - Math.sin(phi1)*Math.cos(phi2)*Math.cos(lam2-lam1)) * 180 / Math.PI);
    return (int) ((bearing + 360) % 360);
}
	}
	
	/**
	 * Runs the connect-and-read loop on a thread-pool thread and returns only when the loop ends.
	 */
	private class ConnectToObdTask extends AsyncTask<String,Integer,Double>{
		@Override
		protected void onPostExecute(Double res){
			super.onPostExecute(res);
			datasaveManager.logToFile("post execute ConnectToObdTask", null);
		
		}
		
		@Override
		protected Double doInBackground(String... params) {
			// A second parameter of WITH_DELAY waits 2 s first. startService passes null, so it
			// starts at once.
			if ( params != null && params.length > 1 ){
				if ( params[1]  != null && params[1].equals("WITH_DELAY") ){
					try {
						if(!this.isCancelled())
							Thread.sleep(2000L);
					} catch (InterruptedException e) {
						datasaveManager.logToFile(e.getMessage(), e);
					}
				} 
			}
			runTask();
			// Cleared once the loop ends, since no link is left to show.
			clearNotification();
			return null;
		}
		
		/**
		 * Connects and reads until cancelled or the try limit is reached. Any exception disarms
		 * the watchdog, closes the socket, counts a try, waits 2 s and reconnects; a missing
		 * device address only waits.
		 */
		public void runTask(){
			errorReadsCnt = 0;
			while (currentTriesCnt < MAX_TRIES) {
				try {
					SharedPreferences prefs = getSharedPreferences(
							"throttle_preferences", MODE_PRIVATE);

					if (startObdConnection()) {
						// socket ready: read the car until stopped; the watchdog restarts the
						// service when the adapter stops answering
						startedReadParams = true;
						lastRespondTime = System.currentTimeMillis();
						watchdogTimer = new Timer();
						// First check after 5 s, then every 5 s, on the Timer's own thread.
						watchdogTimer.schedule(new WatchDogTask(), 5000L, 5000L);
						while (currentTriesCnt < MAX_TRIES && !this.isCancelled()) {
							errorReadsCnt = 0;
							readParams();
							// With readPeriod 1 the loop waits 1000 ms after each reading, so one
							// cycle lasts one second plus the reading time.
							Thread.sleep(readPeriod * 1000L);
						}
					}else{
						try {
							if(!this.isCancelled())
								Thread.sleep(2000L);
						} catch (InterruptedException e) {
							datasaveManager.logToFile(e.getMessage(), e);
						}	// sleep before start connecting again
					}
				} catch (Exception e) {
					// Disarms the watchdog so a failed link does not cause a restart request.
					startedReadParams = false;

					datasaveManager.logToFile(e.getMessage(), e);
					if (watchdogTimer != null) {
						watchdogTimer.cancel();
					}
					try {
						if (_sock != null) {
							closeBtSocket();
						}
					} catch (Exception ex) {
						datasaveManager.logToFile(ex.getMessage(), ex);
					}
					// Each failed connection or reading counts towards MAX_TRIES.
					currentTriesCnt++;
					try {
						if(!this.isCancelled())
							Thread.sleep(2000L);
					} catch (InterruptedException e1) {	
						datasaveManager.logToFile(e1.getMessage(), e1);
					}
			}

		}
	}

	}
	
	
	/**
	 * Handles stop requests from activities: 0 stops everything and kills the process, 1 backs out
	 * all activities, 2 stops the service and Bluetooth, 3 checks the available PIDs, or reports a
	 * missing ECU connection.
	 */
	public class KillReceiver extends ResultReceiver{

		/**
		 * Built with a null handler, so onReceiveResult runs on the thread of the activity that
		 * sends the code.
		 */
		public KillReceiver(Handler handler) {
			super(handler);
		}
		
		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData) {
			
			switch (resultCode){
			case 0:
				// alreadyStopping makes code 0 act only once; after stopService the process is
				// killed, ending every thread of the app.
				if(!alreadyStopping){
				alreadyStopping = true;
				datasaveManager.logToFile("Stopping service and app on kill signal.",null);
				ActivitiesContainer.backAllActivities();
				ActivitiesContainer.stopAllActivities();
				stopService();
				try {
					android.os.Process.killProcess(android.os.Process.myPid());	
				} catch ( Exception e ) {
					datasaveManager.logToFile(e.getMessage(),e);
					e.printStackTrace();
				}
				} 
				return;
			case 1:
				ActivitiesContainer.backAllActivities();
				return;
			case 2:
				stopService();
				datasaveManager.logToFile("Stopping service on kill signal.",null);
				BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
			    // Code 2 turns the device's Bluetooth adapter off after stopping the service.
			    btAdapter.disable();
				return;
			case 3: 	
				// Without a link the user is told and the screen gets STOP_PID_ANALYZE at once, so
				// it does not wait for a result.
				if ( !connectedToObd ){
					Toast.makeText(ObdGatewayService.this, 
							getString(R.string.not_connected_to_ecu), 
							3000).show();
					sendToReceiver(ObdConfig.STOP_PID_ANALYZE, 1);
				} else {
					// the reading loop runs the check on the link's own thread
					refreshPids = true;
				}
				return;
			default:
				return;
			}
		}
		
	}
	
	/**
	 * Runs on the Timer thread. When readings have stopped for over MAX_NON_RESPOND_TIME it sets
	 * sendToKill, so stopService keeps the database open, and asks the road-events screen to
	 * restart the service.
	 */
	class WatchDogTask extends TimerTask {

		@Override
		public void run() {
			// Any exception is caught, so the Timer thread keeps running and the next check still
			// happens.
			try {
				int difftime = (int)(System.currentTimeMillis() - lastRespondTime);
				datasaveManager.logToFile("Watchdog task : checking time : diffTime="+difftime, null);
				if ( startedReadParams && (difftime > MAX_NON_RESPOND_TIME )) {
					sendToKill = true;
					datasaveManager.logToFile("Watchdog task :sending killing service signal", null);
					roadEventsReceiver.send(ObdConfig.RESTART_SERVICE_TYPE, new Bundle());
				}
			} catch ( Exception e ){
			}
			
		}
		
	}
	
	/**
	 * Handed to bound activities; its methods run on the caller's thread, and the queue methods
	 * drain the queue on that thread when no drain is running.
	 */
	public class LocalBinder extends Binder implements IPostMonitor {

		@Override
		public void setListener(IPostListener callback) {

		}

		@Override
		public boolean isRunning() {
			return _isRunning.get();
		}

		@Override
		public void requestTroubleCodes() {
			RequestTroubleCodes = true;
		}

		@Override
		public void executeQueue() {
			if (!_isQueueRunning.get()) {
				_executeQueue();
			}
		}

		@Override
		public void addJobToQueue(ObdCommandJob job) {
			// add leaves the job's id untouched, unlike queueJob, which numbers each job.
			_queue.add(job);
			if (!_isQueueRunning.get()) {
				_executeQueue();
			}
		}

		@Override
		public void forceStopService() {
			stopService();
		}

		@Override
		public void afterActivityBind(Intent intent) {
			afterServiceActivityBind(intent);
		}

		@Override
		public void addOtherParam(HashMap<String, String> param) {
			addNewOtherParam(param);
		}

		@Override
		public void removeParam(String paramid) {
			removeOtherParam(paramid);
		}

		@Override
		public void afterActivityUnbind(Intent intent) {
			afterServiceActivityUnbind(intent);
		}

	}

	@Override
	public void actionAfterReceiveResponse(int responseCode, String response) {
		
	}
	/**
	 * Made in startService, so it is null before the first start; stopService checks for that
	 * before logging.
	 */
	DataSaveManager datasaveManager = null;
	int currentapiVersion = android.os.Build.VERSION.SDK_INT;
	WatchDogTask watchDog = null;
	
	/**
	 * True once the adapter has been set up; KillReceiver code 3 reads it to choose between a
	 * message and a PID check.
	 */
	boolean connectedToObd = false;
	/**
	 * volatile because KillReceiver writes it on the sender's thread and the reading loop reads it
	 * on its own thread.
	 */
	volatile boolean refreshPids = false;
	boolean showedTryingConnectNotif = false;
	/**
	 * Milliseconds of the last good reading, read by the watchdog on the Timer thread.
	 */
	long lastRespondTime = 0;
	float minEngineLoad = 9999.0f;
	/**
	 * The last accepted track point, read back from storage at the start of each recording.
	 */
	SaveRecord lastRecord = null;
	boolean justsavedstats = false;
	private ArrayList<Integer> savedRpms = new ArrayList<Integer>();
	boolean speedReadOk = false;
	boolean rpmReadOk = false;
	/**
	 * Loops about every 10 s until the try limit is reached, with its own DataSaveManager whose
	 * server responses go to actionAfterReceiveResponse. It keeps the station list and road events
	 * current and uploads stored files on every twelfth pass.
	 */
	private class SendToServerTask extends
			AsyncTask<String, Integer, Double> {

		@Override
		protected void onPostExecute(Double res){
			super.onPostExecute(res);
			datasaveManager.logToFile("post execute SendToServerTask", null);
		
		}
		/**
		 * Shadows the service's field of the same name and is used only by this task.
		 */
		private Object semaphor = new Object();
		@Override
		protected Double doInBackground(String... param) {
			int cnt = 0;
			DataSaveManager ndsmanager = new DataSaveManager(ObdGatewayService.this, android_id);			
			ndsmanager.setAfterHttpRespObject(ObdGatewayService.this);
			
			SharedPreferences prefs = getSharedPreferences(
					"throttle_preferences", MODE_PRIVATE);
			while (currentTriesCnt < MAX_TRIES) {
			// refresh position data
				try {
					
					float lon, lat;
					lon = prefs.getFloat("___user_lon", 0.0f);
					lat = prefs.getFloat("___user_lat", 0.0f);
					
					float lon_last_query = prefs.getFloat("___last_query_lon", 0.0f);
					float lat_last_query = prefs.getFloat("___last_query_lat", 0.0f);

					int currTime = (int) (System.currentTimeMillis() / 1000);
					// Defaults to now, so on the first pass only the other conditions can trigger
					// a refresh.
					int lastRefreshTime = prefs.getInt("__last_refresh_time", currTime);
					float dist_last_query = (float) (distance(lon, lat, lon_last_query, lat_last_query)*1000.0f);
					
					
					currentClosestStations = ndsmanager.getFuelStationsLocally();
					// Road events are refreshed when no stations are known, when the user has
					// moved over 3000 m since the last station query (3.5 km, say), or when
					// TIME_BETWEEN_EVENT_UPDATES seconds have passed since the last event refresh.
					if (currentClosestStations == null || currentClosestStations.size() == 0||
							dist_last_query > 3000.0f || ( currTime-lastRefreshTime) > ObdConfig.TIME_BETWEEN_EVENT_UPDATES) {
						ndsmanager.queryRoadEvents(lon,lat,android_id);
						
						SharedPreferences.Editor edit = prefs.edit();
						edit.putInt("__last_refresh_time", currTime);
						edit.commit();
					}
					// Stations use the same tests but with 120 s against the same refresh time;
					// the query position is stored for the next 3000 m test.
					if (currentClosestStations == null  || currentClosestStations.size()==0||dist_last_query > 3000.0f || (currTime-lastRefreshTime) > 120){
						
						currentClosestStations = ndsmanager.queryFuelStations(lon,lat, android_id);
					    SharedPreferences.Editor edit = prefs.edit();
				        edit.putFloat("___last_query_lon",lon);
				        edit.putFloat("___last_query_lat",lat);
				        edit.commit();
					    stationsSorted = false;
					}
					
					// cnt wraps at 12 and uploads run when it is 0, so on the first pass and every
					// twelfth one after, about every two minutes plus the work time.
					if (cnt == 12 ){
						cnt = 0;
					}
	
					// The same route-end check as in RefreshDataTask, under locker so only one of
					// the two ends a route.
					synchronized (locker) {
					int currtime = (int) (System.currentTimeMillis() / 1000L);
					int lasttime = (int) (datasaveManager.getLastTrackRecordTime() / 1000L);
					if (currtime - lasttime > ObdConfig.TIMESPACE_BETWEEN_ROUTES1) {
						endRoute();
					}
					}
					
					float curr_lon = prefs.getFloat("___user_lon", 52.0f);
					float curr_lat = prefs.getFloat("___user_lat", 20.0f);		  
				    
					// The current fix goes to the server only while online tracking is on.
					if ( prefs.getString("__throttle_online_tracking", "false").equals("true"))
						ndsmanager.sendCurrentLocationToServer(curr_lon,curr_lat,prefs.getFloat("___user_speed", 0.0f),prefs.getFloat("___user_alt", 0.0f));
				
				
				if ( cnt == 0) {	
					synchronized(semaphor){
						// Each file type goes to its own endpoint. Data files and alert videos
						// follow settings that default to on, and route stats files are
						// reverse-geocoded before they are sent.
						if ( prefs.getString("throttle_upload_data","true").equals("true") )
							ndsmanager.sendFilesToServer("https://www.data-upload.example/app_mobile_prod/read_file1", ".zip",true);
						if ( prefs.getString("throttle_send_alert_videos","true").equals("true")){
							ndsmanager.sendVideosToServer(android_id, "alert_movie",null);
							ndsmanager.sendVideosToServer(android_id, "danger_alert_movie",null);
						}
						
						ndsmanager.sendFilesToServer("https://www.data-upload.example/app_mobile_prod/read_file_new_station", ".station",true);
						
						ndsmanager.sendFilesToServer("https://www.data-upload.example/app_mobile_prod/read_file_fuel_price", ".flu");
						ndsmanager.antigeocodeStatsFiles(".stats");
						ndsmanager.sendFilesToServer("https://www.data-upload.example/app_mobile_prod/read_file_route",".stats");
						ndsmanager.sendFilesToServer("https://www.data-upload.example/app_mobile_prod/read_file_car_profile", ".prof");
						ndsmanager.sendFilesToServer("https://www.data-upload.example/app_mobile_prod/read_file_road_event", ".re");
						ndsmanager.sendFilesToServer("https://www.data-upload.example/app_mobile_prod/read_file_event_image", ".jpg",true);
						ndsmanager.sendFilesToServer("https://www.data-upload.example/app_mobile_prod/read_log_file", ".z");
						
					}			
 				}
			} catch (Exception e) {
				// A failure is logged with the service's manager and the loop goes on after the
				// sleep.
				datasaveManager.logToFile(e.getMessage(), e);
			}

			try {
				// An interruption from cancel(true) skips the increment; the loop then ends once
				// stopService has raised currentTriesCnt.
				Thread.sleep(10000L);
				cnt++;
	        } catch (InterruptedException e) {
	        }
			}
			
			return 0.0;
		}
	}

}

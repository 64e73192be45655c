/*
 * Serves as the common base for the app's full-screen screens: creation measures the display,
 * keeps the screen on, registers the screen in ActivitiesContainer and prepares the sound and
 * navigation helpers. Every resume binds to ObdGatewayService with freshly built road-event and
 * fuel-price receivers carried in the bind intent, and every pause strips those extras and
 * unbinds, so a screen is bound only while it is in the foreground. Toolbar buttons and the
 * back-key dialog route through changeToActivity and sendKillCommand, with currentActivityName
 * marking the screen that is showing. Last position and last road notification are read back from
 * the "throttle_preferences" file.
 */
package pl.galdeza.obd.readerfree.activities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.ResultReceiver;
import android.support.v4.app.FragmentActivity;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cz.aponia.bor3.CommLib;

import java.util.ArrayList;

import pl.galdeza.obd.readerfree.R;
import pl.galdeza.obd.readerfree.activities.receivers.FuelPriceDialogResultReceiver;
import pl.galdeza.obd.readerfree.activities.receivers.RoadEventsDataReceiver;
import pl.galdeza.obd.readerfree.activities.updaters.UpdateNotificationUI;
import pl.galdeza.obd.readerfree.datasave.RoadEvent;
import pl.galdeza.obd.readerfree.io.ObdGatewayService;
import pl.galdeza.obd.readerfree.io.ObdGatewayServiceConnection;
import pl.galdeza.obd.readerfree.util.ActivitiesContainer;
import pl.galdeza.obd.readerfree.util.DataBaseHelper;
import pl.galdeza.obd.readerfree.util.SoundEffects;

public abstract class ScreenActivity extends FragmentActivity implements IKillSender{

	/**
	 * Filled in onCreate from getScreenDimmensions: index 0 holds the width and index 1 the
	 * height, in pixels.
	 */
	ArrayList<Integer> screenDim; // detected screen dimensions
	/**
	 * Menu item id for the last-trip entry; onOptionsItemSelected matches on it to open
	 * StatsActivity.
	 */
	static final int LAST_TRIP = 33;
	/**
	 * Result codes handed to killReceiver by sendKillCommand; the receiver decides what each one
	 * does.
	 */
	protected static final int EXIT_APP = 0;
	protected static final int MOVE_APP_BACKGROUND = 1;
	protected static final int STOP_SERVICE = 2;
	protected static final int REFRESH_PIDS = 3;
	
	protected FuelPriceDialogResultReceiver fuelPriceDialogReceiver;
	protected RoadEventsDataReceiver roadEventsDataReceiver;
	Intent mServiceIntent;
	ObdGatewayServiceConnection mServiceConnection;
	CommLib commLib;
	ResultReceiver killReceiver;
	
	// names for activities
	public final static String GAUGES_ACTIVITY = "GAUGES_ACTIVITY";
	public final static String MAP_ACTIVITY = "MAP_ACTIVITY";
	public final static String PARAMETERS_ACTIVITY = "PARAMETERS_ACTIVITY";
	public final static String SETTINGS_ACTIVITY = "SETTINGS_ACTIVITY";
	public final static String STATIONS_ACTIVITY = "STATIONS_ACTIVITY";
	public final static String VIDEO_ACTIVITY = "VIDEO_ACTIVITY";
	

	/**
	 * Subclasses set this to one of the name constants; while it stays empty no toolbar button is
	 * suppressed and changeToActivity never returns early.
	 */
	public String currentActivityName = "";

    protected PowerManager.WakeLock wakeLock = null;

    private Intent intentGauges = null;
    private Intent intentMap = null;
    private Intent intentParameters = null;
    private Intent intentSettings = null;
    private Intent intentVideo = null;
    private Intent intentFuel = null;

    protected boolean finishOnPaue = false;
	
	boolean addedUpperNotifToolbar = false;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        // Must run before a subclass calls setContentViewForWidth after super.onCreate, which
        // reads screenDim.get(0).
        screenDim = getScreenDimmensions();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	    
	    // register activity in a container list
	    ActivitiesContainer.registerActivity(this);
	    
	    // init sounds
	    SoundEffects.getInstance().init(this);
	    // Created once per screen and used by showBeonroad, testNavigate and navmaxNavigateTo.
	    commLib = new CommLib(this);
	}
	
	boolean bindedToService = false;

	@SuppressLint("InlinedApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected void hideSoftwareKeysPanel() {
		// The flag below only exists from Honeycomb on, so older devices skip the call and keep
		// their navigation keys.
		int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		if (currentapiVersion >= Build.VERSION_CODES.HONEYCOMB){
			getWindow().getDecorView().setSystemUiVisibility(
			                   View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		}
	}
	
	
	public void showBeonroad() {
		
		// Builds a launcher-style intent with an explicit component, so only that one activity in
		// the package reported by commLib can be started.
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		String packageName = commLib.GetAndroidPackageName();
		ComponentName cn = new ComponentName(packageName, "cz.aponia.bor3.BorMain");
		intent.setComponent(cn); // we want to start activity based on package name and a class name
		// NEW_TASK starts the navigation activity in its own task rather than on top of this
		// screen's task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try
		{
			startActivity(intent); 
		}
		catch (ActivityNotFoundException anf)
		{
			// navigation app not installed, ignore
		}	
	}

	/**
	 * REORDER_TO_FRONT brings an already running instance of cls to the top of the task instead of
	 * stacking a second copy; the screens reached through changeToActivity depend on this to
	 * switch back and forth without piling up.
	 */
	protected static Intent getIntent(Context context, Class<?> cls) {
		Intent intent = new Intent(context, cls);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		return intent;
	}

	
	public void testNavigate() {
		
		// Checks that the navigation side is running and waits for it to be ready before sending
		// it a message and a route.
		CommLib.isApplicationRunning();
		commLib.waitForGoodState();
		commLib.getVersionString();
		
		commLib.ShowMessage("CommLib will try navigation now.", 1, true);
		
		// The three arrays run in parallel: entry i of lons, lats and descs together describe
		// waypoint i.
		long[] lons = new long[] {1650000L, 1660000L, 1664999L};
		long[] lats = new long[] {4920000L, 4930000L, 4935000L};
		String[] descs = new String[] {"CZE,Brno,Hnevkovskeho", "CZE,Brno,Uzka", "CZE,Brno,Jihlavska"};
		
		boolean searchAddreses = true;
		int routeFlags = 769;
		int ret = commLib.StartNavigationEx(lons, lats, descs, routeFlags, searchAddreses, 0, true);

		System.out.println("Navigate to retcode : "+ret);
	}
	
	public int navmaxNavigateTo(float lon, float lat) {
		
		// Degrees are scaled by 100000 and truncated toward zero, so lon 16.5 becomes 1650000 and
		// 16.123456 becomes 1612345; precision beyond five decimals is lost.
		long[] lons = new long[] {(long) (lon * 100000.0)};
		long[] lats = new long[] {(long) (lat * 100000.0)};
		String[] descs = new String[] {"Waypoint-0"};
		
		// Returns the result code from commLib unchanged to the caller.
		return commLib.navigate(lons, lats, descs, 0, true);
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Each screen gets the single last-trip entry; the title comes from the string resources.
		super.onCreateOptionsMenu(menu);
		menu.add(Menu.NONE, LAST_TRIP, 0,getResources().getString(R.string.last_trip));
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    super.onOptionsItemSelected(item);
	    Intent statsIntent;

	    // Item ids other than LAST_TRIP fall through without action, and the method always returns
	    // false whichever item was chosen.
	    switch (item.getItemId()) {

	        case LAST_TRIP:
	        	statsIntent = getIntent(getApplicationContext(), StatsActivity.class);
	    		startActivity(statsIntent);
                break;
	    }
	    return false;
	}
	
	/**
	 * Called on every resume, so each binding gets new receiver objects; the service gets them
	 * through the intent extras, and the connection keeps the intent so it can stop the service
	 * later.
	 */
	private void bindToService() {
        this.roadEventsDataReceiver = new RoadEventsDataReceiver(null, this);
        this.fuelPriceDialogReceiver = new FuelPriceDialogResultReceiver(null, this);
		this.mServiceIntent = new Intent(this, ObdGatewayService.class);
		this.mServiceIntent.putExtra("road_events_receiver",this.roadEventsDataReceiver);
		this.mServiceIntent.putExtra("fuel_price_dialog_receiver", this.fuelPriceDialogReceiver);
		this.mServiceConnection = new ObdGatewayServiceConnection();
		// No listener is attached to the connection from this class.
		this.mServiceConnection.setServiceListener(null);
		this.mServiceConnection.setParentIntent(this.mServiceIntent); // pass intent to enable service stopping
		// Bind service
		bindService(this.mServiceIntent, this.mServiceConnection, Context.BIND_AUTO_CREATE);		
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		// Extras are removed first so the intent no longer carries this screen's receivers after
		// it leaves the foreground; the fields are null only if the screen was never resumed.
		if (mServiceIntent != null){
			mServiceIntent.removeExtra("road_events_receiver");
			mServiceIntent.removeExtra("fuel_price_dialog_receiver");
		}
		if (mServiceConnection != null){
			// The connection is told before unbinding so it can react while still attached.
			mServiceConnection.onActivityUnbind();

			unbindService(mServiceConnection);
		}
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		// Binding here rather than in onCreate pairs with the unbind in onPause, so every
		// foreground period has exactly one binding.
		bindToService();
	}
	
	
	@Override
	protected void onStart() {
		super.onStart();
    }

    /**
     * Sets the layout for the screen width as MapActivity picks its own: the 1080 layouts above
     * 1700 px (1080sk below 1920), 720 between 1200 and 1700, 720sk between 1000 and 1200, 960 at
     * exactly 960, else the base layout.
     */
    protected void setContentViewForWidth(int base, int w720, int w720sk, int w960, int w1080, int w1080sk) {
    	// Traced values: 1800 gives w1080sk, 1920 gives w1080, 1280 gives w720, 1024 gives w720sk,
    	// 960 gives w960; the boundary widths 1700, 1200 and 1000 match none of the strict
    	// comparisons and fall through to base.
    	int widthPixel = screenDim.get(0);
    	if (widthPixel > 1700) {
    		setContentView(widthPixel < 1920 ? w1080sk : w1080);
    	} else if (widthPixel > 1200 && widthPixel < 1700) {
    		setContentView(w720);
    	} else if (widthPixel > 1000 && widthPixel < 1200) {
    		setContentView(w720sk);
    	} else {
    		setContentView(widthPixel == 960 ? w960 : base);
    	}
    }

    protected ArrayList<Integer> getScreenDimmensions()
    {
    	// Reads the size for the display's current orientation, so rotating the device swaps the
    	// two values.
    	Display display = getWindowManager().getDefaultDisplay();
    	ArrayList<Integer> retarr = new ArrayList<Integer>();
    	
    	retarr.add(display.getWidth());
    	retarr.add(display.getHeight());
    	
    	return retarr;
    }
    
        
	
	/**
	 * Expects a layout containing all six toolbar ImageViews to have been set already;
	 * findViewById returns null for any missing id.
	 */
	public void addToolbarListeners(){	
		
		//=================addtoolbar listeners==========================
		
		final ImageView imageButtonGauges = (ImageView) findViewById(R.id.imageButtonAnalog);
		final ImageView imageButtonMap = (ImageView) findViewById(R.id.imageButtonMap);
		final ImageView imageButtonParameters = (ImageView) findViewById(R.id.imageButtonParameters);
		final ImageView imageButtonSettings = (ImageView) findViewById(R.id.imageButtonSettings);
		final ImageView imageButtonVideo = (ImageView) findViewById(R.id.imageButtonCamera);
		final ImageView imageButtonFuel = (ImageView) findViewById(R.id.imageButtonFuel);
		
		imageButtonFuel.setOnTouchListener(new View.OnTouchListener() {
	        @Override
	        public boolean onTouch(View view, MotionEvent motionEvent) {
	        	
	        	// On the screen that is already showing the button ignores touches, so it neither
	        	// glows nor switches; the same rule holds for the five buttons below.
	        	if (currentActivityName.equals(STATIONS_ACTIVITY)) return false;
	            switch (motionEvent.getAction()) {
	                // Returning true on DOWN claims the gesture so the matching UP reaches this
	                // listener; the glow image gives press feedback until then.
	                case MotionEvent.ACTION_DOWN:
	                	imageButtonFuel.setImageResource(R.drawable.btn_fuel_glow);
	                    return true;
	                // UP restores the normal image and then switches screens; any other action
	                // leaves the image as it is.
	                case MotionEvent.ACTION_UP:
	                	imageButtonFuel.setImageResource(R.drawable.btn_fuel);
	                	changeToActivity(view, STATIONS_ACTIVITY); 
	                    return false;
	            }
	            return false;
	        }
	    });
		
		
		imageButtonVideo.setOnTouchListener(new View.OnTouchListener() {
	        @Override
	        public boolean onTouch(View view, MotionEvent motionEvent) {
	        	
	            if (currentActivityName.equals(VIDEO_ACTIVITY)) return false;

	            switch (motionEvent.getAction()) {
	                case MotionEvent.ACTION_DOWN:
	                	imageButtonVideo.setImageResource(R.drawable.btn_camera_glow);
	                    return true;

	                case MotionEvent.ACTION_UP:
	                	imageButtonVideo.setImageResource(R.drawable.btn_camera);
	                	changeToActivity(view, VIDEO_ACTIVITY);
	                    return false;
	            }
	            return false;
	        }
	    });		
		
		imageButtonSettings.setOnTouchListener(new View.OnTouchListener() {
	        @Override
	        public boolean onTouch(View view, MotionEvent motionEvent) {
	            if (currentActivityName.equals(SETTINGS_ACTIVITY)) return false;

	            switch (motionEvent.getAction()) {
	                case MotionEvent.ACTION_DOWN:
	                	imageButtonSettings.setImageResource(R.drawable.btn_settings_glow);
	                    return true;

	                case MotionEvent.ACTION_UP:
	                	imageButtonSettings.setImageResource(R.drawable.btn_settings);  
	                	changeToActivity(view, SETTINGS_ACTIVITY);
	                    return false;
	            }
	            return false;
	        }
	    });
		
		
		imageButtonGauges.setOnTouchListener(new View.OnTouchListener() {
	        @Override
	        public boolean onTouch(View view, MotionEvent motionEvent) {
	        	if (currentActivityName.equals(GAUGES_ACTIVITY)) return false;

	            switch (motionEvent.getAction()) {
	                case MotionEvent.ACTION_DOWN:
	                	imageButtonGauges.setImageResource(R.drawable.btn_analog_glow);
	                    return true;

	                case MotionEvent.ACTION_UP:
	                	imageButtonGauges.setImageResource(R.drawable.btn_analog);  
	                	changeToActivity(view, GAUGES_ACTIVITY);
	                    return false;
	            }
	            return false;
	        }
	    });
				
		imageButtonMap.setOnTouchListener(new View.OnTouchListener() {
	        @Override
	        public boolean onTouch(View view, MotionEvent motionEvent) {

	        	if (currentActivityName.equals(MAP_ACTIVITY)) return false;
	            switch (motionEvent.getAction()) {
	                case MotionEvent.ACTION_DOWN:
	                	imageButtonMap.setImageResource(R.drawable.btn_map_glow);
	                    return true;

	                case MotionEvent.ACTION_UP:
	                	imageButtonMap.setImageResource(R.drawable.btn_map);
	                	changeToActivity(view, MAP_ACTIVITY); 
	                    return false;
	            }
	            return false;
	        }
	    });
		
		imageButtonParameters.setOnTouchListener(new View.OnTouchListener() {
	        @Override
	        public boolean onTouch(View view, MotionEvent motionEvent) {
	        	if (currentActivityName.equals(PARAMETERS_ACTIVITY)) return false;

	            switch (motionEvent.getAction()) {
	                case MotionEvent.ACTION_DOWN:
	                	imageButtonParameters.setImageResource(R.drawable.btn_parameters_glow);
	                    return true;

	                case MotionEvent.ACTION_UP:
	                	imageButtonParameters.setImageResource(R.drawable.btn_parameters);
	                	changeToActivity(view, PARAMETERS_ACTIVITY); 
	                    return false;
	            }
	            return false;
	        }
	    });
	    //=================end addtoolbar=================================
	}
	
	
	
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Only the first press is handled, so a held back key does not open a stack of dialogs.
	    if (keyCode == KeyEvent.KEYCODE_BACK
	            && event.getRepeatCount() == 0) {
	    	// Handle the back button
	    	new AlertDialog.Builder(this)
	    	.setMessage(R.string.exit_app_message)
	    	.setTitle(R.string.exit_app_title)
	    	.setCancelable(false)
	    	.setPositiveButton(R.string.leave_app_in_background,
	    	new DialogInterface.OnClickListener() {
	    	public void onClick(DialogInterface dialog, int whichButton){
	    		// The two exit choices send their codes through sendKillCommand; nothing happens
	    		// if no kill receiver was set.
	    		sendKillCommand(MOVE_APP_BACKGROUND); 
	    	}
	    	})
	    	.setNeutralButton(R.string.finish_app,
	    	new DialogInterface.OnClickListener() {
	    	public void onClick(DialogInterface dialog, int whichButton){
	    		sendKillCommand(EXIT_APP); 
	    	}
	    	})
	    	.setNegativeButton(R.string.cancel_finish_app,
	    	new DialogInterface.OnClickListener() {
	    	public void onClick(DialogInterface dialog, int whichButton){
	    		dialog.cancel();
	    	}
	    	})
	    	.show();
	    	// Consuming the event stops the default back behaviour from finishing the screen.
	    	return true;
	    } else {
	    	return super.onKeyDown(keyCode, event);
	    }

	}
	
	
		
	/**
	 * The click sound plays before the same-screen check, so it is heard even when no switch
	 * happens; names that match none of the constants start nothing.
	 */
	public void changeToActivity(View view, String activityName){
		
		SoundEffects.getInstance().playSound(SoundEffects.BUTTON_SOUND);
		
		if (currentActivityName.equals(activityName)) return;
		
		if (activityName.equals(GAUGES_ACTIVITY)){
    		// Each branch rebuilds its intent with getIntent, so an existing screen is reordered
    		// to the front.
    		intentGauges = getIntent(getApplicationContext(), GaugeActivity.class);
    		startActivity(intentGauges);
		} else if (activityName.equals(MAP_ACTIVITY)){
    		intentMap = getIntent(getApplicationContext(), MapActivity.class);
    		startActivity(intentMap);
		} else if (activityName.equals(PARAMETERS_ACTIVITY)){
    		intentParameters = getIntent(getApplicationContext(), ParametersActivity.class);
    		startActivity(intentParameters);
		} else if (activityName.equals(SETTINGS_ACTIVITY)){
    		intentSettings = getIntent(getApplicationContext(), SettingsActivity.class);
    		startActivity(intentSettings);
		} else if (activityName.equals(VIDEO_ACTIVITY)){
			intentVideo = getIntent(getApplicationContext(), VideoActivity.class);
			startActivity(intentVideo);
		} else if (activityName.equals(STATIONS_ACTIVITY)){
			intentFuel = getIntent(getApplicationContext(), FuelStationsActivity.class);
			startActivity(intentFuel);
		}  
	}
	
	protected void saveToPrefs(String key, String value){
		// All preference helpers here share this one private file.
		SharedPreferences sp = getSharedPreferences("throttle_preferences", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // write value to preferences
        editor.putString(key, value);
        // commit writes synchronously, so the value is stored by the time the method returns.
        editor.commit();
	}

	protected String getFromPrefs(String key){
		SharedPreferences sp = getSharedPreferences("throttle_preferences", MODE_PRIVATE);
		// Absent keys yield an empty string rather than null.
		return sp.getString(key, "");
	}

	protected boolean checkIfHasSoftwareKeys(){
		// hasPermanentMenuKey exists only from Ice Cream Sandwich on; older devices are reported
		// as having no software keys.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			return hasSoftwareKeys(); 
		} else {
			return false;
		}
	}
	
	@SuppressLint("NewApi")
	private boolean hasSoftwareKeys() {
	    // A device without a hardware menu key is taken to show on-screen keys.
	    return !ViewConfiguration.get(this).hasPermanentMenuKey();       
	}

	protected String getStringResourceByName(String aString) {
		String packageName = getPackageName();
		int resId = getResources().getIdentifier(aString, "string", packageName);
		
		// getIdentifier returns 0 when no string resource has that name, and the caller then gets
		// the literal "not_found" instead of an exception.
		if (resId!=0) return getString(resId); else return "not_found";
	}
	
	public void startServiceAfterError(){
		// Drops the current binding before restarting; the database helper is touched next and any
		// failure there is only printed, so the restart goes on.
		unbindService(mServiceConnection);
		try {
			DataBaseHelper.getInstance(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// start the service explicitly, then bind again
		Intent mServiceIntent = new Intent(this, ObdGatewayService.class);
		// Starting the service explicitly lets it keep running independently of bindings;
		// bindToService then attaches this screen again with new receivers and replaces the
		// mServiceIntent field.
		startService(mServiceIntent);
		bindToService();
	}
	
	public void stopService(){
		// Stopping is delegated to the kill receiver with the STOP_SERVICE code.
		sendKillCommand(STOP_SERVICE);
    }
	
	protected Location getLastSavedLocation(){
    	// load last saved user location
    	SharedPreferences sp = getSharedPreferences("throttle_preferences", MODE_PRIVATE);
        // Keys that were never saved read as 0, so a fresh install gives a location at latitude
        // and longitude 0 with zero speed and bearing.
        Location gp = new Location("GPS");
        gp.setAltitude(sp.getFloat("___user_alt", 0.0f));
        gp.setBearing(sp.getFloat("___user_direction", 0.0f));
        gp.setLongitude(sp.getFloat("___user_lon", 0.0f));
        gp.setLatitude(sp.getFloat("___user_lat", 0.0f));
        gp.setSpeed(sp.getFloat("___user_speed", 0.0f));  
        return gp;
    }
	
	protected void releaseWakeLockIfHeld(){
        // Subclasses must assign wakeLock before calling this.
        if (wakeLock.isHeld()) wakeLock.release();
    }
	
	protected void initNotificationFromPrefs(){
    	// load last saved upper notification
    	SharedPreferences sp = getSharedPreferences("throttle_preferences", MODE_PRIVATE);
    	// Unlike getLastSavedLocation, missing keys default to non-zero values here, so the
    	// location check below passes when no position was ever saved.
    	float ulon = sp.getFloat("___user_lon", 52.0f);
    	float ulat = sp.getFloat("___user_lat", 20.0f);
        int type = sp.getInt("__throttle_notif_type", -1);
        int distance = sp.getInt("__throttle_notif_dist", -1);
        int lon = sp.getInt("__throttle_notif_lon", 0);
        int lat = sp.getInt("__throttle_notif_lat", 0);

        // The saved notification is shown only when a type above 0 was stored, the user position
        // is not exactly 0,0 and the distance is under 20000; for example type 3 at distance 500
        // is shown, while a missing type reads as -1 and hides the bar.
        if (type > 0 && (ulon!=0.0f || ulat!=0.0f) && distance < 20000){
        	RoadEvent ev = new RoadEvent();
        	ev.distance = distance;
        	ev.eventtype = type;
        	ev.lon = lon;
        	ev.lat = lat;
        	
        	ArrayList<RoadEvent> evs = new ArrayList<RoadEvent>();
        	evs.add(ev);
			
			// from this update its show
        	UpdateNotificationUI updateui = new UpdateNotificationUI(this, evs);
        	updateui.showRoadEventsNotifications(evs);
		} else {
			// Layouts without a notification bar return null and are left untouched.
			RelativeLayout notifLayout = (RelativeLayout) findViewById(R.id.notificationBar);
	    	if (notifLayout!=null){
	    		notifLayout.setVisibility(View.INVISIBLE);
	    	}
		}
    }
	
	/**
	 * Each concrete screen supplies its own handling for after the service is restarted.
	 */
	public abstract void afterServiceRestart();
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// dont forget to unregister activity!
		try{
			// The connection was normally unbound already in onPause, and unbinding it again
			// throws; that exception is swallowed so unregistering below still runs.
			unbindService(mServiceConnection);
		}
		catch (Exception e){
		}
		ActivitiesContainer.unregisterActivity(this);
	}
	
	
	@Override
	public void setKillReceiver(ResultReceiver receiver) {
		// Stored for sendKillCommand.
		killReceiver = receiver;
	}
	
	
	protected void sendKillCommand(int type){
		if (killReceiver!=null){
			Bundle bundle = new Bundle();
			// The type travels as the result code with an empty bundle; with no receiver set the
			// command is silently dropped.
			killReceiver.send(type, bundle);
		}
	}
	

}

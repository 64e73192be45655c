/*
 * Shows the list of live OBD parameters and keeps the gateway service told which extra PIDs to
 * poll. Creation picks a layout by screen width, loads the database helper and wires the toolbar
 * buttons. Each resume binds to ObdGatewayService, passing a CarDataReceiver in the bind intent,
 * then rebuilds the list from fixed entries plus the supported PIDs in the database. Each pause
 * unbinds again. The list adapter calls back through IUpdateParamsList, and those calls go on to
 * the current service connection, so binding must happen before the list is filled.
 */
package pl.galdeza.obd.readerfree.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;

import pl.galdeza.obd.commands.engine.EngineLoadObdCommand;
import pl.galdeza.obd.commands.engine.EngineRPMObdCommand;
import pl.galdeza.obd.commands.engine.SpeedObdCommand;
import pl.galdeza.obd.commands.engine.ThrottlePositionObdCommand;
import pl.galdeza.obd.commands.fuel.FuelEconomyWithMAFLHObdCommand;
import pl.galdeza.obd.commands.fuel.FuelEconomyWithMAFObdCommand;
import pl.galdeza.obd.readerfree.R;
import pl.galdeza.obd.readerfree.activities.receivers.CarDataReceiver;
import pl.galdeza.obd.readerfree.config.ObdConfig;
import pl.galdeza.obd.readerfree.gui.ParameterItemAdapter;
import pl.galdeza.obd.readerfree.io.IPostListener;
import pl.galdeza.obd.readerfree.io.IUpdateParamsList;
import pl.galdeza.obd.readerfree.io.ObdGatewayService;
import pl.galdeza.obd.readerfree.io.ObdGatewayServiceConnection;
import pl.galdeza.obd.readerfree.util.DataBaseHelper;
import pl.galdeza.obd.readerfree.util.PidInfo;
import pl.galdeza.obd.readerfree.util.SoundEffects;

public class ParametersActivity extends ScreenActivity implements IUpdateParamsList,IProgressDialogActivity{
	private CarDataReceiver carDataReceiver;
	private DataBaseHelper dbHelper;
    private IPostListener mListener = null;
    private Intent mServiceIntent = null;
    private ObdGatewayServiceConnection mServiceConnection = null;
    ArrayList<HashMap<String,String>> paramsList;
    ParameterItemAdapter adapter;
    ListView paramsListView;
    ProgressDialog progressDialog;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentActivityName = PARAMETERS_ACTIVITY;
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        // Must run before findViewById below, since every view lookup depends on the layout chosen
        // here.
        pickLayout(screenDim);
        
        if(dbHelper==null){
        	try {
				// A failure here is only printed, so dbHelper stays null.
				dbHelper = DataBaseHelper.getInstance(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
        paramsListView= (ListView) findViewById(R.id.parametersList);
        // Single choice lets the list keep one highlighted row.
        paramsListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        addToolbarListeners();
        addRefreshPidsButtonOnTouch();
    }
    
    /**
     * Chooses a layout from the first element of screenDimension, used as the width. For example,
     * 1280 falls in the 1200 to 1700 range and gets activity_parameters720. Widths of exactly
     * 1000, 1200 or 1700 match no range and get the default layout.
     */
    private void pickLayout(ArrayList<Integer> screenDimension){
    	int width = screenDimension.get(0);
    	if(width>1700){
    		setContentView(R.layout.activity_parameters1080);
    	} else if(width>1000&&width<1200){	
    		setContentView(R.layout.activity_parameters720sk);
    	} else if(width>1200&&width<1700){	
    		setContentView(R.layout.activity_parameters720);
    	} else if(width==960){
    		setContentView(R.layout.activity_parameters960);
    	}else {
    		setContentView(R.layout.activity_parameters);	
    	}
    }
    /**
     * Builds a fresh receiver, intent and connection on every call, so a rebind after a service
     * restart replaces the previous objects. BIND_AUTO_CREATE starts the service if it is not
     * already running.
     */
    private void bindToParamsService(){
    	// The receiver gets this activity so service data can reach the list.
    	carDataReceiver = new CarDataReceiver(null,this);
        mServiceIntent = new Intent(this, ObdGatewayService.class);
        // The service reads the receiver from this extra; unbindParamsService removes it again.
        mServiceIntent.putExtra("params_activity_receiver", carDataReceiver);
    	mServiceConnection = new ObdGatewayServiceConnection();      
    	mServiceConnection.setServiceListener(mListener);
        mServiceConnection.setParentIntent(mServiceIntent);
        bindService(mServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);	
    }
    
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);	
    }
	
    private void addRefreshPidsButtonOnTouch(){
    	final ImageView refreshPidsButton = (ImageView) findViewById(R.id.refreshPids);
    	refreshPidsButton.setOnTouchListener(new View.OnTouchListener() {
    		 @Override
             public boolean onTouch(View v, MotionEvent motionEvent)
             {
    			 int action = motionEvent.getAction(); 
                 // Returning true on ACTION_DOWN claims the gesture, so this listener also
                 // receives the matching ACTION_UP.
                 if (action == MotionEvent.ACTION_DOWN) {
                	 refreshPidsButton.setImageResource(R.drawable.refresh_on); 
                	 return true;
                 } else if (action == MotionEvent.ACTION_UP) {
                	 SoundEffects.getInstance().playSound(SoundEffects.BUTTON_SOUND);
                	 new AlertDialog.Builder(ParametersActivity.this)
                	    .setMessage(R.string.action_confirm_refresh_pids_title)
                	    .setTitle(R.string.action_confirm_title)
                	    .setCancelable(false)
                	    .setPositiveButton(android.R.string.ok,
                	    		new DialogInterface.OnClickListener() {
                	      public void onClick(DialogInterface dialog, int whichButton) {
                	    	  refreshPidsButton.setImageResource(R.drawable.refresh_off); 
                	    	  // The progress dialog stays open until closeDialog dismisses it.
                	    	  progressDialog =  ProgressDialog.show(ParametersActivity.this, "", getResources().getString(R.string.gauge_activity_pid_analyze));
                	    	  // After the user confirms, a refresh request is sent through the
                	    	  // inherited sendKillCommand.
                	    	  sendKillCommand(REFRESH_PIDS);
                	    	  refreshPidsButton.setImageResource(R.drawable.refresh_off);
                	      }
                	    })
                	    .setNeutralButton(android.R.string.cancel, new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog, int whichButton) {
                	    	refreshPidsButton.setImageResource(R.drawable.refresh_off);
                	      }
                	    }).show();
                 }
                 // Only ACTION_DOWN is consumed; ACTION_UP and all other actions return false
                 // after any handling above.
                 return false;
             }
        });
    	
    	final ImageView showStatsButton = (ImageView) findViewById(R.id.showStats);
    	showStatsButton.setOnTouchListener(new View.OnTouchListener() {
   		 @Override
            public boolean onTouch(View v, MotionEvent motionEvent)
            {
   			 int action = motionEvent.getAction(); 
                // Unlike the refresh button, this one plays its sound on press rather than on
                // release.
                if (action == MotionEvent.ACTION_DOWN) {
               	    SoundEffects.getInstance().playSound(SoundEffects.BUTTON_SOUND);
                	showStatsButton.setImageResource(R.drawable.stats_on); 
                	return true;
                } else if (action == MotionEvent.ACTION_UP) {
                	 new AlertDialog.Builder(ParametersActivity.this)
                	    .setMessage(R.string.action_confirm_show_stats_title)
                	    .setTitle(R.string.action_confirm_title)
                	    .setCancelable(false)
                	    .setPositiveButton(android.R.string.ok,
                	    		new DialogInterface.OnClickListener() {
                	      public void onClick(DialogInterface dialog, int whichButton) {
                	    	 showStatsButton.setImageResource(R.drawable.stats_off);
                	    	 // The icon is reset both before and after starting StatsActivity, so
                	    	 // it is off whichever way the activity switch happens.
                	    	 Intent statsIntent = getIntent(getApplicationContext(),StatsActivity.class);
                	    	 startActivity(statsIntent);
                	         showStatsButton.setImageResource(R.drawable.stats_off);
                	      }
                	    })
                	    .setNeutralButton(android.R.string.cancel, new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog, int whichButton) {
                	    	showStatsButton.setImageResource(R.drawable.stats_off);
                	      }
                	    }).show();
                }
                return false;
            }
       });
    }

    
    @Override
    public void onResume() {
	    super.onResume();
	    // Binding must come before fillParamsList, because filling calls addOtherParam, which goes
	    // through mServiceConnection.
	    bindToParamsService();
	    initNotificationFromPrefs();
	    fillParamsList();
    }
    
    @Override
    public void onPause() {
	    super.onPause();
	    // Unbinding on every pause pairs with the bind in onResume, so each visible period has
	    // exactly one binding.
	    unbindParamsService();
    }
    
    /**
     * The receiver extra is dropped first, and onActivityUnbind runs before unbindService so the
     * connection can react before the service is released.
     */
    private void unbindParamsService(){
    	if(mServiceIntent!=null) {
    		mServiceIntent.removeExtra("params_activity_receiver");
    	}
    	if(mServiceConnection!=null) {
    		mServiceConnection.onActivityUnbind();
    		unbindService(mServiceConnection);
    	}
    }
    
    @Override
    public void afterServiceRestart() {
    	bindToParamsService();
    }

	/**
	 * Rebuilds the whole list on each resume, creating a new list and adapter rather than updating
	 * the old ones.
	 */
	public void fillParamsList() {
		// Only PIDs in the supported state are loaded.
		ArrayList<PidInfo> allpids = dbHelper.getPids(PidInfo.STATE_SUPPORTED);
		paramsList = new ArrayList<HashMap<String,String>>();

		// The first eight entries are fixed: fuel consumption in four forms, RPM, speed, throttle
		// and load. They have database id -1 and are always enabled. The two average-fuel entries
		// prefix the class name with "avg_" and "avgh_" so they can be told apart from the instant
		// entry using the same command class.
		paramsList.add(createNewParam("0","2","l/100km",getResources().getString(R.string.params_activity_average_fuel),"average_fuel",ObdConfig.AVG_FUEL_CONSUMPT_TYPE,"avg_"+FuelEconomyWithMAFObdCommand.class.getName(),true,-1));
		paramsList.add(createNewParam("0","2","l/h",getResources().getString(R.string.params_activity_average_fuel),"average_fuel_lh",ObdConfig.AVG_FUEL_CONSUMPT_TYPE_LH,"avgh_"+FuelEconomyWithMAFObdCommand.class.getName(),true,-1));
		paramsList.add(createNewParam("0","2","l/100km",getResources().getString(R.string.params_activity_instant_fuel),"instant_fuel",ObdConfig.FUEL_CONSUMPT_TYPE,FuelEconomyWithMAFObdCommand.class.getName(),true,-1));
		paramsList.add(createNewParam("0","2","l/h",getResources().getString(R.string.params_activity_instant_fuel),"instant_fuel_lh",ObdConfig.FUEL_CONSUMPT_TYPE_LH,FuelEconomyWithMAFLHObdCommand.class.getName(),true,-1));
		paramsList.add(createNewParam("0","1","rpm","RPM","rpm",ObdConfig.RPM_TYPE,EngineRPMObdCommand.class.getName(),true,-1));
		paramsList.add(createNewParam("0","1","km/h",getResources().getString(R.string.params_activity_speed),"speed",ObdConfig.SPEED_TYPE,SpeedObdCommand.class.getName(),true,-1));
		paramsList.add(createNewParam("0","2","%",getResources().getString(R.string.params_activity_throttle),"throttle",ObdConfig.THROTTLE_TYPE,ThrottlePositionObdCommand.class.getName(),true,-1));
		paramsList.add(createNewParam("0","1","%",getResources().getString(R.string.params_activity_load),"load",ObdConfig.ENGINE_LOAD_TYPE,EngineLoadObdCommand.class.getName(),true,-1));
		
        // Each database PID becomes a type "0" entry whose enabled flag follows its gui_state.
        // Only enabled PIDs are sent to the service here; disabled ones appear in the list without
        // being polled.
        for (PidInfo pid : allpids) {
        	HashMap<String,String> new_param = createNewParam("0","0",pid.unit,getStringResourceByName(pid.name),pid.name,ObdConfig.OTHER_TYPE,pid.className,pid.gui_state==PidInfo.GUI_STATE_ON,pid.id);
        	paramsList.add(new_param);
        	if(pid.gui_state==PidInfo.GUI_STATE_ON)
        		addOtherParam(new_param);
        }  
        // Two identical trailing entries with type "-1" and empty unit, name and class, marked
        // disabled.
        paramsList.add(createNewParam("0","-1","","","load",-1,"",false,-1));
        paramsList.add(createNewParam("0","-1","","","load",-1,"",false,-1));

        adapter = new ParameterItemAdapter(this,paramsList,this);
		paramsListView.setAdapter(adapter);
	}
	
	/**
	 * Stores every field as a string. For example, enabled true becomes "true" and dbid -1 becomes
	 * "-1"; the code is stored as its decimal text.
	 */
	private HashMap<String,String> createNewParam(String value,String type,String unit,String name,String id,int code,String className,boolean enabled,int dbid){
		HashMap<String,String> param = new HashMap<String,String>();
    	param.put("PARAM_VALUE", value);
    	param.put("PARAM_TYPE", type);
    	param.put("PARAM_UNIT", unit);
    	param.put("PARAM_NAME", name);
    	param.put("PARAM_ID", id);
    	param.put("PARAM_DB_ID", ""+dbid);
    	param.put("PARAM_CODE", code+"");
    	param.put("PARAM_CLASS", className);
    	param.put("PARAM_ENABLED", ""+enabled);
    	return param;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This unbind sits in a try block whose exceptions are ignored, then all service
		// references are cleared.
		try {unbindService(mServiceConnection); }catch (Exception e){}
		mServiceIntent=null;
		mServiceConnection=null;
		mListener=null;
	}

	@Override
	public void addOtherParam(HashMap<String, String> param) {
		// Forwards to the connection made in the latest bindToParamsService call.
		mServiceConnection.addOtherParam(param);
	}
	@Override
	public void removeOtherParam(String paramid) {
		// Removes the entry by its id through the same connection.
		mServiceConnection.removeOtherParam(paramid);
	}
	
	@Override
	public void showProgressDialog(String messageText) {}
	
	@Override
	public void closeDialog() {
		// progressDialog is only created when a PID refresh is confirmed, so it can still be null
		// here.
		if(progressDialog!=null)
		    progressDialog.dismiss(); 	
	}
	
}

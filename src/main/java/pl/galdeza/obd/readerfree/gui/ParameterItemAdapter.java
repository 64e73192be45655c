/*
 * Backs a list of parameter rows, each a string map keyed by the KEY_PARAM_ constants. getView
 * binds a row's name, unit and value and shows an on/off switch. Touching the switch flips the
 * row's enabled flag and tells the IUpdateParamsList updater to add or remove the parameter. It
 * also stores the new GUI state through DataBaseHelper and refreshes the list. The list given to
 * the constructor is held by reference, so callers change rows in it and then call
 * notifyDataSetChanged.
 */
package pl.galdeza.obd.readerfree.gui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import pl.galdeza.obd.readerfree.R;
import pl.galdeza.obd.readerfree.io.IUpdateParamsList;
import pl.galdeza.obd.readerfree.util.DataBaseHelper;
import pl.galdeza.obd.readerfree.util.PidInfo;
import pl.galdeza.obd.readerfree.util.SoundEffects;

public class ParameterItemAdapter extends BaseAdapter {
	
	public static final int VAL_TYPE_NOFORMAT = 0;
	public static final int VAL_TYPE_INT = 1;
	public static final int VAL_TYPE_FLOAT = 2;
	int type = VAL_TYPE_NOFORMAT;
	
	 public static final String  KEY_PARAM_ID = "PARAM_ID";
	 public static final String  KEY_PARAM_NAME = "PARAM_NAME";
	 public static final String  KEY_PARAM_VALUE = "PARAM_VALUE";
	 public static final String  KEY_PARAM_UNIT = "PARAM_UNIT";
	 public static final String  KEY_PARAM_ENABLED = "PARAM_ENABLED";
	 public static final String  KEY_PARAM_CODE = "PARAM_CODE";
	 public static final String  KEY_PARAM_TYPE = "PARAM_TYPE";
	 public static final String  KEY_PARAM_DB_ID = "PARAM_DB_ID";
	 public static final String  KEY_PARAM_CLASS = "PARAM_CLASS";
	
    private Activity activity;
    private final ArrayList<HashMap<String, String>> data; 
    private static LayoutInflater inflater = null;
    String measurement;
    int currentPosition = 0;
    float value;
    HashMap<ImageView, String> touchListeners = new HashMap<ImageView, String>();
    IUpdateParamsList updater;
    
    private DataBaseHelper dbHelper;
    
    public ParameterItemAdapter(Activity activity, ArrayList<HashMap<String, String>> items, IUpdateParamsList updater) {                
         this.activity = activity;
         this.data=items;
         inflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         this.updater = updater;
         // If getInstance throws, the stack trace is printed and dbHelper stays null.
         if (dbHelper == null) {
         	try {
     			dbHelper = DataBaseHelper.getInstance(activity);
     		} catch (Exception e) {
     			e.printStackTrace();
     		}
         }
    }
    
    public ArrayList<HashMap<String, String>> getData() {
        return data;
    }    
    
    /**
     * Returning false makes every row non-selectable as a list item, so input reaches the adapter
     * only through the switch's touch listener.
     */
    public boolean isEnabled(int position) {
        return false;
    }        
    
    public int getCount() {
        return data.size();
    }

    /**
     * Returns the position itself rather than the row map; row data is reached through getData().
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }
    
    public View getView(final int position, View convertView, ViewGroup parent) {
    	
    	final View vi;
   	 	
    	// A new row view gets its holder and touch listener once. A recycled view keeps both and
    	// only receives the new row's map as the switch tag, so the listener always acts on the
    	// row currently bound.
    	if (convertView == null) {
    		
	         final LayoutInflater inflator = activity.getLayoutInflater();
	         vi = inflator.inflate(R.layout.parameter_item, null);
	         currentPosition = position;
	         final ViewHolder viewHolder = new ViewHolder();
	         viewHolder.paramSwitch = (ImageView) vi.findViewById(R.id.paramSwitch);
	         
	         // The switch's parent is the row layout, whose background shows the enabled state.
	         viewHolder.relLayout = (RelativeLayout) viewHolder.paramSwitch.getParent();
	         viewHolder.paramName = (TextView) vi.findViewById(R.id.paramName);
	         viewHolder.paramValue = (TextView) vi.findViewById(R.id.paramValue);
	         viewHolder.paramUnit = (TextView) vi.findViewById(R.id.paramUnit);
	         
	         HashMap<String, String> param_data = data.get(position);
	         
	         if (viewHolder.paramSwitch != null)
	         	viewHolder.paramSwitch.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Only ACTION_DOWN toggles the row and consumes the event; other actions
						// return false and pass on.
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							SoundEffects.getInstance().playSound(SoundEffects.SWITCH_SOUND);
							
							// the row's current parameter map is kept in the switch's tag
							HashMap<String, String> param_data = (HashMap<String, String>) viewHolder.paramSwitch.getTag();
							// The flag is stored as the text "true" or "false", and
							// Boolean.valueOf reads a missing key as false. For example, "true"
							// becomes "false", the parameter is removed from the updater by its
							// id, and the database state is set to OFF.
							boolean paramEnabled = Boolean.valueOf(param_data.get(ParameterItemAdapter.KEY_PARAM_ENABLED));
							if(paramEnabled) {
								param_data.put(ParameterItemAdapter.KEY_PARAM_ENABLED, "false");
								updater.removeOtherParam(param_data.get(KEY_PARAM_ID));
								dbHelper.updatePidGuiState(Integer.valueOf(param_data.get(KEY_PARAM_DB_ID)), PidInfo.GUI_STATE_OFF);
							} else {
								param_data.put(ParameterItemAdapter.KEY_PARAM_ENABLED, "true");
								updater.addOtherParam(param_data);
								dbHelper.updatePidGuiState(Integer.valueOf(param_data.get(KEY_PARAM_DB_ID)), PidInfo.GUI_STATE_ON);
							}
							// Rebinds the visible rows so the switch image, value and background
							// reflect the new flag.
							notifyDataSetChanged();
							return true;
						}
						return false;
					}
				});
	         vi.setTag(viewHolder);
	         viewHolder.paramSwitch.setTag(param_data);
    	} else {
    		vi = convertView;
    		((ViewHolder)(vi.getTag())).paramSwitch.setTag(data.get(position));
    	}
    	
    		HashMap<String, String> param_data = data.get(position);
     	 	
    		 final ViewHolder holder =
    	                (ViewHolder)vi.getTag();
    		 
    		 boolean paramEnabled = Boolean.valueOf(param_data.get(KEY_PARAM_ENABLED));
    		 // Integer.valueOf throws NumberFormatException if the type entry is missing or not
    		 // numeric. Only VAL_TYPE_NOFORMAT rows show the switch; other rows hide it with
    		 // INVISIBLE, which keeps its layout space.
    		 int type = Integer.valueOf(param_data.get(KEY_PARAM_TYPE));
    		 Integer.valueOf(param_data.get(KEY_PARAM_CODE));
    		 
    		 
    		 if (type == VAL_TYPE_NOFORMAT) {
    			 holder.paramSwitch.setVisibility(View.VISIBLE);
    		 } else
    			 holder.paramSwitch.setVisibility(View.INVISIBLE);
    		 holder.paramName.setText(param_data.get(KEY_PARAM_NAME));
    		 holder.paramUnit.setText(param_data.get(KEY_PARAM_UNIT));
    		 
    		 if(paramEnabled) {
    			 holder.paramSwitch.setImageResource(R.drawable.switch_on);
    			 holder.paramValue.setText(param_data.get(KEY_PARAM_VALUE));
    			 holder.relLayout.setBackgroundResource(R.drawable.parameters_on);
    		 } else {
    			 holder.paramSwitch.setImageResource(R.drawable.switch_off);
    			 // Disabled rows show "--" in place of any stored value.
    			 holder.paramValue.setText("--");
    			 holder.relLayout.setBackgroundResource(R.drawable.parameters_off);
    		 }

         return vi;
    }
    
    /**
     * Caches a row's child views in the row view's tag so that recycled rows skip findViewById.
     */
    static class ViewHolder{ 
    	protected TextView paramName;
        protected TextView paramValue;
        protected TextView paramUnit;
        protected RelativeLayout relLayout;
        protected ImageView paramSwitch;
    } 
    
}

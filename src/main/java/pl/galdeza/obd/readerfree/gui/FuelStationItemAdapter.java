/*
 * Turns a list of fuel stations, each a map of strings under the keys below, into list rows that
 * show a station icon, who added the price, distance, four fuel prices and how old the data is.
 * getView inflates a row once, keeps its child views in a ViewHolder, and fills them from the map
 * at that position on every call. Each row's edit button opens an EditPriceDialog: save writes
 * prices through DataSaveManager and has the FuelStationsActivity rebuild the list, while cancel
 * calls cancelFuelPrice. The navigation button asks for confirmation, then starts a
 * google.navigation intent for the station's coordinates.
 */
package pl.galdeza.obd.readerfree.gui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import pl.galdeza.obd.readerfree.R;
import pl.galdeza.obd.readerfree.activities.FuelStationsActivity;
import pl.galdeza.obd.readerfree.datasave.DataSaveManager;
import pl.galdeza.obd.readerfree.datasave.FuelStation;
import pl.galdeza.obd.readerfree.util.CarInfo;
import pl.galdeza.obd.readerfree.util.SoundEffects;

public class FuelStationItemAdapter extends BaseAdapter {
	
	/**
	 * Row map keys. Most of these values go through Integer.valueOf, Float.valueOf or
	 * Float.parseFloat in getView and its listeners, so they must hold numeric text; a null or
	 * non-numeric value throws there.
	 */
	public static final String KEY_STATION_ADDRESS = "STATION_ADDRESS";
	public static final String KEY_STATION_DISTANCE = "STATION_DISTANCE";
	public static final String KEY_PRICE_95 = "PRICE_95";
	public static final String KEY_PRICE_98 = "PRICE_98";
	public static final String KEY_PRICE_LPG = "PRICE_LPG";
	public static final String KEY_PRICE_ON = "PRICE_ON";
	public static final String KEY_STATION_NAME = "STATION_NAME";
	public static final String KEY_STATION_LAT = "STATION_LAT";
	public static final String KEY_STATION_LON = "STATION_LON";
	public static final String KEY_STATION_TYPE = "STATION_TYPE";
	public static final String KEY_ACTUALIZATION_TIME = "ACTUALIZATION_TIME";
	public static final String KEY_STATION_ID = "STATION_ID";
	
	private Activity activity;
	/**
	 * Backing rows, held by reference as passed to the constructor or setData; getCount reads its
	 * size directly, so it must not be null.
	 */
	private ArrayList<HashMap<String, String>> data;
	
	private DataSaveManager dsManager;
	
	private static LayoutInflater inflater = null;
	
	 public ArrayList<HashMap<String, String>> getData() {
		return data;
	}

	public void setData(ArrayList<HashMap<String, String>> data) {
		this.data = data;
	}

	public FuelStationItemAdapter(Activity nactivity, ArrayList<HashMap<String, String>> ndata) {
		data = ndata;
		activity = nactivity;
		// Used only by the edit dialog's save and cancel handlers.
		dsManager = new DataSaveManager(this.activity, "");
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the row map; callers wanting the map use
        // getData().get(position).
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    /**
     * Every row is disabled for list selection and clicks, so all interaction goes through the
     * touch listeners on each row's buttons.
     */
    public boolean isEnabled(int position){
    	return false;
    }
    
    /**
     * Same preferences file as the fuel-type setting; returns an empty string when no nick is
     * stored. Used as the sender nick only when a price was changed.
     */
    private String getNickFromPrefs(){
        SharedPreferences prefs = activity.getSharedPreferences("throttle_preferences", Context.MODE_PRIVATE);    	
        return prefs.getString("__throttle_nick" , "");
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	View vi=convertView;
        // Inflation and findViewById run only when there is no recycled view; the ViewHolder is
        // stored as the tag so later calls reuse it.
        if(convertView == null){
        	LayoutInflater inflator = activity.getLayoutInflater();
            vi = inflator.inflate(R.layout.fuel_station_item, null);
            ViewHolder viewHolder = new ViewHolder();
            
            TextView stationAddress = (TextView) vi.findViewById(R.id.itemStationAddress);
            TextView stationDistance = (TextView) vi.findViewById(R.id.stationDistance);
            TextView price95TextView = (TextView) vi.findViewById(R.id.price95TextView);
            TextView price98TextView = (TextView) vi.findViewById(R.id.price98TextView);
            TextView priceONTextView = (TextView) vi.findViewById(R.id.priceONTextView);
            TextView priceLPGTextView = (TextView) vi.findViewById(R.id.priceLPGTextView);
            TextView actualizationText = (TextView) vi.findViewById(R.id.actualizationTime);
            ImageView stationSymbol = (ImageView) vi.findViewById(R.id.dialogStationSymbol);
            ImageView naviButton = (ImageView) vi.findViewById(R.id.naviButton);
            ImageView editPriceButton = (ImageView) vi.findViewById(R.id.editPriceButton);
            ImageView fuel95symbol = (ImageView) vi.findViewById(R.id.incr95_1);
            ImageView fuel98symbol = (ImageView) vi.findViewById(R.id.fuel98symbol);
            ImageView fuelONsymbol = (ImageView) vi.findViewById(R.id.fuelONsymbol);
            ImageView fuelLPGSymbol = (ImageView) vi.findViewById(R.id.fuelLPGSymbol);
            
            SharedPreferences prefs = activity.getSharedPreferences("throttle_preferences", Context.MODE_PRIVATE);
        	
            // The fuel type is stored as text and parsed here, so it must be numeric. It is
            // applied only when a row is inflated, so recycled rows keep the icon highlights set
            // at that time.
            int fuelType = Integer.valueOf(prefs.getString("throttle_picked_fuel_type", "0"));
            if(fuelType == CarInfo.FUEL_TYPE_GASOLINE){
            	fuel95symbol.setImageResource(R.drawable.fuel_symbol_95_h);
            	fuel98symbol.setImageResource(R.drawable.fuel_symbol_98_h);
            }
            if(fuelType == CarInfo.FUEL_TYPE_DIESEL){
            	fuelONsymbol.setImageResource(R.drawable.fuel_symbol_on_h);
            }
            
            viewHolder.stationAddress = stationAddress;
            viewHolder.stationDistance = stationDistance;
            viewHolder.price95 = price95TextView;
            viewHolder.price98 = price98TextView;
            viewHolder.priceON = priceONTextView;
            viewHolder.priceLPG = priceLPGTextView;
            viewHolder.actualizationText = actualizationText;
            viewHolder.stationSymbol = stationSymbol;
            viewHolder.editPriceButton = editPriceButton;
            viewHolder.naviButton = naviButton;
            viewHolder.fuel95symbol = fuel95symbol;
            viewHolder.fuel98symbol = fuel98symbol;
            viewHolder.fuelONsymbol = fuelONsymbol;
            viewHolder.fuelLPGsymbol = fuelLPGSymbol;
            
            
            vi.setTag(viewHolder);
        }
        
        HashMap<String, String> paramData = data.get(position);
        // Works because every row view this adapter gets back was created above with a ViewHolder
        // tag.
        ViewHolder holder = (ViewHolder)vi.getTag();
        
        int type = Integer.valueOf(paramData.get(KEY_STATION_TYPE));        
        int stationSymbolRes = FuelStation.getSymbolByType(type);
                
        holder.stationSymbol.setImageResource(stationSymbolRes);
                
        // The value under the address key is shown as the name after "price added by"; null, empty
        // or the literal text "null" all show as "(anonymous)".
        String nickname = paramData.get(KEY_STATION_ADDRESS);
        if(nickname == null || nickname.length() == 0 || nickname.equals("null") )
        	nickname = "(anonymous)";
        
        holder.stationAddress.setText(activity.getResources().getString(R.string.price_added_by) + " " + nickname );
        holder.stationDistance.setText(formatDistance(Integer.valueOf(paramData.get(KEY_STATION_DISTANCE))).trim());
        // "%.2f %n" adds a space and a line separator that trim then removes, so 5.499 shows as
        // "5.50"; the decimal separator follows the default locale.
        holder.price95.setText(String.format("%.2f %n", Float.valueOf(paramData.get(KEY_PRICE_95))).trim());
        holder.price98.setText(String.format("%.2f %n", Float.valueOf(paramData.get(KEY_PRICE_98))).trim());
        holder.priceON.setText(String.format("%.2f %n", Float.valueOf(paramData.get(KEY_PRICE_ON))).trim());
        holder.priceLPG.setText(String.format("%.2f %n", Float.valueOf(paramData.get(KEY_PRICE_LPG))).trim());
        holder.actualizationText.setText(getActualizationMessage(Integer.valueOf(paramData.get(KEY_ACTUALIZATION_TIME))).trim());
        
        // Listeners are set again on every getView call, so a recycled row's buttons act on the
        // paramData and holder of its current position.
        holder.editPriceButton.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The dialog opens on ACTION_DOWN, which returns true; every other action returns
				// false.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					SoundEffects.getInstance().playSound(SoundEffects.BUTTON_SOUND);
					holder.editPriceButton.setImageResource(R.drawable.price_on);
					 // Longitude is passed before latitude in this constructor call.
					 final EditPriceDialog dialog = new EditPriceDialog(activity,
		        				Integer.valueOf(paramData.get(KEY_STATION_ID)),
		        				paramData.get(KEY_STATION_ADDRESS),
		        				Float.valueOf(paramData.get(KEY_PRICE_95)),
		        				Float.valueOf(paramData.get(KEY_PRICE_98)),
		        				Float.valueOf(paramData.get(KEY_PRICE_ON)),
		        				Float.valueOf(paramData.get(KEY_PRICE_LPG)),
		        				Integer.valueOf(paramData.get(KEY_STATION_TYPE)),
		        				Float.parseFloat(paramData.get(KEY_STATION_LON)), 
		        				Float.parseFloat(paramData.get(KEY_STATION_LAT)));
		        		    dialog.show();
		        		    
		        		    // Returning true on ACTION_DOWN keeps the later events of the gesture
		        		    // coming to this listener; the save itself runs on ACTION_UP.
		        		    dialog.saveButton.setOnTouchListener(new View.OnTouchListener() {
		        				
		        				@Override
		        				public boolean onTouch(View v, MotionEvent event) {
		        					if (event.getAction() == MotionEvent.ACTION_DOWN) {
		        						dialog.saveButton.setImageResource(R.drawable.fuel_dialog_ok);
		        					}
		        					else if(event.getAction() == MotionEvent.ACTION_UP){
		        						SoundEffects.getInstance().playSound(SoundEffects.OK_SOUND);
		        						dialog.saveButton.setImageResource(R.drawable.fuel_dialog_ok_off);
		        						dialog.dismiss();
		        						holder.editPriceButton.setImageResource(R.drawable.price_off);
		        						try {
		        							// Order: store the single price record, set the sender
		        							// nick only if a price changed, update the station's
		        							// prices, then rebuild the list. The cast needs the
		        							// adapter's activity to be a FuelStationsActivity. On
		        							// IOException the trace is printed and the list is not
		        							// rebuilt.
		        							FuelStation st = dialog.makeFuelPrices();
		        							dsManager.saveSingleFuelPrice(st);
		        							if(dialog.isPriceChanged()) st.senderNick = getNickFromPrefs();
		        							dsManager.updateStationPrices( st);
		        							
		        							((FuelStationsActivity)activity).fillStationList();
										} catch (IOException e) {
											e.printStackTrace();
										}
		        						return false;
		        					}
		        					return true;
		        				}
		        			});
		        		    // Same gesture pattern as save. The dialog's values are used here only
		        		    // for the station id, and any exception is printed while the dialog is
		        		    // still dismissed.
		        		    dialog.cancelButton.setOnTouchListener(new View.OnTouchListener() {
		        				
		        				@Override
		        				public boolean onTouch(View v, MotionEvent event) {
		        					if (event.getAction() == MotionEvent.ACTION_DOWN) {
		        						dialog.cancelButton.setImageResource(R.drawable.fuel_dialog_cancel);
		        					}
		        					if(event.getAction() == MotionEvent.ACTION_UP){
		        						SoundEffects.getInstance().playSound(SoundEffects.CANCEL_SOUND);
		        						dialog.cancelButton.setImageResource(R.drawable.fuel_dialog_cancel_off);
		        						try {
		        							FuelStation st = dialog.makeFuelPrices();
		        							dsManager.cancelFuelPrice(st.id);
										} catch (Exception e) {
											e.printStackTrace();
										}
		        						dialog.dismiss();
		        						holder.editPriceButton.setImageResource(R.drawable.price_off);
		        						return false;
		        					}
		        					return true;
		        				}
		        			});
		        		    return true;
				}
				return false;
			}
		});
        
        holder.naviButton.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					holder.naviButton.setImageResource(R.drawable.nav_on);
					SoundEffects.getInstance().playSound(SoundEffects.BUTTON_SOUND);
					new AlertDialog.Builder(activity)
			  	    .setMessage(R.string.action_confirm_navi).setTitle(R.string.action_confirm_title).setCancelable(false)
					   
					   .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int whichButton) { 
					    	holder.naviButton.setImageResource(R.drawable.nav_off);
					    	float lon = Float.parseFloat(paramData.get(KEY_STATION_LON));
					    	float lat = Float.parseFloat(paramData.get(KEY_STATION_LAT));
					    	// For lat 52.23 and lon 21.01 this gives
					    	// "google.navigation:q=52.23,21.01", using Float's default text form;
					    	// the intent goes to an app that handles that scheme.
					    	String uristr = "google.navigation:q=" + lat + "," + lon;
					    	
					    	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uristr));
					    	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					    	activity.startActivity(intent);				    	
					    }
				
					   })
					   .setNeutralButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					    // Cancel only resets the button icon.
					    public void onClick(DialogInterface dialog, int whichButton) {
					    	holder.naviButton.setImageResource(R.drawable.nav_off);
					    }
					   })
					   .show();
					return true;
				}
				return false;
			}
		});
        
    	return vi;
    }
    
    /**
     * Distance in metres: 850 gives "850 m", 2345 gives "2.35 km" (two decimals below 10 km), and
     * 15600 gives "15 km".
     */
    private String formatDistance(int dist){
    	String diststr;
    	//under 1000 meters
    	if(dist < 1000){
    		diststr = String.valueOf(dist) + " m";
    	}
    	else{
    		float fdist = dist / 1000.0f;//float km
    		if(fdist < 10){//under 10 kms
    			diststr = String.format("%.2f", fdist) + " km"; 
    		}
    		else{
    			// The int cast truncates, so 15.9 km shows as "15 km".
    			diststr = String.valueOf((int)fdist) + " km"; 
    		}
    	}
    	return diststr.trim();
    }
    static class ViewHolder {
        protected TextView stationName;
        protected TextView stationAddress;
        protected TextView stationDistance;
        protected TextView price95;
        protected TextView price98;
        protected TextView priceLPG;
        protected TextView priceON;
        protected TextView actualizationText;
        protected ImageView stationSymbol;
        protected ImageView editPriceButton;
        protected ImageView naviButton;
        protected ImageView fuel95symbol;
        protected ImageView fuel98symbol;
        protected ImageView fuelONsymbol;
        protected ImageView fuelLPGsymbol;
    }


	/**
	 * updateTime is in seconds since the epoch, matching currTime. Whole days come from integer
	 * division: a gap of 100000 s is 1 day, so the text reads "yesterday".
	 */
	private String getActualizationMessage(int updateTime) {
		String outs = activity.getResources().getString(R.string.actualization) + " ";
		
		int currTime = (int) (System.currentTimeMillis()/1000);
		int days = (currTime - updateTime)/ (24* 3600);
		
		// A negative day count, when updateTime is later than now, matches no branch, so only the
		// label and its trailing space are returned.
		if(days == 0)
			outs += activity.getResources().getString(R.string.today);
		else 
			if (days == 1)
				outs += activity.getResources().getString(R.string.yesterday);
			else
				if(days >1 && days <14){
					outs += days + " " +  activity.getResources().getString(R.string.days_ago);
				}
				else 
					if(days >= 14) 
						outs +=  activity.getResources().getString(R.string.over_2_weeks);
		
		return outs;				
	}
}

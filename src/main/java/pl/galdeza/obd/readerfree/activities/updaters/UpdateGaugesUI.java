/*
 * Updates one gauge-screen reading per instance. run switches on the type given to the
 * constructor, looks up that reading's views on the activity, turns the GWGauge needle and draws
 * the value as LCD digit images. Numeric values arrive as strings and are truncated to int, except
 * fuel consumption, which keeps two decimals through getFuelValue. The fuel case also uses the
 * average consumption and last speed passed to the five-argument constructor. The activity must
 * implement IProgressDialogActivity for every type, because it is cast before the switch.
 */
package pl.galdeza.obd.readerfree.activities.updaters;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

import pl.galdeza.obd.readerfree.R;
import pl.galdeza.obd.readerfree.activities.IProgressDialogActivity;
import pl.galdeza.obd.readerfree.config.ObdConfig;
import pl.galdeza.obd.readerfree.gui.GWGauge;

public class UpdateGaugesUI extends UpdateUI{
	
	ImageView speedImage1,speedImage2,speedImage3,
				rpmImage1,rpmImage2,rpmImage3,rpmImage4,
				averageFuelImage1,averageFuelImage2,averageFuelImage3,averageFuelImage4,
				instantFuelImage1,instantFuelImage2,instantFuelImage3,instantFuelImage4,
				loadImage1,loadImage2,loadImage3,throttleImage1,throttleImage2,throttleImage3;
	GWGauge gaugeLoad,gaugeRPM,gaugeSpeed,gaugeThrottle,gaugeTemp; 

	ArrayList <Float>instantValues = new ArrayList<Float>();
	ArrayList <Float>instantValuesLH = new ArrayList<Float>();
	ProgressDialog progressDialog = null;
	private float averageCons = 0;
	private int lastSpeed = 0;
	public UpdateGaugesUI(){
		
	}
	public UpdateGaugesUI(int ntype, String nvalueStr, Activity ngaugesActivity){
		super(ntype,nvalueStr, ngaugesActivity);
	}
	public UpdateGaugesUI(int ntype, String nvalueStr, String averageValueStr, String lastSpeedValueStr, Activity ngaugesActivity){
		super(ntype,nvalueStr,ngaugesActivity);
		// Null strings default to "0"; averageValueStr may be a decimal, but lastSpeedValueStr
		// must be an integer string or Integer.valueOf throws.
		String s = (lastSpeedValueStr == null)?"0":lastSpeedValueStr;
		averageCons = Float.valueOf((averageValueStr == null)?"0":averageValueStr);
		lastSpeed = Integer.valueOf(s);
	}
	// digits: [3] tens, [2] units, [1] tenths, [0] hundredths
	private int[] getFuelValue(float fvalue){
		int vals[] = new int[4];
		// Example: 12.34 gives tens 1, units 2, tenths 3 from (12.34-12)*10, and hundredths 4 from
		// 1234-123*10.
		vals[3] = (int)(fvalue/10);
		vals[2] = (int)(fvalue - (vals[3]*10));
		vals[1] = (int)((fvalue - (vals[3]*10 + vals[2])) *10);
		vals[0] = (int)(fvalue*100) - ((int)(fvalue*10))*10;
		// The cap applies only after the lower digits are computed from the uncapped tens, so
		// 100.0 shows 9,0,0,0.
		if(vals[3] > 9)
			vals[3] = 9;
		return vals;
		
	}
	/**
	 * Fills a three-digit LCD from left to right. allow_zero pads short values with leading zero
	 * images; otherwise the leading places are made INVISIBLE, so they keep their layout space.
	 * Values below 0 or above 999 change nothing. Example: 57 without padding hides view1 and
	 * shows 5 and 7.
	 */
	private void set3ValDisplay(int value, ImageView displayView1, ImageView displayView2,ImageView displayView3, boolean allow_zero){
		if(value>=100&&value<=999){
			displayView1.setVisibility(View.VISIBLE);
			displayView2.setVisibility(View.VISIBLE);
			displayView3.setVisibility(View.VISIBLE);
			int hundreds = value/100;
			displayView1.setImageResource(getImageNumberResource(hundreds));
			int tens = (value-(hundreds*100))/10;
			displayView2.setImageResource(getImageNumberResource(tens));
			int units = value-(hundreds*100) - (tens*10);
			displayView3.setImageResource(getImageNumberResource(units));
		}else if(value>=0&&value<10){
			if(allow_zero){
				displayView1.setVisibility(View.VISIBLE);
				displayView2.setVisibility(View.VISIBLE);
				displayView1.setImageResource(getImageNumberResource(0));
				displayView2.setImageResource(getImageNumberResource(0));
			}else{
				displayView1.setVisibility(View.INVISIBLE);
				displayView2.setVisibility(View.INVISIBLE);
			}
			displayView3.setVisibility(View.VISIBLE);
			displayView3.setImageResource(getImageNumberResource(value));
		}else if(value>=10&&value<100){
			if(allow_zero){
				displayView1.setVisibility(View.VISIBLE);
				displayView1.setImageResource(getImageNumberResource(0));
			}else
				displayView1.setVisibility(View.INVISIBLE);
			
			displayView2.setVisibility(View.VISIBLE);
			displayView3.setVisibility(View.VISIBLE);
			displayView2.setImageResource(getImageNumberResource(value/10));
			displayView3.setImageResource(getImageNumberResource(value - (value/10)*10));
		}	
		
	}
	private void setLoadDisplay(int value){
		set3ValDisplay(value, loadImage1,loadImage2,loadImage3, false);
	}
	private void setThrottleDisplay(int value){
		set3ValDisplay(value, throttleImage1, throttleImage2,throttleImage3, false);
	}
	private void setSpeedDisplay(int value){
		set3ValDisplay(value, speedImage1, speedImage2,speedImage3, false);
	}
	/**
	 * Example: 3450 splits into 3 for rpmImage1 and 450 for the zero-padded three-digit block.
	 * 2005 shows 2,0,0,5, and 800 hides rpmImage1 and shows 800. At 10000 or more, the thousands
	 * digit falls to getImageNumberResource's default.
	 */
	private void setRPMDisplay(int value){
		int thousand = value / 1000;
		int hundreds = value - (thousand * 1000);
		set3ValDisplay(hundreds,  rpmImage2, rpmImage3,rpmImage4, true);
		if(value>=1000){
			rpmImage1.setVisibility(View.VISIBLE);
			rpmImage1.setImageResource(getImageNumberResource(thousand));
		}else
			rpmImage1.setVisibility(View.INVISIBLE);
	}
	private void setAverageConsumptionDisplay(float averageFuel)
	{
		// Image1 to Image4 take tens, units, tenths and hundredths; unlike set3ValDisplay, no
		// place is ever hidden.
		int fvals[] = getFuelValue(averageFuel);
		averageFuelImage1.setImageResource(getImageNumberResource(fvals[3]));
		averageFuelImage2.setImageResource(getImageNumberResource(fvals[2]));
		averageFuelImage3.setImageResource(getImageNumberResource(fvals[1]));
		averageFuelImage4.setImageResource(getImageNumberResource(fvals[0]));
	}
	private void setInstantConsumptionDisplay(float instantFuel)
	{
		int fvals[] = getFuelValue(instantFuel);
		instantFuelImage1.setImageResource(getImageNumberResource(fvals[3]));
		instantFuelImage2.setImageResource(getImageNumberResource(fvals[2]));
		instantFuelImage3.setImageResource(getImageNumberResource(fvals[1]));
		instantFuelImage4.setImageResource(getImageNumberResource(fvals[0]));
	}
	/**
	 * Maps 0 to 9 to their LCD drawables; any other number falls back to lcd0.
	 */
	private int getImageNumberResource(int nr){
		int image_number =R.drawable.lcd0 ;
		switch (nr) {
		case 0:
			image_number = R.drawable.lcd0;
			break;
		case 1:
			image_number = R.drawable.lcd1;
			break;
		case 2:
			image_number = R.drawable.lcd2;
			break;
		case 3:
			image_number = R.drawable.lcd3;
			break;
		case 4:
			image_number = R.drawable.lcd4;
			break;
		case 5:
			image_number = R.drawable.lcd5;
			break;
		case 6:
			image_number = R.drawable.lcd6;
			break;
		case 7:
			image_number = R.drawable.lcd7;
			break;
		case 8:
			image_number = R.drawable.lcd8;
			break;
		case 9:
			image_number = R.drawable.lcd9;
			break;
		default:
			break;
		}
		return image_number;
	}
	private void resetAll(){
			setLoadDisplay(0);
			setSpeedDisplay(0);
			setRPMDisplay(0);
			setAverageConsumptionDisplay(0);
			setInstantConsumptionDisplay(0);	
			setThrottleDisplay(0);
	}
	public void run(){
		IProgressDialogActivity progressAct=(IProgressDialogActivity)activity;
		switch(type){
		case ObdConfig.RPM_TYPE:
				// Views are looked up on each run because the view fields of a new instance start
				// null.
				rpmImage1 = (ImageView)activity.findViewById(R.id.rpmImage1);
				rpmImage2 = (ImageView)activity.findViewById(R.id.rpmImage2);
				rpmImage3 = (ImageView)activity.findViewById(R.id.rpmImage3);
				rpmImage4 = (ImageView)activity.findViewById(R.id.rpmImage4);
				gaugeRPM = (GWGauge)activity.findViewById(R.id.gwgGaugeRPM);
				// Double.parseDouble followed by the int cast truncates, so "72.9" gives 72; a
				// non-numeric string throws NumberFormatException.
				gaugeRPM.changeNeedleDegree((int)Double.parseDouble(valueStr));	
				setRPMDisplay((int)Double.parseDouble(valueStr));
			break;
		case ObdConfig.SPEED_TYPE:
				speedImage1 = (ImageView)activity.findViewById(R.id.speedImage1);
				speedImage2 = (ImageView)activity.findViewById(R.id.speedImage2);
				speedImage3 = (ImageView)activity.findViewById(R.id.speedImage3);
				gaugeSpeed = (GWGauge)activity.findViewById(R.id.gwgGaugeSpeed);
				lastSpeed = (int)Double.parseDouble(valueStr);
				gaugeSpeed.changeNeedleDegree(lastSpeed);
				setSpeedDisplay((int)Double.parseDouble(valueStr));
		  break;
		case ObdConfig.ENGINE_LOAD_TYPE:
			loadImage1 = (ImageView)activity.findViewById(R.id.loadImage1);
			loadImage2 = (ImageView)activity.findViewById(R.id.loadImage2);
			loadImage3 = (ImageView)activity.findViewById(R.id.loadImage3);
			gaugeLoad = (GWGauge)activity.findViewById(R.id.gwgGaugeLoad);
			
			gaugeLoad.changeNeedleDegree((int)Double.parseDouble(valueStr));	
			setLoadDisplay((int)Double.parseDouble(valueStr));
			break;
		case ObdConfig.THROTTLE_TYPE:
			throttleImage1 = (ImageView)activity.findViewById(R.id.throttleImage1);
			throttleImage2 = (ImageView)activity.findViewById(R.id.throttleImage2);
			throttleImage3 = (ImageView)activity.findViewById(R.id.throttleImage3);
			gaugeThrottle = (GWGauge)activity.findViewById(R.id.gwgGaugeThrottle);
			gaugeThrottle.changeNeedleDegree((int)Double.parseDouble(valueStr));	
			setThrottleDisplay((int)Double.parseDouble(valueStr));
			break;
		case ObdConfig.FUEL_CONSUMPT_TYPE:
				instantFuelImage1 = (ImageView)activity.findViewById(R.id.instantFuelImage1);
				instantFuelImage2 = (ImageView)activity.findViewById(R.id.instantFuelImage2);
				instantFuelImage3 = (ImageView)activity.findViewById(R.id.instantFuelImage3);
				instantFuelImage4 = (ImageView)activity.findViewById(R.id.instantFuelImage4);
				averageFuelImage1 = (ImageView)activity.findViewById(R.id.averageFuelImage1);
				averageFuelImage2 = (ImageView)activity.findViewById(R.id.averageFuelImage2);
				averageFuelImage3 = (ImageView)activity.findViewById(R.id.averageFuelImage3);
				averageFuelImage4 = (ImageView)activity.findViewById(R.id.averageFuelImage4);
				float fval = Float.parseFloat(valueStr);
				// Readings outside 0 to 25 leave the instant and average digits and the unit
				// images unchanged.
				if(fval<=25.0f && fval>=0){
					setInstantConsumptionDisplay(fval);
					// A last speed of 0 selects fuel_unit_02 for both units; any other speed
					// selects fuel_unit_01.
					if(lastSpeed==0){
						((ImageView)activity.findViewById(R.id.fuelUnitInstant)).setImageResource(R.drawable.fuel_unit_02);
						((ImageView)activity.findViewById(R.id.fuelUnitAverage)).setImageResource(R.drawable.fuel_unit_02);
					}
						else{
							((ImageView)activity.findViewById(R.id.fuelUnitInstant)).setImageResource(R.drawable.fuel_unit_01);
							((ImageView)activity.findViewById(R.id.fuelUnitAverage)).setImageResource(R.drawable.fuel_unit_01);
						}
						
					setAverageConsumptionDisplay(averageCons);  // average_cons must be provided
				}
				
			  break;	
		case ObdConfig.FUEL_CONSUMPT_TYPE_LH:
				Float.parseFloat(valueStr);
				break;
		case ObdConfig.START_PID_ANALYZE:
			   // Shows the progress dialog with the PID-analysis text from resources;
			   // STOP_PID_ANALYZE closes it.
			   progressAct.showProgressDialog(activity.getResources().getString(R.string.gauge_activity_pid_analyze));
			break;
		case ObdConfig.STOP_PID_ANALYZE:
			 	progressAct.closeDialog();
			break;
		default:
				break;
		}
	}
}

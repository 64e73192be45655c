/*
 * Pushes altitude, location and engine state from a bundle onto a MapActivity's map screen.
 */
package pl.galdeza.obd.readerfree.activities.updaters;

import android.app.Activity;
import android.os.Bundle;

import pl.galdeza.obd.readerfree.R;
import pl.galdeza.obd.readerfree.activities.MapActivity;
import pl.galdeza.obd.readerfree.config.ObdConfig;
import pl.galdeza.obd.readerfree.gui.GWCompass;
import pl.galdeza.obd.readerfree.gui.GWVerticalGauge;

public class UpdateMapUI extends UpdateUI{
	private GWVerticalGauge gwAltimeter;
	private GWCompass gwCompass;
	public UpdateMapUI(Activity nactivity, Bundle nbundle){
		super(nactivity, nbundle);
	}
	public void run(){
		MapActivity mapactivity = (MapActivity)activity;
		gwAltimeter = (GWVerticalGauge)activity.findViewById(R.id.Altimeter);
		// A null bundle changes nothing beyond the altimeter lookup.
		if(bundle!=null ){
			// Bundle.getFloat returns 0 for a missing key, so an absent or zero altitude also
			// skips the location update; lon is passed before lat.
			if(bundle.getFloat("alt")!=0){
				gwAltimeter.setCurrentValue((int)bundle.getFloat("alt"));
				mapactivity.reinitUserLocation(bundle.getFloat("lon"), bundle.getFloat("lat"));
			}
			
			
			// Any nonzero engine state calls engineOnWhenOnMap; only ENGINE_STATE_ON also calls
			// engineOnWhenFindCarEnabled first.
			if(bundle.getInt("engine_state")!=0){
				if(bundle.getInt("engine_state")==ObdConfig.ENGINE_STATE_ON)
					mapactivity.engineOnWhenFindCarEnabled();
				mapactivity.engineOnWhenOnMap();	
			}
			
			
		
		}
		

	

	}
}

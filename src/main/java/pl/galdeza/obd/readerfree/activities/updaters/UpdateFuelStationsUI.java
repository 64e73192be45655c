/*
 * Hands a list of fuel stations to a FuelStationsActivity, whose fillStationList shows it when run
 * executes.
 */
package pl.galdeza.obd.readerfree.activities.updaters;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;

import pl.galdeza.obd.readerfree.activities.FuelStationsActivity;
import pl.galdeza.obd.readerfree.datasave.FuelStation;

public class UpdateFuelStationsUI extends UpdateUI{
	ArrayList<FuelStation> fuelStations;
	public UpdateFuelStationsUI(Activity nactivity, ArrayList<FuelStation> nstations){
		activity= nactivity;
		fuelStations = nstations;
	}
	
	/**
	 * Leaves fuelStations null, so run passes null to fillStationList.
	 */
	public UpdateFuelStationsUI(Activity nactivity, Bundle nbundle){
		super(nactivity, nbundle);
	}
	public void run(){
		FuelStationsActivity fact = (FuelStationsActivity)activity;
		fact.fillStationList(fuelStations);
	}
}

/*
 * Opens the fuel-price edit dialog for the station described in the bundle and wires its save and
 * cancel buttons through touch listeners. Save plays a sound, dismisses the dialog, stores a
 * single price entry and updates the station's prices, adding the user's nick only when a price
 * changed. Cancel tells the save manager to cancel the fuel price for the station. Both paths then
 * clear the stored "__price_dialog_shown" flag.
 */
package pl.galdeza.obd.readerfree.activities.updaters;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;

import pl.galdeza.obd.readerfree.R;
import pl.galdeza.obd.readerfree.datasave.DataSaveManager;
import pl.galdeza.obd.readerfree.datasave.FuelStation;
import pl.galdeza.obd.readerfree.gui.EditPriceDialog;
import pl.galdeza.obd.readerfree.util.SoundEffects;

public class UpdateShowFuelPriceDialogUI extends UpdateUI {
		
	/**
	 * Uses the base no-argument constructor and sets the two fields directly.
	 */
	public UpdateShowFuelPriceDialogUI(Activity activity, Bundle bundle) {
		this.activity = activity;
		this.bundle = bundle;
	}
	
	@Override
	public void run() {
		// Missing bundle keys read as 0, so a bundle without stationId opens no dialog; the
		// localized prompt goes in as the address argument.
		startFuelPriceDialog(bundle.getInt("stationId"), activity.getResources().getString(R.string.message_fill_prices), bundle.getFloat("price95"), bundle.getFloat("price98"), bundle.getFloat("priceON"), bundle.getFloat("priceLPG"), bundle.getInt("stationType"));
	}
	
	private void setPriceDialogShown(boolean isShown) {
		SharedPreferences sharedPref = activity.getSharedPreferences("throttle_preferences", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putBoolean("__price_dialog_shown", isShown);
		editor.commit();
	}
	
	/**
	 * Returns an empty nick when none has been saved.
	 */
	private String getNickFromPrefs() {
		SharedPreferences sharedPref = activity.getSharedPreferences("throttle_preferences", Activity.MODE_PRIVATE);
		return sharedPref.getString("__throttle_nick", "");
	}
	
	private void startFuelPriceDialog(final int stationId, String address, final float price95, final float price98, final float priceON, final float priceLPG, final int stationType) {
		// Ids of 0 or below show nothing and leave the shown flag as it is.
		if(stationId>0) {
			// Declared final because both touch listeners capture it.
			final DataSaveManager dsManager = new DataSaveManager(activity,"");
			final EditPriceDialog dialog = new EditPriceDialog(activity, stationId, address, price95,price98,priceON,priceLPG, stationType, 0f, 0f);
			dialog.show();
			
				dialog.saveButton.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						 // ACTION_DOWN only swaps to the pressed image and falls through to return
						 // true, which keeps ACTION_UP coming to this listener.
						 switch (event.getAction()) {
					        case MotionEvent.ACTION_DOWN:
					        	dialog.saveButton.setImageResource(R.drawable.fuel_dialog_ok);
					            break;
					        case MotionEvent.ACTION_UP:
					        	SoundEffects.getInstance().playSound(SoundEffects.OK_SOUND);
					        	dialog.saveButton.setImageResource(R.drawable.fuel_dialog_ok_off);
					        	dialog.dismiss();
					            // save the single price entry and update the station's current prices
					        	try {
									FuelStation st = dialog.makeFuelPrices();
									dsManager.saveSingleFuelPrice(dialog.makeFuelPrices());
									// The nick is attached only when the user altered a price.
									if(dialog.isPriceChanged()) {
										st.senderNick = getNickFromPrefs();
									}
									dsManager.updateStationPrices(st);
								} catch (IOException e) {
									e.printStackTrace();
								}
					        	setPriceDialogShown(false);
					            return false;
					    }
						 
						 return true;
					}
				});
				
				dialog.cancelButton.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						 switch (event.getAction()) {
					        case MotionEvent.ACTION_DOWN:
					        	dialog.cancelButton.setImageResource(R.drawable.fuel_dialog_cancel);
					            break;
					        case MotionEvent.ACTION_UP:
					        	SoundEffects.getInstance().playSound(SoundEffects.CANCEL_SOUND);
					        	dialog.cancelButton.setImageResource(R.drawable.fuel_dialog_cancel_off);
					        	dialog.dismiss();
					        	// Passes the station id to the save manager's cancelFuelPrice.
					        	dsManager.cancelFuelPrice(stationId);
					        	setPriceDialogShown(false);
					            return false;
					    }
						 
						 return true;
					}
				});
			}
	}
}

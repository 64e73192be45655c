/*
 * Shows the fuel station list each time a result arrives. The stations come from the database
 * helper, not from the result, so the result code and bundle are ignored.
 */
package pl.galdeza.obd.readerfree.activities.receivers;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import pl.galdeza.obd.readerfree.activities.updaters.UpdateFuelStationsUI;
import pl.galdeza.obd.readerfree.util.DataBaseHelper;

/**
 * Result receiver for displaying fuel stations
 */
public class FuelStationsReceiver extends ThrottleResultReceiver
{
  private DataBaseHelper dbHelper;


  public FuelStationsReceiver(Handler handler, Activity activ)
  {
    super(handler, activ);

    // The helper is fetched once per receiver. If getInstance throws, the exception is printed and
    // the field stays null.
    if (dbHelper == null) {
      try {
        dbHelper = DataBaseHelper.getInstance(activ);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
  }


  @Override
  protected void onReceiveResult(int resultCode, Bundle resultData)
  {
    activity.runOnUiThread(new UpdateFuelStationsUI(activity, dbHelper.getFuelStations()));
  }
}

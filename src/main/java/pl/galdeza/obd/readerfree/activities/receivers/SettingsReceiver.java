/*
 * Forwards every result, whatever its code, to the activity's UI thread as a settings updater
 * built from the result bundle.
 */
package pl.galdeza.obd.readerfree.activities.receivers;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import pl.galdeza.obd.readerfree.activities.updaters.UpdateSettingsUI;

public class SettingsReceiver extends ThrottleResultReceiver
{
  public SettingsReceiver(Handler handler, Activity activ)
  {
    super(handler, activ);
  }


  @Override
  protected void onReceiveResult(int resultCode, Bundle resultData)
  {
    activity.runOnUiThread(new UpdateSettingsUI(resultData, activity));
  }
}

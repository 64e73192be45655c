/*
 * Stores an activity and bundle through the base constructor; its run does nothing when posted.
 */
package pl.galdeza.obd.readerfree.activities.updaters;

import android.app.Activity;
import android.os.Bundle;

public class UpdateRestartService extends UpdateUI {

	public UpdateRestartService(Activity activity, Bundle bundle) {
		super(activity,bundle);
	}

	@Override
	public void run() {
		
	}
}

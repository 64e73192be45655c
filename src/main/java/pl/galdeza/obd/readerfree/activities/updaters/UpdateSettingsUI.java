/*
 * Keeps a bundle and activity in the base fields; run performs no action.
 */
package pl.galdeza.obd.readerfree.activities.updaters;

import android.app.Activity;
import android.os.Bundle;

public class UpdateSettingsUI extends UpdateUI {

	public UpdateSettingsUI(Bundle bundle, Activity activity) {
		super(bundle, activity);
	}

	@Override
	public void run() {
		
	}
}

/*
 * Base Runnable for UI updates. Each constructor fills a subset of the activity, bundle, type,
 * class name and value fields. Subclasses read the fields their own constructor set and override
 * run; this run does nothing.
 */
package pl.galdeza.obd.readerfree.activities.updaters;

import android.app.Activity;
import android.os.Bundle;

public class UpdateUI implements Runnable {
	protected Activity activity;
	protected String className;
	protected String valueStr;
	/**
	 * Selector that UpdateParamsUI's run switches on.
	 */
	protected int type;
	protected Bundle bundle;
	
	public UpdateUI() {}
	
	public UpdateUI(Activity activity, Bundle bundle) {
		this.activity = activity;
		this.bundle = bundle;
	}

	public UpdateUI(int type, String className, String valueStr, Activity activity) {
		setValues(type, valueStr, activity);
		this.className = className;
	}

	public UpdateUI(int type, String valueStr, Activity activity) {
		setValues(type, valueStr, activity);
	}

	public UpdateUI(Bundle bundle, Activity activity) {
		this.bundle = bundle;
		this.activity = activity;
	}

	/**
	 * Shared by both value constructors; it is public, so callers can also reassign these fields
	 * on an existing instance.
	 */
	public void setValues(int type, String valueStr, Activity activity) {
		this.valueStr = valueStr;
		this.type = type;
		this.activity = activity;
	}

	@Override
	public void run() {
		
	}
}

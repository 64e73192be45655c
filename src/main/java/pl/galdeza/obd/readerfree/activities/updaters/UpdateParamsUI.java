/*
 * Applies one update to the parameters screen according to type. The start type shows a progress
 * dialog, and the stop type closes it and fills the list. Any other type copies bundle values into
 * the list adapter's rows and redraws them. The activity must implement IProgressDialogActivity,
 * and must be a ParametersActivity for the stop case.
 */
package pl.galdeza.obd.readerfree.activities.updaters;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import java.util.HashMap;

import pl.galdeza.obd.readerfree.R;
import pl.galdeza.obd.readerfree.activities.IProgressDialogActivity;
import pl.galdeza.obd.readerfree.activities.ParametersActivity;
import pl.galdeza.obd.readerfree.config.ObdConfig;
import pl.galdeza.obd.readerfree.gui.ParameterItemAdapter;

public class UpdateParamsUI extends UpdateUI {
	
	private ListView paramsList;

	/**
	 * Leaves the bundle unset; the default branch of run reads it, and only the bundle constructor
	 * supplies one.
	 */
	public UpdateParamsUI(int type, String className, String valueStr,
			Activity activity) {
		super(type, className, valueStr, activity);
		paramsList = (ListView) this.activity.findViewById(R.id.parametersList);
	}
	
	public UpdateParamsUI(int type, Bundle bundle, Activity activity) {
		super(bundle, activity);
		this.type = type;
		paramsList = (ListView) this.activity.findViewById(R.id.parametersList);
	}

	@Override
	public void run() {
		IProgressDialogActivity iPrAct = (IProgressDialogActivity) activity;
		switch(type) {
			case ObdConfig.START_PID_ANALYZE:
				iPrAct.showProgressDialog(activity.getResources().getString(R.string.gauge_activity_pid_analyze));
				break;

			case ObdConfig.STOP_PID_ANALYZE:
				// analysis finished: close the progress dialog and load the list
				iPrAct.closeDialog();
				((ParametersActivity) activity).fillParamsList();
				break;
			default:
				// Each row is a map: PARAM_CLASS names the bundle key that holds the row's value,
				// and PARAM_VALUE is the text shown.
				ParameterItemAdapter listAdapter = (ParameterItemAdapter) this.paramsList.getAdapter();
				for(HashMap<String,String> hashMap : listAdapter.getData()) {
					// A missing or non-numeric PARAM_TYPE makes parseInt throw
					// NumberFormatException.
					int valtype = Integer.parseInt(hashMap.get("PARAM_TYPE"));
					
					String value = bundle.getString(hashMap.get("PARAM_CLASS")); 
					// Rows with no value in this bundle keep their previous text.
					if(value != null) {
						// values of type 2 are shown with two decimals
						if( valtype == ParameterItemAdapter.VAL_TYPE_FLOAT ) {
							float valf = Float.valueOf(value);
							// e.g. "12.3456" → "12.35", using the default locale's decimal
							// separator.
							value = String.format("%.2f", valf );
						}
						hashMap.put("PARAM_VALUE", value);
					}
				}
				// Makes the list redraw with the edited row maps.
				listAdapter.notifyDataSetChanged();
		}
	}
}

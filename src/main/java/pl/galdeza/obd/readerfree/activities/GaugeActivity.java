/*
 * Shows the gauge screen, starts ObdGatewayService with a CarDataReceiver for its values, and
 * implements the progress dialog calls of IProgressDialogActivity.
 */
package pl.galdeza.obd.readerfree.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import pl.galdeza.obd.readerfree.R;
import pl.galdeza.obd.readerfree.activities.receivers.CarDataReceiver;
import pl.galdeza.obd.readerfree.io.ObdGatewayService;

/**
 * Analog gauges for RPM, speed, load and throttle with digit displays, and the instant and
 * average fuel consumption. The service sends this screen its values through the
 * "main_activity_receiver" it is started with.
 */
public class GaugeActivity extends ScreenActivity implements IProgressDialogActivity {

	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentActivityName = GAUGES_ACTIVITY;
		// Must come before setContentViewForWidth, because window features cannot be requested
		// after content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentViewForWidth(R.layout.activity_gauge, R.layout.activity_gauge720, R.layout.activity_gauge720sk,
				R.layout.activity_gauge960, R.layout.activity_gauge1080, R.layout.activity_gauge1080sk);
		addToolbarListeners();
		// The service is started, not bound, here and again after a service restart; each start
		// sends a new receiver.
		startGaugesService();
	}

	/** The service takes the main receiver only from a start intent. */
	private void startGaugesService() {
		Intent intent = new Intent(this, ObdGatewayService.class);
		intent.putExtra("main_activity_receiver", new CarDataReceiver(null, this));
		startService(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		initNotificationFromPrefs();
	}

	@Override
	public void afterServiceRestart() {
		startGaugesService();
	}

	@Override
	public void showProgressDialog(String messageText) {
		// Keeps the latest dialog so that closeDialog can dismiss it.
		progressDialog = ProgressDialog.show(this, "", messageText);
	}

	@Override
	public void closeDialog() {
		// The dialog is null until showProgressDialog has run once, so closing before any dialog
		// has been shown does nothing.
		if (progressDialog != null)
			progressDialog.dismiss();
	}
}

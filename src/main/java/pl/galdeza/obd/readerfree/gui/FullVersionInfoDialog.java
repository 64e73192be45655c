/*
 * A full-screen dialog with a single button that closes it.
 */
package pl.galdeza.obd.readerfree.gui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import pl.galdeza.obd.readerfree.R;

/**
 * Tells the user that finding the parked car is a feature of the full version.
 */
public class FullVersionInfoDialog extends Dialog {

	public FullVersionInfoDialog(Context context) {
		super(context, R.style.full_screen_dialog);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features cannot be requested once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_full_version);
		((Button) findViewById(R.id.fullVersionDialogClose)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button only dismisses the dialog; there is no other action or result.
				dismiss();
			}
		});
	}
}

/*
 * Shows a full-screen grid of station icons and, when one is tapped, records a new fuel station at
 * the user's last stored position. onCreate inflates the layout, walks the icon container to give
 * every ImageView a touch listener, then builds the DataSaveManager those listeners write through.
 * On release the icon's view id is mapped to a station type, the station is saved and added, and
 * the dialog closes.
 */
package pl.galdeza.obd.readerfree.gui;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.util.ArrayList;

import pl.galdeza.obd.readerfree.R;
import pl.galdeza.obd.readerfree.datasave.DataSaveManager;
import pl.galdeza.obd.readerfree.datasave.FuelStation;
import pl.galdeza.obd.readerfree.util.SoundEffects;

public class AddStationDialog extends Dialog {

	RelativeLayout iconsTableLayout;
	DataSaveManager dsManager;

	/**
	 * Private preference file read by the constructor and the listeners: it supplies the device
	 * id, the stored coordinates and the nick.
	 */
	SharedPreferences prefs = null;

	public AddStationDialog(Context context) {
		super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);

		prefs = getContext().getSharedPreferences("throttle_preferences",
				Context.MODE_PRIVATE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_station_layout);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		iconsTableLayout = (RelativeLayout) findViewById(R.id.stationsTableLayout);

		addSymbolsListeners();
		addCloseButtonListener();

		// Created after the listeners are attached, which works because touches are handled only
		// after onCreate returns; the id falls back to "12345" when none is stored.
		dsManager = new DataSaveManager(getContext(), prefs.getString(
				"throttle_android_id", "12345"));

	}

	private void addCloseButtonListener() {

		Button button = (Button) findViewById(R.id.addStationDialogCloseButton);

		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				SoundEffects.getInstance().playSound(SoundEffects.CANCEL_SOUND);
				dismiss();
			}
		});

	}

	private void addSymbolsListeners() {

		ArrayList<View> allSymbols = getAllChildren(iconsTableLayout);

		// Only ImageView entries get listeners, so the container groups that getAllChildren also
		// returns are skipped.
		for (View v : allSymbols) {
			if (v instanceof ImageView) {
				v.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {

						// ACTION_DOWN falls through to the final return true, which keeps the
						// gesture coming here so ACTION_UP arrives.
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							v.setBackgroundColor(Color.WHITE);
						}
						if (event.getAction() == MotionEvent.ACTION_UP) {
							SoundEffects.getInstance().playSound(SoundEffects.OK_SOUND);
							v.setBackgroundColor(Color.BLACK);

							// Defaults 20.0 lon and 52.0 lat apply when no position has been
							// stored.
							float lon = prefs.getFloat("___user_lon", 20.0f);
							float lat = prefs.getFloat("___user_lat", 52.0f);

							try {// add new data

								int type = FuelStation.FuelStationsIconsTypes.get(v
										.getId());
								// The file save runs first; if it throws IOException,
								// addNewStation is skipped, the trace is printed and the dialog
								// still closes.
								dsManager.saveNewStationFile(lon, lat, type);
								dsManager.addNewStation(lon, lat, type, prefs.getString(
										"__throttle_nick", null));

							} catch (IOException e) {
								e.printStackTrace();
							}

							dismiss();
							return false;
						}

						return true;
					}

				});
			}

		}

	}

	/**
	 * A leaf yields a one-element list. For a group, each child adds the group itself and then the
	 * child's subtree, so a group with three children appears three times and a group with no
	 * children yields an empty list.
	 */
	private ArrayList<View> getAllChildren(View v) {

		if (!(v instanceof ViewGroup)) {
			ArrayList<View> viewArrayList = new ArrayList<View>();
			viewArrayList.add(v);
			return viewArrayList;
		}

		ArrayList<View> result = new ArrayList<View>();

		ViewGroup viewGroup = (ViewGroup) v;
		for (int i = 0; i < viewGroup.getChildCount(); i++) {

			View child = viewGroup.getChildAt(i);

			ArrayList<View> viewArrayList = new ArrayList<View>();
			viewArrayList.add(v);
			viewArrayList.addAll(getAllChildren(child));

			result.addAll(viewArrayList);
		}
		return result;
	}

}

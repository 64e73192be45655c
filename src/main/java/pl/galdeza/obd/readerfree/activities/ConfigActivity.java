/*
 * Static helpers, holding no state, that turn stored preference strings and switches into numbers
 * and into the list of commands to poll.
 */
package pl.galdeza.obd.readerfree.activities;

import java.util.ArrayList;

import android.content.SharedPreferences;

import pl.galdeza.obd.commands.ObdCommand;
import pl.galdeza.obd.readerfree.config.ObdConfig;

/**
 * Reads the OBD reader's settings from the default shared preferences, with ObdConfig's values
 * as defaults.
 */
public class ConfigActivity {

	public static final String UPDATE_PERIOD_KEY = "update_period_preference";
	public static final String VOLUMETRIC_EFFICIENCY_KEY = "volumetric_efficiency_preference";
	public static final String ENGINE_DISPLACEMENT_KEY = "engine_displacement_preference";
	public static final int DEFAULT_UPDATE_PERIOD = 4;

	/** Seconds between two readings. */
	public static int getUpdatePeriod(SharedPreferences prefs) {
		// The values are stored as strings and parsed here, so a stored value that is not a number
		// throws NumberFormatException; the defaults are turned into strings to match.
		return Integer.parseInt(prefs.getString(UPDATE_PERIOD_KEY, "" + DEFAULT_UPDATE_PERIOD));
	}

	/** Volumetric efficiency on a 0-100 scale. */
	public static float getVolumetricEfficieny(SharedPreferences prefs) {
		return Float.parseFloat(prefs.getString(VOLUMETRIC_EFFICIENCY_KEY, "" + ObdConfig.VOLUMETRIC_EFFICIENCY));
	}

	/** Engine displacement in cm3. */
	public static float getEngineDisplacement(SharedPreferences prefs) {
		return Float.parseFloat(prefs.getString(ENGINE_DISPLACEMENT_KEY, "" + ObdConfig.ENGINE_DISPLACEMENT));
	}

	/** The commands of ObdConfig.getCommands() that are not switched off (key: the command's name). */
	public static ArrayList<ObdCommand> getObdCommands(SharedPreferences prefs) {
		ArrayList<ObdCommand> commands = new ArrayList<ObdCommand>();
		for (ObdCommand cmd : ObdConfig.getCommands()) {
			// A command with no stored switch counts as on. Its name is the key, so commands that
			// share a name share one switch, while each FuelTrim bank name gets its own.
			if (prefs.getBoolean(cmd.getName(), true)) {
				commands.add(cmd);
			}
		}
		return commands;
	}
}

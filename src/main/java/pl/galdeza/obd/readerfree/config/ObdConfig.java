/*
 * Central store of app-wide constants plus a few mutable static settings, and a factory for the
 * full list of OBD commands. The constants are plain int, float and String codes that other code
 * compares against. The mutable statics (CurrentFuelType, CurrentObdProtocol,
 * FuelConsumptionCalculationType, AvailableCommands) are shared across the process and start
 * empty, null or 0 until some caller sets them. getCommands builds a fresh command list on every
 * call, so nothing here keeps command state between calls.
 */
package pl.galdeza.obd.readerfree.config;

import java.util.ArrayList;

import pl.galdeza.obd.commands.ObdCommand;
import pl.galdeza.obd.commands.control.CommandEquivRatioObdCommand;
import pl.galdeza.obd.commands.control.DtcNumberObdCommand;
import pl.galdeza.obd.commands.control.TimingAdvanceObdCommand;
import pl.galdeza.obd.commands.control.TroubleCodesObdCommand;
import pl.galdeza.obd.commands.engine.EngineLoadObdCommand;
import pl.galdeza.obd.commands.engine.EngineRPMObdCommand;
import pl.galdeza.obd.commands.engine.EngineRuntimeObdCommand;
import pl.galdeza.obd.commands.engine.MassAirFlowObdCommand;
import pl.galdeza.obd.commands.engine.SpeedObdCommand;
import pl.galdeza.obd.commands.engine.ThrottlePositionObdCommand;
import pl.galdeza.obd.commands.fuel.FindFuelTypeObdCommand;
import pl.galdeza.obd.commands.fuel.FuelLevelObdCommand;
import pl.galdeza.obd.commands.fuel.FuelTrimObdCommand;
import pl.galdeza.obd.commands.pressure.BarometricPressureObdCommand;
import pl.galdeza.obd.commands.pressure.FuelPressureObdCommand;
import pl.galdeza.obd.commands.pressure.IntakeManifoldPressureObdCommand;
import pl.galdeza.obd.commands.protocol.ObdResetCommand;
import pl.galdeza.obd.commands.temperature.AirIntakeTemperatureObdCommand;
import pl.galdeza.obd.commands.temperature.AmbientAirTemperatureObdCommand;
import pl.galdeza.obd.commands.temperature.EngineCoolantTemperatureObdCommand;
import pl.galdeza.obd.enums.AvailableCommandNames;
import pl.galdeza.obd.enums.FuelTrim;
import pl.galdeza.obd.enums.FuelType;
import pl.galdeza.obd.enums.ObdProtocols;

public final class ObdConfig {
	
	/**
	 * Data type codes run 100–108, then 114, 115 and 144; all are distinct, so they can share one
	 * switch without clashing.
	 */
	public static final int RPM_TYPE = 100;
	public static final int SPEED_TYPE = 101;
	public static final int ENGINE_LOAD_TYPE = 102;
	public static final int TEMP_TYPE = 103;
	public static final int FUEL_CONSUMPT_TYPE = 104;
	public static final int FUEL_CONSUMPT_TYPE_DIESEL = 105;
	public static final int THROTTLE_TYPE = 106;
	public static final int ENGINE_FUEL_RATE_TYPE = 107;
	public static final int LAMBDA_VOLTAGE_TYPE = 108;
	public static final int FUEL_CONSUMPT_TYPE_LH = 144;
	public static final int AVG_FUEL_CONSUMPT_TYPE = 114;
	public static final int AVG_FUEL_CONSUMPT_TYPE_LH = 115;

	/**
	 * The control codes 199, 201–204 and 207 stay clear of the data type codes above, so both
	 * groups can be told apart in one switch.
	 */
	public static final int RESET_ALL_TYPE = 199;
	public static final int OTHER_TYPE = 201;
	public static final int ENGINE_STATE_TYPE = 202;
	public static final int ENGINE_STATE_ON = 2;
	public static final int ENGINE_STATE_OFF = 1;
	public static final int RESTART_SERVICE_TYPE = 203;
	public static final int IS_CLOSE_EVENT = 204;
	public static final int NO_CLOSE_EVENT = 207;

	public static final float ENGINE_DISPLACEMENT = 1400f;
	/**
	 * Note the scale gap: VOLUMETRIC_EFFICIENCY is 70f, while the diesel and gasoline variants
	 * below are 0.95f and 0.75f, about 100 times smaller, so each must be used with a formula that
	 * matches its scale.
	 */
	public static final float VOLUMETRIC_EFFICIENCY = 70f;

	public static final float DIESEL_VOLUMETRIC_EFFICIENCY = 0.95f;
	public static final float GASOLINE_VOLUMETRIC_EFFICIENCY = 0.75f;
	public static final int MAX_RPM = 30000;

	/**
	 * Null until some caller sets it, so readers must handle null.
	 */
	public static FuelType CurrentFuelType = null;

	/**
	 * 1002 and 1001 equal NOTIFICATION_TRYING_CONNECT and NOTIFICATION_STARTING_OBD_CONNECTION, so
	 * a receiver must know which group a code came from.
	 */
	public static final int STOP_PID_ANALYZE = 1002;
	public static final int START_PID_ANALYZE = 1001;

	/**
	 * 1048576 is 1024 × 1024.
	 */
	public static final int SIZE_OF_PART_FILE = 1048576;

	public static final String DRIVE_MATE_URL = "www.obdreader.example";
	/**
	 * The leading and trailing slashes let it sit between a base path and a file name without
	 * adding separators.
	 */
	public static final String THROTTLE_OBD_DIR = "/izzydrivefree_files/";
	
	public static ObdProtocols CurrentObdProtocol = null;
	/**
	 * Starts at 0, which matches neither FUEL_SYSTEM_CALC_TYPE (1) nor MAF_CALC_TYPE (2), so
	 * comparisons against either fail until it is set.
	 */
	public static int FuelConsumptionCalculationType = 0;
	public static final int FUEL_SYSTEM_CALC_TYPE = 1;
	public static final int MAF_CALC_TYPE = 2;
	public static final float MAX_MAF_VALUE = 99999.99f;


	public static final int NOTIFICATION_STARTING_OBD_CONNECTION = 1001;
	public static final int NOTIFICATION_TRYING_CONNECT = 1002;
	public static final int NOTIFICATION_SEARCHING_PROTOCOL = 1003;
	public static final int NOTIFICATION_CONNECTED_EUC = 1004;

	public static final int MAX_FUEL_CONSUMPTION = 25;


	public static final float MIN_ALERT_ACCEL = 5.554f;
	public static final int QUERY_RANGE_RADIUS = 6000;
	public static final int TIMESPACE_BETWEEN_ROUTES1 = 180;
	
	public static final int ROAD_EVENT_TIMEOUT = 60 * 60;
	public static final int ROAD_EVENT_MIN_DIST_ALERT = 1000;
	public static final int DISTANCE_TO_CLOSE_STATION_ALERT = 40;
	
	public static final int MIN_DIST_EVENT_NOTIF = 5000;
	public static final int ALERT_MOVIE_LENGTH = 7000; //7s
	
	public static final int TIME_BETWEEN_PRICE_UPDATES = 12*60*60; // 12h
	public static final int TIME_BETWEEN_EVENT_UPDATES = 120; // 2mins
	public static final int TIME_BETWEEN_EVENT_UPDATES_FUEL = 300; // 5mins
	public static final int ENGINE_TEMP_CYCLE = 15;
	
	/**
	 * Success is positive and the failures are negative; AuthObject.state starts at -1, the
	 * unknown-user value.
	 */
	public static final int USER_AUTH_AUTHENTICATED = 1;
	public static final int USER_AUTH_UNKNOWN_USER = -1;
	public static final int USER_AUTH_OTHER_ERROR = -100;
	
	/**
	 * NICK_EXISTS and USER_AUTH_AUTHENTICATED are both 1, so the two sets must not be mixed in one
	 * check.
	 */
	public static final int NICK_OK = 0;
	public static final int NICK_EXISTS = 1;
	public static final int NICK_SET_ERROR = 2;
	
	public static final int DISTANCE_TO_SAME_EVENT = 200;
	
	/**
	 * Shared mutable list, empty at class load; getCommands neither reads nor fills it.
	 */
	public static ArrayList<AvailableCommandNames> AvailableCommands = new ArrayList<AvailableCommandNames>();
	
	public static final int MAX_INSTANT_VALUES = 100;
	public static final int MAX_FILE_SIZE = 10000;
	public static final int SEND_FILES_SERVER_INTERVAL = 10000;
	public static final int MAX_ERROR_READS = 3;

	/**
	 * Returns a new list of 23 freshly built commands on each call, so callers may reorder, remove
	 * from or run them without affecting other callers. Fuel trim appears four times, once for
	 * each FuelTrim value used.
	 */
	public static ArrayList<ObdCommand> getCommands() {
		ArrayList<ObdCommand> result = new ArrayList<ObdCommand>();
		// Reset comes first, so a caller running the list in order sends it before any query.
		result.add(new ObdResetCommand());
		result.add(new CommandEquivRatioObdCommand());
		result.add(new DtcNumberObdCommand());
		result.add(new TimingAdvanceObdCommand());
		result.add(new TroubleCodesObdCommand(0));
		result.add(new EngineLoadObdCommand());
		result.add(new EngineRPMObdCommand());
		result.add(new EngineRuntimeObdCommand());
		result.add(new MassAirFlowObdCommand());
		result.add(new FindFuelTypeObdCommand());
		result.add(new FuelLevelObdCommand());
		result.add(new FuelTrimObdCommand(FuelTrim.LONG_TERM_BANK_1));
		result.add(new FuelTrimObdCommand(FuelTrim.LONG_TERM_BANK_2));
		result.add(new FuelTrimObdCommand(FuelTrim.SHORT_TERM_BANK_1));
		result.add(new FuelTrimObdCommand(FuelTrim.SHORT_TERM_BANK_2));
		result.add(new BarometricPressureObdCommand());
		result.add(new FuelPressureObdCommand());
		result.add(new IntakeManifoldPressureObdCommand());
		result.add(new AirIntakeTemperatureObdCommand());
		result.add(new AmbientAirTemperatureObdCommand());
		result.add(new EngineCoolantTemperatureObdCommand());
		result.add(new SpeedObdCommand());
		result.add(new ThrottlePositionObdCommand());
		return result;
	}
}

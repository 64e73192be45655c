/*
 * Requests the fuel pressure and returns it in kPa as an integer string.
 */
package pl.galdeza.obd.commands.pressure;

import pl.galdeza.obd.commands.ObdCommand;

/**
 * Fuel pressure, mode 01 PID 0A: 3A kPa.
 */
public class FuelPressureObdCommand extends ObdCommand {

    public FuelPressureObdCommand() {
        super("01 0A");
    }

    @Override
    public String getFormattedResult() {
        // An A of 100 gives 300 kPa; the top value, 255, gives 765.
        return String.valueOf(data(0) * 3);
    }

    @Override
    public String getName() {
        return "Fuel Pressure";
    }
}

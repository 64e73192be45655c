/*
 * Requests the barometric pressure and returns byte A unchanged as kPa, for example 101.
 */
package pl.galdeza.obd.commands.pressure;

import pl.galdeza.obd.commands.ObdCommand;

/**
 * Barometric pressure, mode 01 PID 33: A kPa.
 */
public class BarometricPressureObdCommand extends ObdCommand {

    public BarometricPressureObdCommand() {
        super("01 33");
    }

    @Override
    public String getFormattedResult() {
        // A reply without the byte gives 0.
        return String.valueOf(data(0));
    }

    @Override
    public String getName() {
        return "Barometric Pressure";
    }
}

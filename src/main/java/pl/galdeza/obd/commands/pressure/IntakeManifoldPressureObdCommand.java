/*
 * Requests the intake manifold pressure and returns byte A unchanged as kPa.
 */
package pl.galdeza.obd.commands.pressure;

import pl.galdeza.obd.commands.ObdCommand;

/**
 * Intake manifold absolute pressure, mode 01 PID 0B: A kPa.
 */
public class IntakeManifoldPressureObdCommand extends ObdCommand {

    public IntakeManifoldPressureObdCommand() {
        super("01 0B");
    }

    @Override
    public String getFormattedResult() {
        // An A of 35 gives "35"; a reply without the byte gives 0.
        return String.valueOf(data(0));
    }

    @Override
    public String getName() {
        return "Intake Manifold Pressure";
    }
}

/*
 * Requests the vehicle speed and returns byte A unchanged as the km/h value.
 */
package pl.galdeza.obd.commands.engine;

import pl.galdeza.obd.commands.ObdCommand;
import pl.galdeza.obd.enums.AvailableCommandNames;

/**
 * Vehicle speed, mode 01 PID 0D: A km/h.
 */
public class SpeedObdCommand extends ObdCommand {

    public SpeedObdCommand() {
        super("01 0D");
    }

    @Override
    public String getFormattedResult() {
        // The range is 0 to 255; a reply without the byte gives 0.
        return String.valueOf(data(0));
    }

    @Override
    public String getName() {
        return AvailableCommandNames.SPEED.getValue();
    }
}

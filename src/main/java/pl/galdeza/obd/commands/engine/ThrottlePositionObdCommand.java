/*
 * Requests the throttle position and formats it as a percentage with one decimal.
 */
package pl.galdeza.obd.commands.engine;

import java.util.Locale;

import pl.galdeza.obd.commands.ObdCommand;
import pl.galdeza.obd.enums.AvailableCommandNames;

/**
 * Throttle position, mode 01 PID 11: A*100/255 %.
 */
public class ThrottlePositionObdCommand extends ObdCommand {

    public ThrottlePositionObdCommand() {
        super("01 11");
    }

    @Override
    public String getFormattedResult() {
        // An A of 64 gives 6400/255 = 25.098, printed 25.1; the full 255 prints 100.0.
        return String.format(Locale.US, "%.1f", data(0) * 100f / 255);
    }

    @Override
    public String getName() {
        return AvailableCommandNames.THROTTLE_POS.getValue();
    }
}

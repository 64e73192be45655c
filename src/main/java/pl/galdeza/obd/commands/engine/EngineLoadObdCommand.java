/*
 * Requests the calculated engine load and formats it as a percentage with one decimal.
 */
package pl.galdeza.obd.commands.engine;

import java.util.Locale;

import pl.galdeza.obd.commands.ObdCommand;
import pl.galdeza.obd.enums.AvailableCommandNames;

/**
 * Calculated engine load, mode 01 PID 04: A*100/255 %.
 */
public class EngineLoadObdCommand extends ObdCommand {

    public EngineLoadObdCommand() {
        super("01 04");
    }

    @Override
    public String getFormattedResult() {
        // An A of 128 gives 12800/255 = 50.196, printed 50.2; an A of 255 gives 100.0.
        return String.format(Locale.US, "%.1f", data(0) * 100f / 255);
    }

    @Override
    public String getName() {
        return AvailableCommandNames.ENGINE_LOAD.getValue();
    }
}

/*
 * Requests the fuel tank level and formats it as a percentage with one decimal.
 */
package pl.galdeza.obd.commands.fuel;

import java.util.Locale;

import pl.galdeza.obd.commands.ObdCommand;

/**
 * Fuel tank level input, mode 01 PID 2F: A*100/255 %.
 */
public class FuelLevelObdCommand extends ObdCommand {

    public FuelLevelObdCommand() {
        super("01 2F");
    }

    @Override
    public String getFormattedResult() {
        // An A of 51 gives 5100/255, printed 20.0.
        return String.format(Locale.US, "%.1f", data(0) * 100f / 255);
    }

    @Override
    public String getName() {
        return "Fuel Level";
    }
}

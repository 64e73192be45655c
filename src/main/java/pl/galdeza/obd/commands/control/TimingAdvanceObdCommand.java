/*
 * Requests the timing advance and formats it with one decimal.
 */
package pl.galdeza.obd.commands.control;

import java.util.Locale;

import pl.galdeza.obd.commands.ObdCommand;

/**
 * Timing advance, mode 01 PID 0E: A/2-64 degrees before TDC.
 */
public class TimingAdvanceObdCommand extends ObdCommand {

    public TimingAdvanceObdCommand() {
        super("01 0E");
    }

    @Override
    public String getFormattedResult() {
        // An A of 148 gives 74-64, printed 10.0; a missing byte reads as 0 and prints -64.0.
        return String.format(Locale.US, "%.1f", data(0) / 2f - 64);
    }

    @Override
    public String getName() {
        return "Timing Advance";
    }
}

/*
 * Requests the mass air flow rate and formats it in g/s with two decimals.
 */
package pl.galdeza.obd.commands.engine;

import java.util.Locale;

import pl.galdeza.obd.commands.ObdCommand;
import pl.galdeza.obd.enums.AvailableCommandNames;

/**
 * Mass air flow rate, mode 01 PID 10: (256A+B)/100 g/s.
 */
public class MassAirFlowObdCommand extends ObdCommand {

    public MassAirFlowObdCommand() {
        super("01 10");
    }

    @Override
    public String getFormattedResult() {
        // A 1 and B 144 give 400/100, printed 4.00; Locale.US keeps a dot as the separator.
        return String.format(Locale.US, "%.2f", (data(0) * 256 + data(1)) / 100f);
    }

    @Override
    public String getName() {
        return AvailableCommandNames.MAF.getValue();
    }
}

/*
 * Requests the commanded equivalence ratio and formats it with two decimals.
 */
package pl.galdeza.obd.commands.control;

import java.util.Locale;

import pl.galdeza.obd.commands.ObdCommand;

/**
 * Commanded equivalence ratio, mode 01 PID 44: (256A+B)/32768.
 */
public class CommandEquivRatioObdCommand extends ObdCommand {

    public CommandEquivRatioObdCommand() {
        super("01 44");
    }

    @Override
    public String getFormattedResult() {
        // Locale.US keeps a dot as the separator; A 0x80 and B 0 give 32768/32768, printed 1.00.
        return String.format(Locale.US, "%.2f", (data(0) * 256 + data(1)) / 32768f);
    }

    @Override
    public String getName() {
        return "Command Equivalence Ratio";
    }
}

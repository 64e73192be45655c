/*
 * Requests mode 01 PID 01 and formats the stored code count together with the lamp state.
 */
package pl.galdeza.obd.commands.control;

import pl.galdeza.obd.commands.ObdCommand;

/**
 * Monitor status, mode 01 PID 01: the number of stored trouble codes (A & 0x7F) and whether the
 * check engine light is on (A & 0x80).
 */
public class DtcNumberObdCommand extends ObdCommand {

    public DtcNumberObdCommand() {
        super("01 01");
    }

    @Override
    public String getFormattedResult() {
        // An A of 0x83 gives 3 with the high bit set, so the result is "3 MIL on".
        return (data(0) & 0x7F) + ((data(0) & 0x80) != 0 ? " MIL on" : " MIL off");
    }

    @Override
    public String getName() {
        return "Diagnostic Trouble Codes";
    }
}

/*
 * Requests the seconds since engine start and returns them as a plain integer string.
 */
package pl.galdeza.obd.commands.engine;

import pl.galdeza.obd.commands.ObdCommand;

/**
 * Run time since engine start, mode 01 PID 1F: 256A+B seconds.
 */
public class EngineRuntimeObdCommand extends ObdCommand {

    public EngineRuntimeObdCommand() {
        super("01 1F");
    }

    @Override
    public String getFormattedResult() {
        // A 1 and B 44 give 256+44 = 300 seconds.
        return String.valueOf(data(0) * 256 + data(1));
    }

    @Override
    public String getName() {
        return "Engine Runtime";
    }
}

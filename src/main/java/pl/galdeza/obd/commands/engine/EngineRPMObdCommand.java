/*
 * Requests the engine speed and returns it as a whole number of rpm.
 */
package pl.galdeza.obd.commands.engine;

import pl.galdeza.obd.commands.ObdCommand;
import pl.galdeza.obd.enums.AvailableCommandNames;

/**
 * Engine speed, mode 01 PID 0C: (256A+B)/4 rpm.
 */
public class EngineRPMObdCommand extends ObdCommand {

    public EngineRPMObdCommand() {
        super("01 0C");
    }

    @Override
    public String getFormattedResult() {
        // With A 26 and B 248, 6904/4 = 1726; integer division drops any fraction.
        return String.valueOf((data(0) * 256 + data(1)) / 4);
    }

    @Override
    public String getName() {
        return AvailableCommandNames.ENGINE_RPM.getValue();
    }
}

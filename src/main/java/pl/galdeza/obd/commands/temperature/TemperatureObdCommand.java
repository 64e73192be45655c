/*
 * Holds the conversion shared by the temperature commands, which supply only a PID and a name.
 */
package pl.galdeza.obd.commands.temperature;

import pl.galdeza.obd.commands.ObdCommand;

/**
 * A temperature reply: A-40 degrees Celsius.
 */
public abstract class TemperatureObdCommand extends ObdCommand {

    public TemperatureObdCommand(String command) {
        super(command);
    }

    @Override
    public String getFormattedResult() {
        // An A of 123 gives 83; a missing byte reads as 0 and prints -40.
        return String.valueOf(data(0) - 40);
    }
}

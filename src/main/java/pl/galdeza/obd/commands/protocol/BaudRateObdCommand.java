/*
 * Wraps the fixed setting command "AT BRD 23"; the second constructor builds it from another
 * command through the base copy constructor.
 */
package pl.galdeza.obd.commands.protocol;

import pl.galdeza.obd.commands.ObdCommand;

public class BaudRateObdCommand extends ObdCommand {

    public BaudRateObdCommand () {
        super("AT BRD 23");
    }

    public BaudRateObdCommand(ObdCommand other) {
        super(other);
    }

    @Override
    public String getFormattedResult() {
        return null;
    }

    @Override
    public String getName() {
        return null;
    }
}

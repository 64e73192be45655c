/*
 * Command whose string comes from the caller and goes straight to ObdCommand; both overridden
 * accessors return null.
 */
package pl.galdeza.obd.commands.fuel;

import pl.galdeza.obd.commands.ObdCommand;

public class FuelEconomyWithMAFLHObdCommand extends ObdCommand {
	public FuelEconomyWithMAFLHObdCommand(String command) {
		super(command);
	}

    @Override
    public String getFormattedResult()
    {
		return null;
    }

    @Override
    public String getName()
    {
    	return null;
    }
}

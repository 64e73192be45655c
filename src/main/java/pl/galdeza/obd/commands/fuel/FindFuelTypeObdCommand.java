/*
 * Requests the fuel type code and turns it into a FuelType constant name.
 */
package pl.galdeza.obd.commands.fuel;

import pl.galdeza.obd.commands.ObdCommand;
import pl.galdeza.obd.enums.AvailableCommandNames;
import pl.galdeza.obd.enums.FuelType;

/**
 * Fuel type, mode 01 PID 51; the result is the FuelType name.
 */
public class FindFuelTypeObdCommand extends ObdCommand {

    public FindFuelTypeObdCommand() {
        super("01 51");
    }

    @Override
    public String getFormattedResult() {
        // Code 4 gives DIESEL. An unlisted code such as 0 makes fromValue return null, which
        // String.valueOf prints as "null".
        return String.valueOf(FuelType.fromValue(data(0)));
    }

    @Override
    public String getName() {
        return AvailableCommandNames.FUEL_TYPE.getValue();
    }
}

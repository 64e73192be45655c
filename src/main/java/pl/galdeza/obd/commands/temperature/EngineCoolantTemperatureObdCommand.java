/*
 * Requests the engine coolant temperature; its name comes from AvailableCommandNames and its A-40
 * conversion from TemperatureObdCommand.
 */
package pl.galdeza.obd.commands.temperature;

import pl.galdeza.obd.enums.AvailableCommandNames;

/**
 * Engine coolant temperature, mode 01 PID 05.
 */
public class EngineCoolantTemperatureObdCommand extends TemperatureObdCommand {

    public EngineCoolantTemperatureObdCommand() {
        super("01 05");
    }

    @Override
    public String getName() {
        return AvailableCommandNames.ENGINE_COOLANT_TEMP.getValue();
    }
}

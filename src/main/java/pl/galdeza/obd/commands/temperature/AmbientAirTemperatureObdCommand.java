/*
 * Requests the ambient air temperature; only its PID and name are its own, and the A-40 conversion
 * comes from TemperatureObdCommand.
 */
package pl.galdeza.obd.commands.temperature;

/**
 * Ambient air temperature, mode 01 PID 46.
 */
public class AmbientAirTemperatureObdCommand extends TemperatureObdCommand {

    public AmbientAirTemperatureObdCommand() {
        super("01 46");
    }

    @Override
    public String getName() {
        return "Ambient Air Temperature";
    }
}

/*
 * Requests the intake air temperature; only its PID and name are its own, and the A-40 conversion
 * comes from TemperatureObdCommand.
 */
package pl.galdeza.obd.commands.temperature;

/**
 * Intake air temperature, mode 01 PID 0F.
 */
public class AirIntakeTemperatureObdCommand extends TemperatureObdCommand {

    public AirIntakeTemperatureObdCommand() {
        super("01 0F");
    }

    @Override
    public String getName() {
        return "Air Intake Temperature";
    }
}

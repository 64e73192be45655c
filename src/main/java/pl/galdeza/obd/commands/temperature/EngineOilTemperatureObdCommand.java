/*
 * Temperature command for request "01 5C", inheriting its decoding from TemperatureObdCommand and
 * naming itself with the ENGINE_OIL_TEMP enum value.
 */
package pl.galdeza.obd.commands.temperature;

import pl.galdeza.obd.enums.AvailableCommandNames;

public class EngineOilTemperatureObdCommand extends TemperatureObdCommand {
    public EngineOilTemperatureObdCommand() {
        super("01 5C");
    }

    @Override
    public String getName() {
        return AvailableCommandNames.ENGINE_OIL_TEMP.getValue();
    }
}

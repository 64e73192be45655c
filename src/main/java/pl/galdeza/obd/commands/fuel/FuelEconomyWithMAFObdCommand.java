/*
 * Sends the same request as the mass air flow command and turns the air flow into litres of fuel
 * per hour.
 */
package pl.galdeza.obd.commands.fuel;

import java.util.Locale;

import pl.galdeza.obd.commands.ObdCommand;
import pl.galdeza.obd.enums.AvailableCommandNames;

/**
 * Fuel flow worked out from the mass air flow (mode 01 PID 10): g/s of air * 3600 / (air-fuel
 * ratio 14.7 * 740 g of petrol a litre) gives l/h.
 */
public class FuelEconomyWithMAFObdCommand extends ObdCommand {

    public FuelEconomyWithMAFObdCommand() {
        super("01 10");
    }

    @Override
    public String getFormattedResult() {
        float maf = (data(0) * 256 + data(1)) / 100f;
        // An air flow of 4.00 g/s gives 14400 / 10878 = 1.32 l/h.
        return String.format(Locale.US, "%.2f", maf * 3600f / (14.7f * 740f));
    }

    @Override
    public String getName() {
        return AvailableCommandNames.FUEL_CONSUMPTION.getValue();
    }
}

/*
 * Fuel-trim command bound to FuelTrim.SHORT_TERM_BANK_1 through the FuelTrimObdCommand
 * constructor.
 */
package pl.galdeza.obd.commands.fuel;

import pl.galdeza.obd.enums.FuelTrim;

public class FuelTrimShortBank1 extends FuelTrimObdCommand{

    public FuelTrimShortBank1()
    {
        super(FuelTrim.SHORT_TERM_BANK_1);
    }

}

/*
 * Fuel-trim command bound to FuelTrim.SHORT_TERM_BANK_2 through the FuelTrimObdCommand
 * constructor.
 */
package pl.galdeza.obd.commands.fuel;

import pl.galdeza.obd.enums.FuelTrim;

public class FuelTrimShortBank2 extends FuelTrimObdCommand{

    public FuelTrimShortBank2()
    {
        super(FuelTrim.SHORT_TERM_BANK_2);
    }

}

/*
 * Fuel-trim command bound to FuelTrim.LONG_TERM_BANK_1 through the FuelTrimObdCommand constructor.
 */
package pl.galdeza.obd.commands.fuel;

import pl.galdeza.obd.enums.FuelTrim;

public class FuelTrimLongBank1 extends FuelTrimObdCommand{

    public FuelTrimLongBank1()
    {
        super(FuelTrim.LONG_TERM_BANK_1);
    }

}

/*
 * Fuel-trim command bound to FuelTrim.LONG_TERM_BANK_2 through the FuelTrimObdCommand constructor.
 */
package pl.galdeza.obd.commands.fuel;

import pl.galdeza.obd.enums.FuelTrim;

public class FuelTrimLongBank2 extends FuelTrimObdCommand{

    public FuelTrimLongBank2()
    {
        super(FuelTrim.LONG_TERM_BANK_2);
    }

}

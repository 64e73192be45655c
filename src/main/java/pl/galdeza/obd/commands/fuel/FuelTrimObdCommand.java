/*
 * Requests one fuel trim, chosen by the FuelTrim bank, and formats it as a signed percentage.
 */
package pl.galdeza.obd.commands.fuel;

import java.util.Locale;

import pl.galdeza.obd.commands.ObdCommand;
import pl.galdeza.obd.enums.FuelTrim;

/**
 * Short or long term fuel trim of one bank: (A-128)*100/128 %.
 */
public class FuelTrimObdCommand extends ObdCommand {

    private final FuelTrim bank;

    public FuelTrimObdCommand(FuelTrim bank) {
        super("01 " + bank.getValue());
        this.bank = bank;
    }

    @Override
    public String getFormattedResult() {
        // An A of 128 prints 0.00, an A of 0 prints -100.00 and an A of 255 prints 99.22.
        return String.format(Locale.US, "%.2f", (data(0) - 128) * 100f / 128);
    }

    @Override
    public String getName() {
        return bank.getBank();
    }
}

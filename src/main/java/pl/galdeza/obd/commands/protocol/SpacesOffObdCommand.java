/*
 * Sends the fixed "AT E0" setting command, flagged through the base field isAtCommand, and reports
 * the raw response as "spaces_off".
 */
package pl.galdeza.obd.commands.protocol;

import pl.galdeza.obd.commands.ObdCommand;

public class SpacesOffObdCommand extends ObdCommand {
    public SpacesOffObdCommand() {
        super("AT E0");
        isAtCommand = true;
    }

    @Override
    public String getFormattedResult() {
        return getResult();
    }

    @Override
    public String getName() {
        return "spaces_off";
    }
}

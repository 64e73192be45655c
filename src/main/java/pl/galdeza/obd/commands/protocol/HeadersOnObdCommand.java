/*
 * Sends the fixed "AT H0" setting command and reports the raw response under the key "headers_on".
 */
package pl.galdeza.obd.commands.protocol;

import pl.galdeza.obd.commands.ObdCommand;

public class HeadersOnObdCommand extends ObdCommand {
    public HeadersOnObdCommand() {
        super("AT H0");
    }


    @Override
    public String getFormattedResult() {
        return getResult();
    }

    @Override
    public String getName() {
        return "headers_on";
    }
}

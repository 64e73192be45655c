/*
 * Sends the reset request and returns the adapter's reply text unchanged.
 */
package pl.galdeza.obd.commands.protocol;

import pl.galdeza.obd.commands.ObdCommand;

/**
 * Resets the ELM327 (AT Z); the reply is its version text.
 */
public class ObdResetCommand extends ObdCommand {

    public ObdResetCommand() {
        super("AT Z");
    }

    @Override
    public String getFormattedResult() {
        // As an AT command, its buffer stays empty, so only rawData holds the reply.
        return getResult();
    }

    @Override
    public String getName() {
        return "Reset OBD";
    }
}

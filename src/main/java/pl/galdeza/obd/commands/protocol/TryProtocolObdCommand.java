/*
 * Builds "AT TP A" plus the protocol's value to ask for that protocol, and names itself after the
 * enum constant.
 */
package pl.galdeza.obd.commands.protocol;

import pl.galdeza.obd.commands.ObdCommand;
import pl.galdeza.obd.enums.ObdProtocols;

public class TryProtocolObdCommand extends ObdCommand {

    ObdProtocols _protocol;

    public TryProtocolObdCommand(ObdCommand other) {
        super(other);
    }

    public TryProtocolObdCommand(ObdProtocols protocol) {
        super("AT TP A" + protocol.getValue());
        _protocol = protocol;
    }

    @Override
    public String getFormattedResult() {
        return getResult();
    }

    /**
     * _protocol is set only by the protocol constructor, so an instance built by the copy
     * constructor throws NullPointerException here.
     */
    @Override
    public String getName() {
        return "Try Protocol " + _protocol.name();
    }
}

/*
 * Base for PID-availability queries: subclasses fill the public commandNames list from bits of the
 * response, and callers test that list with contains.
 */
package pl.galdeza.obd.commands.protocol;

import java.util.ArrayList;

import pl.galdeza.obd.commands.ObdCommand;
import pl.galdeza.obd.enums.AvailableCommandNames;

public class PidAvailabilityObdCommand extends ObdCommand {

    public ArrayList<AvailableCommandNames> commandNames;

    public PidAvailabilityObdCommand(String command) {
        super(command);
        commandNames = new ArrayList<>();
    }

    @Override
    public String getFormattedResult() {
        return getResult();
    }

    @Override
    public String getName() {
        return AvailableCommandNames.PID_AVAIL.getValue();
    }

    /**
     * Tests bit pidpos of buffer entry bytenr, with the least significant bit as 0; entry 0x18
     * with pidpos 4 gives 0x10 & 0x18, which is nonzero, so true.
     */
    protected boolean checkAvailability(int bytenr, int pidpos) {
        int ib = buffer.get(bytenr);
        return ((1 << pidpos) & ib) > 0;
    }

    protected boolean checkAvailability(byte b, int pidpos) {
        int ib = b;
        ib = ib << pidpos;
        return ib >> (8 - pidpos) > 0;
    }
}

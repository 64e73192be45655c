package pl.galdeza.obd.commands.protocol;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import pl.galdeza.obd.enums.AvailableCommandNames;

public class PidAvailabilityObdCommand1to20 extends PidAvailabilityObdCommand {

    public PidAvailabilityObdCommand1to20() {
        super("01 00");
    }


    @Override
    public void run(InputStream in, OutputStream out) throws IOException, InterruptedException {
        // The reply must be read into buffer first, because every check below indexes it.
        super.run(in, out);
        // Each check tests one bit of one buffer entry: entry 2 is byte A of the PID 00 bitmap,
        // whose bit 7 is PID 01 and bit 0 PID 08; entry 3 (B) covers PIDs 09-10 and entry 4 (C)
        // PIDs 11-18. A clear bit just leaves the name out of the list.
        if (checkAvailability(2,4)) {
            commandNames.add(AvailableCommandNames.ENGINE_LOAD);
        }
        if (checkAvailability(2,3)) {
            commandNames.add(AvailableCommandNames.ENGINE_COOLANT_TEMP);
        }

        if (checkAvailability(3,4)) {
            commandNames.add(AvailableCommandNames.ENGINE_RPM);
        }
        if (checkAvailability(3,3)) {
            commandNames.add(AvailableCommandNames.SPEED);
        }

        // Entry 4 is also read, so the reply must fill at least five buffer entries.
        if (checkAvailability(3,0)) {
            commandNames.add(AvailableCommandNames.MAF);
        }

        if (checkAvailability(4,7)) {
            commandNames.add(AvailableCommandNames.THROTTLE_POS);
        }
    }

    @Override
    public String getFormattedResult() {
        return getResult();
    }

    @Override
    public String getName() {
        return super.getName();
    }
}

/*
 * Stands for the PID 40 availability query, but because run is overridden without calling
 * super.run, it sends and reads nothing.
 */
package pl.galdeza.obd.commands.protocol;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import pl.galdeza.obd.enums.AvailableCommandNames;

public class PidAvailabilityObdCommand41to60 extends PidAvailabilityObdCommand {


    public PidAvailabilityObdCommand41to60() {
        super("01 40");
    }

    @Override
    public String getFormattedResult() {
        return getResult();
    }

    @Override
    public String getName() {
        return super.getName();
    }

    @Override
    public void run(InputStream in, OutputStream out) throws IOException, InterruptedException {
        // Both names are added on every call regardless of the streams, so a second run on the
        // same instance lists each of them twice.
        commandNames.add(AvailableCommandNames.FUEL_TYPE);
        commandNames.add(AvailableCommandNames.FUEL_CONSUMPTION);
        //TODO: detekcja :)
    }
}

/*
 * Queries which OBD PIDs the vehicle supports by running two availability commands in turn over
 * the same streams, then answers per-sensor questions from the names they collected. run must
 * finish before any method that reads pid1to20, because both fields are assigned only there.
 */
package pl.galdeza.obd.commands.protocol;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import pl.galdeza.obd.commands.ObdCommand;
import pl.galdeza.obd.enums.AvailableCommandNames;

public class AvailablePidsObdCommand extends ObdCommand {

    PidAvailabilityObdCommand1to20 pid1to20;
    PidAvailabilityObdCommand41to60 pid41to60;

    public AvailablePidsObdCommand() {
        super("");
    }

    @Override
    public void run(InputStream in, OutputStream out) throws IOException, InterruptedException {
        // A fresh instance on each run, so names from an earlier run never pile up in the list.
        pid1to20 = new PidAvailabilityObdCommand1to20();
        pid1to20.run(in, out);
        pid41to60 = new PidAvailabilityObdCommand41to60();
        pid41to60.run(in, out);
    }



    /**
     * The MAF, coolant and load answers come from the first command's list alone.
     */
    public boolean isMafAvailable() {
        return pid1to20.commandNames.contains(AvailableCommandNames.MAF);
    }

    public boolean isFuelTypeAvailable() {
        return true;
    }

    //TODO zrobic detekcje
    public boolean isFuelConsumptionAvailable() {
        return false;
    }

    public boolean isEngineCoolantAvailable() {
        return pid1to20.commandNames.contains(AvailableCommandNames.ENGINE_COOLANT_TEMP);
    }

    public boolean isEngineLoadAvailable() {
        return pid1to20.commandNames.contains(AvailableCommandNames.ENGINE_LOAD);
    }

    @Override
    public String getFormattedResult() {
        return getResult();
    }

    @Override
    public String getName() {
        return AvailableCommandNames.PID_AVAIL.getValue();
    }
}

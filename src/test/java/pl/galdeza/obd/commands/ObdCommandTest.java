/*
 * Runs OBD commands over piped streams against an Elm327 from stubs and checks the standard
 * decoding of the replies, even under a Polish default locale. Each test gets fresh pipes from
 * connect, and elm.set chooses which PIDs answer and with which data bytes. A PID left unset gets
 * no data in reply.
 */
package pl.galdeza.obd.commands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;

import pl.galdeza.obd.commands.engine.EngineRPMObdCommand;
import pl.galdeza.obd.commands.engine.SpeedObdCommand;
import pl.galdeza.obd.commands.engine.ThrottlePositionObdCommand;
import pl.galdeza.obd.commands.fuel.FuelTrimLongBank1;
import pl.galdeza.obd.commands.fuel.LambdaVoltageObdCommand;
import pl.galdeza.obd.commands.protocol.AvailablePidsObdCommand;
import pl.galdeza.obd.commands.protocol.HeadersOnObdCommand;
import pl.galdeza.obd.commands.protocol.ObdResetCommand;
import pl.galdeza.obd.commands.protocol.PidAvailabilityObdCommand1to20;
import pl.galdeza.obd.commands.protocol.SpacesOffObdCommand;
import pl.galdeza.obd.commands.temperature.EngineCoolantTemperatureObdCommand;
import pl.galdeza.obd.enums.AvailableCommandNames;
import stubs.Elm327;

/** J14: commands run against the ELM327 stand-in's streams. */
public class ObdCommandTest {

    private Elm327 elm;
    private PipedInputStream in;
    private PipedOutputStream out;

    @Before
    public void connect() throws Exception {
        elm = new Elm327();
        out = new PipedOutputStream();
        // What a command writes to out reaches the Elm327 through elmIn, and the replies it writes
        // to elmOut come back through in.
        PipedInputStream elmIn = new PipedInputStream(out);
        PipedOutputStream elmOut = new PipedOutputStream();
        in = new PipedInputStream(elmOut);
        elm.serve(elmIn, elmOut);
    }

    /**
     * Returns the same command, so a test can read its result in one expression.
     */
    private <T extends ObdCommand> T run(T cmd) throws Exception {
        cmd.run(in, out);
        return cmd;
    }

    @Test
    public void commandsGiveStandardValuesInAnyLocale() throws Exception {
        // Polish writes decimals with a comma, so the checks below show that results keep a dot.
        Locale.setDefault(new Locale("pl", "PL"));
        // By the OBD formulas: rpm 0x1AF8 is 6904/4 = 1726, coolant 0x5A is 90-40 = 50 °C, long
        // fuel trim 0x90 is (144-128)*100/128 = 12.5 %, and throttle 0x80 is 128*100/255 ≈ 50.2 %.
        elm.set(0x0C, 0x1A, 0xF8).set(0x0D, 50).set(0x05, 0x5A).set(0x07, 0x90).set(0x11, 0x80);
        assertEquals("1726", run(new EngineRPMObdCommand()).getFormattedResult());
        assertEquals("50", run(new SpeedObdCommand()).getFormattedResult());
        assertEquals("50", run(new EngineCoolantTemperatureObdCommand()).getFormattedResult());
        assertEquals("12.50", run(new FuelTrimLongBank1()).getFormattedResult());
        assertEquals(50.2f, Float.valueOf(run(new ThrottlePositionObdCommand()).getFormattedResult()), 0.01f);
    }

    @Test
    public void setupCommandsAreAnsweredAndLeaveCleanReplies() throws Exception {
        elm.set(0x0D, 77);
        assertTrue(run(new ObdResetCommand()).getResult().contains("ELM327"));
        ObdCommand echoOff = run(new SpacesOffObdCommand());
        assertFalse(echoOff.isReadError());
        assertEquals("OK", run(new HeadersOnObdCommand()).getResult());
        // 77 is 0x4D, so the raw reply is mode 41, PID 0D and one data byte.
        assertEquals("41 0D 4D", run(new SpeedObdCommand()).getResult());
    }

    @Test
    public void noDataIsNotSupportedAndGarbageIsReadError() throws Exception {
        // PID 0x24 was never set here, so the reply counts as not supported rather than as a read
        // error, and the lambda stays -1.
        LambdaVoltageObdCommand lambda = run(new LambdaVoltageObdCommand(0));
        assertTrue(lambda.isNotSupported);
        assertFalse(lambda.isReadError());
        assertEquals(-1f, lambda.getLambda(), 0f);

        // The anonymous subclass sends ZZ instead of the speed request, and the unusable reply
        // marks a read error.
        ObdCommand garbage = run(new SpeedObdCommand() {
            { cmd = "ZZ"; }
        });
        assertTrue(garbage.isReadError());
    }

    @Test
    public void headerBytesAreDroppedWhenTheDataLengthIsGiven() throws Exception {
        // Lambda 0x8000 is 32768*2/65536 = 1.0, and voltage 0x8000 is 32768*8/65536 = 4.0 V.
        elm.set(0x24, 0x80, 0x00, 0x80, 0x00);
        LambdaVoltageObdCommand lambda = run(new LambdaVoltageObdCommand(0));
        assertEquals(1.0f, lambda.getLambda(), 0.001f);
        assertEquals(4.0f, lambda.getLambdaV(), 0.001f);
    }

    @Test
    public void availablePidsFindsExactlyWhatTheCarSupports() throws Exception {
        elm.set(0x04, 0).set(0x05, 0).set(0x0C, 0, 0).set(0x0D, 0).set(0x10, 0, 0).set(0x11, 0);
        AvailablePidsObdCommand all = run(new AvailablePidsObdCommand());
        assertTrue(all.isMafAvailable() && all.isEngineCoolantAvailable() && all.isEngineLoadAvailable());

        // A second connect gives a new Elm327 and new pipes, so only the two PIDs set next are
        // answered.
        connect();
        elm.set(0x0C, 0, 0).set(0x11, 0);
        PidAvailabilityObdCommand1to20 some = run(new PidAvailabilityObdCommand1to20());
        // The names are compared as sets, so their order is ignored, but any extra or missing name
        // fails the test.
        assertEquals(new HashSet<AvailableCommandNames>(Arrays.asList(AvailableCommandNames.ENGINE_RPM,
                AvailableCommandNames.THROTTLE_POS)), new HashSet<AvailableCommandNames>(some.commandNames));
    }
}

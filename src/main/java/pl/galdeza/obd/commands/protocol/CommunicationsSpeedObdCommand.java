/*
 * Sends an "AT SCS" setting command whose trailing number picks the link speed, with named
 * constants for the accepted codes.
 */
package pl.galdeza.obd.commands.protocol;

import pl.galdeza.obd.commands.ObdCommand;

public class CommunicationsSpeedObdCommand extends ObdCommand {

    /**
     * ATSCS5 	56600 baud
     * ATSCS6 	115200 baud
     * ATSCS7 	128000 baud
     * */
    public final static int SPEED_9600 = 1;
    public final static int SPEED_14400 = 2;
    public final static int SPEED_19200 = 3;
    public final static int SPEED_38400 = 4;
    public final static int SPEED_56600 = 5;
    public final static int SPEED_115200 = 6;
    public final static int SPEED_128000 = 7;

    @Override
    public String getFormattedResult() {
        return getResult();
    }

    @Override
    public String getName() {
        return "communications_speed";
    }

    /**
     * The code is appended as given and not range-checked, so SPEED_115200 yields "AT SCS 6" and
     * any other int passes through unchanged.
     */
    public CommunicationsSpeedObdCommand(int speed) {
        super("AT SCS " + speed);
    }

}

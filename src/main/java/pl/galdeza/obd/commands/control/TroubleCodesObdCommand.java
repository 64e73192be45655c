/*
 * Requests the stored trouble codes and joins them into a comma-separated string such as
 * "P0133,P0300".
 */
package pl.galdeza.obd.commands.control;

import pl.galdeza.obd.commands.ObdCommand;

/**
 * Stored trouble codes, mode 03: the reply holds two bytes a code after the 43 header; the two top
 * bits give the letter (P, C, B, U). At most howManyCodes codes are read (0 reads all).
 */
public class TroubleCodesObdCommand extends ObdCommand {

    private static final char[] LETTERS = {'P', 'C', 'B', 'U'};
    private final int howManyCodes;

    public TroubleCodesObdCommand(int howManyCodes) {
        super("03");
        this.howManyCodes = howManyCodes;
    }

    @Override
    public String getFormattedResult() {
        StringBuilder codes = new StringBuilder();
        int found = 0;
        // Starts at index 1 to skip the 43 header and stops before a lone last byte. All-zero
        // pairs pad out the reply and are neither shown nor counted.
        for (int i = 1; i + 1 < buffer.size() && (howManyCodes == 0 || found < howManyCodes); i += 2) {
            int a = buffer.get(i), b = buffer.get(i + 1);
            if (a == 0 && b == 0) {
                continue;
            }
            // With a 0x01 and b 0x33, a>>6 is 0 for P, and the digits 0, 1 and 33 make P0133.
            codes.append(codes.length() > 0 ? "," : "").append(LETTERS[a >> 6])
                    .append(String.format("%01X%01X%02X", (a >> 4) & 3, a & 15, b));
            found++;
        }
        return codes.toString();
    }

    @Override
    public String getName() {
        return "Trouble Codes";
    }
}

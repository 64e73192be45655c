/*
 * Sends one ELM327 request and parses its text reply. Subclasses supply the command text, a name
 * and getFormattedResult. run() writes the command, then readResult() reads up to the prompt and
 * refills rawData, buffer and both status flags, so they always describe the last reply only.
 */
package pl.galdeza.obd.commands;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * One ELM327 request: run() sends the command text and reads the reply up to the '>' prompt.
 * Data replies are parsed into buffer as unsigned bytes. With bytescnt 0 the buffer keeps the
 * whole reply, mode/PID header included (A at index 2); with bytescnt > 0 the two header bytes are
 * dropped and bytescnt data bytes are kept (A at index 0).
 */
public abstract class ObdCommand {

    protected ArrayList<Integer> buffer = new ArrayList<Integer>();
    protected String cmd;
    protected String rawData = null;
    protected boolean isAtCommand;
    protected boolean isNotSupported = false;
    protected boolean readError = false;
    protected int bytescnt = 0;

    public ObdCommand(String command) {
        cmd = command;
        isAtCommand = command.toUpperCase().startsWith("AT");
    }

    /**
     * Copies only the request settings; the copy starts with no reply, no buffer contents and
     * cleared flags.
     */
    public ObdCommand(ObdCommand other) {
        this(other.cmd);
        isAtCommand = other.isAtCommand;
        bytescnt = other.bytescnt;
    }

    public void run(InputStream in, OutputStream out) throws IOException, InterruptedException {
        // The carriage return ends the command for the ELM327; readResult then blocks until the
        // prompt or the end of the stream.
        out.write((cmd + "\r").getBytes());
        out.flush();
        readResult(in);
    }

    protected void readResult(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        int c = -1;
        while ((c = in.read()) != -1 && c != '>') {
            sb.append((char) c);
        }
        rawData = sb.toString().replace("SEARCHING...", "").trim();
        buffer.clear();
        isNotSupported = false;
        // A read error here needs both the end of the stream and no text at all; a reply cut short
        // by the end of the stream is still parsed.
        readError = c == -1 && rawData.length() == 0;
        if (isAtCommand || readError) {
            return;
        }
        String data = "";
        // Skips an echoed copy of the command, compared without whitespace and case, and parses
        // only the first other line: "01 0C" followed by "41 0C 1A F8" gives 410C1AF8.
        for (String line : rawData.split("[\r\n]+")) {
            String l = line.replaceAll("\\s", "");
            if (!l.equalsIgnoreCase(cmd.replaceAll("\\s", ""))) {
                data = l;
                break;
            }
        }
        if (data.toUpperCase().contains("NODATA") || data.toUpperCase().startsWith("7F")) {
            isNotSupported = true;
            return;
        }
        // Data is also empty, and lands here, when every line was an echo.
        if (data.length() == 0 || data.length() % 2 != 0 || !data.matches("[0-9A-Fa-f]+")) {
            readError = true;
            return;
        }
        for (int i = 0; i < data.length(); i += 2) {
            buffer.add(Integer.parseInt(data.substring(i, i + 2), 16));
        }
        if (bytescnt > 0) {
            // With bytescnt 2, the reply 410C1AF8 keeps [0x1A, 0xF8]; a one-byte reply gives end 1
            // and an empty list.
            int end = Math.min(buffer.size(), 2 + bytescnt);
            buffer = new ArrayList<Integer>(buffer.subList(Math.min(2, end), end));
        }
    }

    /** Data byte n of the reply (0 = A), or 0 when the reply is shorter. */
    protected int data(int n) {
        // For the buffer 410C1AF8, data(0) is 26 and data(1) is 248.
        return buffer.size() > n + 2 ? buffer.get(n + 2) : 0;
    }

    /** The car reported this PID as not supported (NO DATA or a negative reply). */
    public boolean isNotSupported() {
        return isNotSupported;
    }

    public boolean isReadError() {
        return readError;
    }

    public String getResult() {
        return rawData;
    }

    public abstract String getFormattedResult();

    public abstract String getName();
}

package stubs;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

/**
 * Stand-in for an ELM327 OBD-II Bluetooth adapter plugged into a car (a device, not rebuilt).
 * It answers what arrives on its input as an ELM327 does: "OK" to AT commands (echo, headers and
 * spaces follow AT E, AT H and AT S), the version text to AT Z, mode 01 replies built from the
 * PID values it is given, the PID 00/20/40... support bitmaps built from that table, "NO DATA"
 * for PIDs it lacks, "?" for what it cannot read; each reply ends with the '>' prompt. While
 * silent it answers nothing. plugInto connects it to the app through the host's Bluetooth.
 */
public class Elm327 {

    private final Map<Integer, int[]> pids = new ConcurrentHashMap<Integer, int[]>();
    private boolean echo = true;
    private boolean headers = false;
    private boolean spaces = true;
    private volatile boolean silent = false;

    /** Sets the data bytes the car reports for a mode 01 PID. */
    public Elm327 set(int pid, int... bytes) {
        pids.put(pid, bytes);
        return this;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    /** The reply to one request line, prompt included, or null while silent. */
    public synchronized String answer(String request) {
        if (silent) {
            return null;
        }
        String req = request.replaceAll("\\s", "").toUpperCase();
        String reply = reply(req);
        return (echo ? request + "\r" : "") + reply + "\r\r>";
    }

    private String reply(String req) {
        if (req.startsWith("AT")) {
            String at = req.substring(2);
            if (at.equals("Z")) {
                echo = true;
                headers = false;
                spaces = true;
                return "ELM327 v1.5";
            }
            if (at.matches("[EHS][01]")) {
                boolean on = at.charAt(1) == '1';
                if (at.charAt(0) == 'E') {
                    echo = on;
                } else if (at.charAt(0) == 'H') {
                    headers = on;
                } else {
                    spaces = on;
                }
            }
            // Any AT command, known or not, gets OK here, unlike an ELM327, which answers ? to a
            // command it does not know.
            return "OK";
        }
        if (!req.matches("([0-9A-F]{2})+")) {
            return "?";
        }
        // Only mode 01 with a single PID is served. Other modes and multi-PID requests give NO
        // DATA here, where an ELM327 passes them on to the car and returns what it answers.
        if (!req.startsWith("01") || req.length() != 4) {
            return "NO DATA";
        }
        int pid = Integer.parseInt(req.substring(2), 16);
        int[] data = pid % 0x20 == 0 ? bitmap(pid) : pids.get(pid);
        if (data == null) {
            return "NO DATA";
        }
        StringBuilder sb = new StringBuilder();
        if (headers) {
            sb.append(String.format("7E8%s%02X", spaces ? " " : "", data.length + 2)).append(spaces ? " " : "");
        }
        sb.append(String.format("41%s%02X", spaces ? " " : "", pid));
        for (int b : data) {
            sb.append(spaces ? " " : "").append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    /** Bits for PIDs base+1..base+32, the last one set when a higher PID is supported. */
    private int[] bitmap(int base) {
        long bits = 0;
        boolean any = base == 0;
        for (int pid : pids.keySet()) {
            if (pid > base && pid <= base + 32) {
                bits |= 1L << (32 - (pid - base));
                any = true;
            }
            if (pid > base + 32) {
                bits |= 1;
            }
        }
        if (!any) {
            return null;
        }
        return new int[] {(int) (bits >> 24) & 0xFF, (int) (bits >> 16) & 0xFF, (int) (bits >> 8) & 0xFF, (int) bits & 0xFF};
    }

    /**
     * Plugs the adapter into the car as the paired device: it answers on the RFCOMM socket that the
     * host (Robolectric) hands the app for that device, reached through the host's socket shadow by
     * reflection so that this file needs no test library to compile.
     */
    public Thread plugInto(BluetoothDevice device) throws IOException, ReflectiveOperationException {
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        Object host = Class.forName("org.robolectric.Shadows").getMethod("shadowOf", BluetoothSocket.class).invoke(null, socket);
        return serve((InputStream) host.getClass().getMethod("getOutputStreamSink").invoke(host),
                (OutputStream) host.getClass().getMethod("getInputStreamFeeder").invoke(host));
    }

    /** Answers every '\r'-ended line read from in on out, on its own thread, until in closes. */
    public Thread serve(final InputStream in, final OutputStream out) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    StringBuilder line = new StringBuilder();
                    int c;
                    while ((c = in.read()) != -1) {
                        if (c != '\r') {
                            line.append((char) c);
                            continue;
                        }
                        String a = answer(line.toString());
                        line.setLength(0);
                        if (a != null) {
                            out.write(a.getBytes());
                            out.flush();
                        }
                    }
                } catch (IOException e) {
                    // the link is gone
                }
            }
        }, "elm327");
        t.setDaemon(true);
        t.start();
        return t;
    }
}

package stubs;

import java.io.DataInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

/**
 * Stand-in for the vendor's servers (www.vendor.example, www.data-upload.example,
 * www.roadapp.example), which cannot be had: a small working server on this machine, HTTPS for
 * the app's queries, form posts and file uploads, plain HTTP for the video parts. It keeps its own
 * stations, road events, users, nicks and PINs (seeded from a data file) and computes every reply
 * from the request and that data; uploaded files are stored, and a .station, .flu or .re upload
 * changes the stations or events it serves. A hosts file given to the JVM
 * (-Djdk.net.hosts.file) points the three names here.
 *
 * It runs in a JVM of its own (the app's host replaces the JVM's TLS providers):
 * java -cp target/classes stubs.VendorServer DATA_FILE STORE_DIR [HTTPS_PORT HTTP_PORT]
 * Uploads are kept as STORE_DIR/UPLOAD_NAME/FILE_NAME, and STORE_DIR/requests.log gets a line for
 * each request.
 */
public class VendorServer {

    /** The app strips the first three characters of every query reply. */
    private static final byte[] PREFIX = {(byte) 0xEF, (byte) 0xBB, (byte) 0xBF};
    private static final int RANGE_M = 6000;

    public static class Station {
        public int id, type, updatetime;
        public float lon, lat, price95, price98, priceON, priceGAS;
        public String name = "", address = "", senderId = "", senderNick = "";
    }

    public static class Event {
        public int type, lon, lat, time, userid;
        public String photoname = "", nick = "";
    }

    public final List<Station> stations = Collections.synchronizedList(new ArrayList<Station>());
    public final List<Event> events = Collections.synchronizedList(new ArrayList<Event>());
    /** login -> {password, user id, nick} */
    private final Map<String, String[]> users = new HashMap<String, String[]>();
    private final Map<String, String> nicks = new HashMap<String, String>();
    private final Map<String, String> pins = new HashMap<String, String>();
    public final Map<String, Map<String, String>> positions = new HashMap<String, Map<String, String>>();
    private final File store;

    private HttpsServer https;
    private HttpServer http;
    private int nextStationId = 1000;

    public VendorServer(File data, File store) throws IOException {
        this.store = store;
        store.mkdirs();
        for (String line : Files.readAllLines(data.toPath(), StandardCharsets.UTF_8)) {
            String[] f = line.split(";", -1);
            if (f[0].equals("station")) {
                Station s = new Station();
                s.id = Integer.parseInt(f[1]);
                s.type = Integer.parseInt(f[2]);
                s.lon = Float.parseFloat(f[3]);
                s.lat = Float.parseFloat(f[4]);
                s.name = f[5];
                s.address = f[6];
                s.price95 = Float.parseFloat(f[7]);
                s.price98 = Float.parseFloat(f[8]);
                s.priceON = Float.parseFloat(f[9]);
                s.priceGAS = Float.parseFloat(f[10]);
                s.updatetime = (int) (System.currentTimeMillis() / 1000) - Integer.parseInt(f[11]);
                s.senderNick = f[12];
                stations.add(s);
            } else if (f[0].equals("event")) {
                Event e = new Event();
                e.type = Integer.parseInt(f[1]);
                e.lon = (int) (Double.parseDouble(f[2]) * 1e6);
                e.lat = (int) (Double.parseDouble(f[3]) * 1e6);
                e.time = (int) (System.currentTimeMillis() / 1000) - Integer.parseInt(f[4]);
                e.photoname = f[5];
                e.nick = f[6];
                e.userid = Integer.parseInt(f[7]);
                events.add(e);
            } else if (f[0].equals("user")) {
                users.put(f[1], new String[] {f[2], f[3], f[4]});
                nicks.put("user:" + f[3], f[4]);
            }
        }
    }

    /** Listens on all the machine's loopback names at the given ports. */
    public void start(int httpsPort, int httpPort, File keyStore, char[] password) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            ks.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", httpsPort), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", this::handle);
        https.setExecutor(Executors.newCachedThreadPool());
        https.start();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
    }

    public void stop() {
        if (https != null) https.stop(0);
        if (http != null) http.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String scheme = ex instanceof HttpsExchange ? "https " : "http ";
            String name = ex.getRequestURI().getPath();
            name = name.substring(name.lastIndexOf('/') + 1);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                Map<String, Part> parts = multipart(body, type.substring(type.indexOf("boundary=") + 9));
                log(scheme + ex.getRequestMethod() + " " + name + " " + parts.keySet());
                reply(ex, 200, upload(name, parts).getBytes(StandardCharsets.UTF_8), false);
                return;
            }
            Map<String, String> p = form(ex.getRequestURI().getRawQuery());
            p.putAll(form(new String(body, StandardCharsets.ISO_8859_1)));
            log(scheme + ex.getRequestMethod() + " " + name + " " + p.keySet() + " tokenid=" + p.get("tokenid"));
            if (name.equals("loadEventPhoto")) {
                File photo = new File(store, "read_file_event_image/" + new File(p.getOrDefault("photoname", "")).getName());
                boolean found = photo.isFile();
                reply(ex, found ? 200 : 404, found ? Files.readAllBytes(photo.toPath()) : new byte[0], false);
                return;
            }
            String answer = query(name, p);
            if (answer == null) {
                reply(ex, 404, "error: no such call".getBytes(StandardCharsets.UTF_8), false);
            } else {
                reply(ex, 200, answer.getBytes(StandardCharsets.UTF_8), true);
            }
        } catch (RuntimeException e) {
            reply(ex, 500, ("error: " + e).getBytes(StandardCharsets.UTF_8), false);
        }
    }

    private synchronized void log(String line) throws IOException {
        Files.write(new File(store, "requests.log").toPath(), (line + "\n").getBytes(StandardCharsets.UTF_8),
                java.nio.file.StandardOpenOption.CREATE, java.nio.file.StandardOpenOption.APPEND);
    }

    private static void reply(HttpExchange ex, int code, byte[] data, boolean prefixed) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "text/html");
        ex.sendResponseHeaders(code, data.length + (prefixed ? 3 : 0));
        try (OutputStream out = ex.getResponseBody()) {
            if (prefixed) out.write(PREFIX);
            out.write(data);
        }
    }

    private static Map<String, String> form(String s) throws IOException {
        Map<String, String> m = new HashMap<String, String>();
        if (s == null || s.isEmpty()) return m;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), "ISO-8859-1"), URLDecoder.decode(kv.substring(i + 1), "ISO-8859-1"));
        }
        return m;
    }

    /** Flat-earth distance in metres, as the app computes it. */
    static int distance(double lon1, double lat1, double lon2, double lat2) {
        double x = (lon1 - lon2) * 111194.926 * Math.cos(Math.toRadians((lat1 + lat2) / 2));
        double y = (lat1 - lat2) * 111194.926;
        return (int) Math.sqrt(x * x + y * y);
    }

    private String query(String name, Map<String, String> p) {
        String token = p.getOrDefault("tokenid", "");
        switch (name) {
            case "getFuelStations": {
                double lon = Double.parseDouble(p.get("lon")), lat = Double.parseDouble(p.get("lat"));
                StringBuilder sb = new StringBuilder("{");
                synchronized (stations) {
                    for (Station s : stations) {
                        int d = distance(lon, lat, s.lon, s.lat);
                        if (d > RANGE_M) continue;
                        sb.append(sb.length() > 1 ? "," : "").append('"').append(s.id).append("\":{")
                          .append("\"type\":").append(s.type).append(",\"dist\":").append(d)
                          .append(",\"lon\":").append(s.lon).append(",\"lat\":").append(s.lat)
                          .append(",\"name\":").append(json(s.name)).append(",\"address\":").append(json(s.address))
                          .append(",\"price95\":").append(s.price95).append(",\"price98\":").append(s.price98)
                          .append(",\"priceON\":").append(s.priceON).append(",\"priceGAS\":").append(s.priceGAS)
                          .append(",\"updatetime\":").append(s.updatetime).append(",\"sender_id\":").append(json(s.senderId))
                          .append(",\"sender_nick\":").append(json(s.senderNick)).append('}');
                    }
                }
                return sb.append('}').toString();
            }
            case "getRoadEvents": {
                double lon = Double.parseDouble(p.get("lon")), lat = Double.parseDouble(p.get("lat"));
                StringBuilder sb = new StringBuilder("{");
                int k = 0;
                synchronized (events) {
                    for (Event e : events) {
                        int d = distance(lon, lat, e.lon / 1e6, e.lat / 1e6);
                        if (d > RANGE_M) continue;
                        sb.append(sb.length() > 1 ? "," : "").append("\"e").append(k++).append("\":{")
                          .append("\"eventtype\":").append(e.type).append(",\"eventtime\":").append(e.time)
                          .append(",\"dist\":").append(d).append(",\"lon\":").append(e.lon).append(",\"lat\":").append(e.lat)
                          .append(",\"photoname\":").append(json(e.photoname)).append(",\"nick\":").append(json(e.nick))
                          .append(",\"userid\":").append(e.userid).append('}');
                    }
                }
                return sb.append('}').toString();
            }
            case "user_authenticate_mobile": {
                String[] u = users.get(p.getOrDefault("login", ""));
                if (u == null || !u[0].equals(p.get("passwd"))) return "{\"state\":\"-1\"}";
                return "{\"state\":\"1\",\"user_id\":" + u[1] + ",\"nick\":" + json(u[2]) + ",\"logged_state\":1}";
            }
            case "generate_pin":
                if (token.isEmpty()) return "error";
                return pins.computeIfAbsent(token, t -> String.format("%06d", new Random().nextInt(1000000)));
            case "setNick": {
                String nick = p.getOrDefault("nick", "").trim();
                if (nick.isEmpty() || token.isEmpty()) return "error";
                synchronized (nicks) {
                    for (Map.Entry<String, String> n : nicks.entrySet()) {
                        if (n.getValue().equalsIgnoreCase(nick) && !n.getKey().equals(token)) return "nick exists";
                    }
                    nicks.put(token, nick);
                }
                return "OK";
            }
            case "updateCurrLoc":
                positions.put(token, p);
                return "OK";
            case "addRoadEvent": {
                Event e = new Event();
                e.type = Integer.parseInt(p.get("eventtype"));
                e.lon = Integer.parseInt(p.get("lon"));
                e.lat = Integer.parseInt(p.get("lat"));
                e.time = Integer.parseInt(p.getOrDefault("eventtime", "0"));
                e.photoname = p.getOrDefault("photoname", "");
                e.nick = nicks.getOrDefault(token, "");
                events.add(e);
                return "OK";
            }
            case "updateFuelPrice": {
                Station s = station(Integer.parseInt(p.get("stationid")));
                if (s == null) return "error: unknown station";
                s.price95 = Float.parseFloat(p.get("price95"));
                s.price98 = Float.parseFloat(p.get("price98"));
                s.priceON = Float.parseFloat(p.get("priceON"));
                s.priceGAS = Float.parseFloat(p.get("priceGAS"));
                s.updatetime = Integer.parseInt(p.get("updatetime"));
                s.senderId = token;
                return "OK";
            }
            case "updateStation": {
                for (Station s : stations) {
                    if (distance(s.lon, s.lat, Double.parseDouble(p.get("lon")), Double.parseDouble(p.get("lat"))) < 50) {
                        s.address = p.getOrDefault("address", s.address);
                        return "OK";
                    }
                }
                return "error: unknown station";
            }
            default:
                return null;
        }
    }

    private Station station(int id) {
        synchronized (stations) {
            for (Station s : stations) {
                if (s.id == id) return s;
            }
        }
        return null;
    }

    private static String json(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : (s == null ? "" : s).toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c < 32 || c > 126) sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        return sb.append('"').toString();
    }

    static class Part {
        String filename;
        byte[] data;
    }

    /** Splits a multipart body; the app's boundary is unquoted and holds '*' and '+'. */
    private static Map<String, Part> multipart(byte[] body, String boundary) {
        Map<String, Part> parts = new LinkedHashMap<String, Part>();
        byte[] sep = ("--" + boundary.replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, sep, 0);
        while (pos >= 0) {
            int start = pos + sep.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int next = indexOf(body, sep, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, headEnd - start, StandardCharsets.ISO_8859_1);
            Part part = new Part();
            int end = next - 2; // the CRLF before the next boundary
            part.data = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, end));
            String name = attr(head, "name");
            part.filename = attr(head, "filename");
            parts.put(name, part);
            pos = next;
        }
        return parts;
    }

    private static String attr(String head, String key) {
        int i = head.indexOf("; " + key + "=\"");
        if (i < 0) i = head.indexOf(";" + key + "=\"");
        if (i < 0) return null;
        int s = head.indexOf('"', i) + 1;
        return head.substring(s, head.indexOf('"', s));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    /** Stores an uploaded file and applies what it reports. */
    private String upload(String name, Map<String, Part> parts) throws IOException {
        Part file = parts.containsKey("uploadedfile") ? parts.get("uploadedfile") : parts.get("attachment");
        if (file == null || file.data.length == 0) return "error: no file";
        String fname = parts.containsKey("filename") ? new String(parts.get("filename").data, StandardCharsets.UTF_8)
                : new File(file.filename == null ? "upload" : file.filename).getName();
        String token = parts.containsKey("tokenid") ? new String(parts.get("tokenid").data, StandardCharsets.UTF_8) : "";
        File dir = new File(store, name);
        dir.mkdirs();
        Files.write(new File(dir, new File(fname).getName()).toPath(), file.data);
        String text = new String(file.data, StandardCharsets.UTF_8).trim();
        try {
            if (fname.endsWith(".station")) {
                String[] f = text.split(";");
                Station s = new Station();
                s.id = ++nextStationId;
                s.lon = Float.parseFloat(f[1]);
                s.lat = Float.parseFloat(f[2]);
                s.type = Integer.parseInt(f[3]);
                s.senderId = f[0];
                s.senderNick = nicks.getOrDefault(token, "");
                stations.add(s);
            } else if (fname.endsWith(".flu")) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(file.data));
                Station s = station(in.readInt());
                if (s != null) {
                    s.price95 = in.readShort() / 100f;
                    s.price98 = in.readShort() / 100f;
                    s.priceON = in.readShort() / 100f;
                    s.priceGAS = in.readShort() / 100f;
                    s.updatetime = in.readInt();
                    s.senderId = token;
                }
            } else if (fname.endsWith(".re")) {
                String[] f = text.split(";");
                Event e = new Event();
                e.type = Integer.parseInt(f[0]);
                e.lon = Integer.parseInt(f[1]);
                e.lat = Integer.parseInt(f[2]);
                e.time = Integer.parseInt(f[3]);
                e.photoname = f.length > 4 ? f[4] : "";
                e.nick = nicks.getOrDefault(token, "");
                events.add(e);
            }
        } catch (IOException | RuntimeException e) {
            return "error: " + e;
        }
        return "stored " + file.data.length + " bytes";
    }

    public static void main(String[] args) throws Exception {
        VendorServer server = new VendorServer(new File(args[0]), new File(args[1]));
        server.start(args.length > 2 ? Integer.parseInt(args[2]) : 443, args.length > 3 ? Integer.parseInt(args[3]) : 80,
                new File(new File(args[0]).getParentFile(), "vendor-server.p12"), "changeit".toCharArray());
        System.out.println("vendor server stand-in listening");
    }
}

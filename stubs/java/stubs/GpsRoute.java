package stubs;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Stand-in for the phone's GPS receiver (a device): plays the fixes of a route file
 * ("latitude;longitude;altitude;speed m/s;bearing" a line, # for comments) into the host's
 * LocationManager as the GPS provider, one fix per interval on the main looper. The host
 * (Robolectric) takes fixes through its LocationManager shadow, reached by reflection so that
 * this file needs no test library to compile.
 */
public class GpsRoute {

    private final List<double[]> fixes = new ArrayList<double[]>();
    private final Object host;
    private final Method simulate;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int next = 0;

    public GpsRoute(Context context, File route) throws IOException, ReflectiveOperationException {
        for (String line : Files.readAllLines(route.toPath(), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) continue;
            String[] f = line.split(";");
            double[] fix = new double[f.length];
            for (int i = 0; i < f.length; i++) fix[i] = Double.parseDouble(f[i].trim());
            fixes.add(fix);
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        host = Class.forName("org.robolectric.Shadows").getMethod("shadowOf", LocationManager.class).invoke(null, manager);
        simulate = host.getClass().getMethod("simulateLocation", Location.class);
    }

    /** Sends the next fix now; false once the route is over. */
    public boolean step() throws ReflectiveOperationException {
        if (next >= fixes.size()) return false;
        double[] f = fixes.get(next++);
        Location loc = new Location(LocationManager.GPS_PROVIDER);
        loc.setLatitude(f[0]);
        loc.setLongitude(f[1]);
        loc.setAltitude(f[2]);
        loc.setSpeed((float) f[3]);
        loc.setBearing((float) f[4]);
        // Accuracy is fixed at 5 m for every fix, where a real receiver reports a value that
        // changes from fix to fix.
        loc.setAccuracy(5);
        loc.setTime(System.currentTimeMillis());
        loc.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        simulate.invoke(host, loc);
        return true;
    }

    /** Plays the whole route, one fix every intervalMs. */
    public void play(final long intervalMs) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (step()) handler.postDelayed(this, intervalMs);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }
}

/*
 * Runs the whole app for a set time with a live feed instead of asserting a result. The adapter's
 * speed and rpm change every second while the GPS route plays, and the outcome is a screenshot
 * plus a printed summary of the service, preferences, database, files and server requests. The
 * launcher activity is created before the service starts and is made visible after it. Every loop
 * pass sleeps a real second for background threads, then idles the main looper by one virtual
 * second.
 */
package pl.galdeza.obd.readerfree.io;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import pl.galdeza.obd.readerfree.ServerTestBase;
import pl.galdeza.obd.readerfree.util.DataBaseHelper;
import stubs.Elm327;
import stubs.GpsRoute;

/**
 * Starts the app as its host runs it: the launcher of the manifest opened through its
 * MAIN/LAUNCHER intent, with the vendor server, the GPS receiver and the ELM327 adapter (picked in
 * the settings) going, for -Dstart.seconds (default 20). It then writes the screen shown to
 * -Dstart.screenshot (default target/app-start.png) and prints what the app did. Not part of the
 * test run: mvn -B test -Dtest=AppStart -Dstart.seconds=30
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends ServerTestBase {

	@Test
	public void run() throws Exception {
		Elm327 car = plugAdapter().set(0x04, 0x50).set(0x11, 0x30).set(0x10, 0x02, 0x58).set(0x05, 0x78);
		GpsRoute gps = new GpsRoute(context, new File("stubs/route.txt"));
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The launcher class is looked up by name from the package's launch intent, so the run
		// follows whatever the manifest declares.
		ActivityController<? extends Activity> start = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class), launch).create();
		runService(); // as on a device, the service comes up after the launcher's onCreate
		Activity screen = start.start().postCreate(null).resume().visible().get();
		deliverStarts();
		gps.play(4000);
		long seconds = Long.getLong("start.seconds", 20);
		for (long s = 0; s < seconds; s++) {
			// kmh runs from 30 to 69 and wraps. At s = 3, 21 % 40 gives 51 km/h, the rpm is 800 +
			// 51 x 40 = 2840, and four times that is 11360.
			int kmh = 30 + (int) (s * 7 % 40), quarterRpm = (800 + kmh * 40) * 4; // the driver speeds up and slows down
			// The rpm goes out as two bytes: 11360 >> 8 is 44 and 11360 & 0xFF is 96.
			car.set(0x0D, kmh).set(0x0C, quarterRpm >> 8, quarterRpm & 0xFF);
			Thread.sleep(1000);
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		}

		View view = screen.getWindow().getDecorView();
		// The decor view is drawn into an ARGB bitmap of its own size, rendered under the class's
		// native graphics mode.
		Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(shot));
		File file = new File(System.getProperty("start.screenshot", "target/app-start.png"));
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality argument of 100 has no effect.
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== screen: " + screen.getClass().getSimpleName() + ", screenshot " + file.getAbsolutePath());
		System.out.println("== service: running " + ((IPostMonitor) service.onBind(null)).isRunning() + ", connected to OBD "
				+ service.connectedToObd + ", last reply " + (System.currentTimeMillis() - service.lastRespondTime) + " ms ago");
		System.out.println("== device id: " + prefs().getString("throttle_android_id", "") + ", position "
				+ prefs().getFloat("___user_lat", 0) + "," + prefs().getFloat("___user_lon", 0));
		DataBaseHelper db = DataBaseHelper.getInstance(context);
		System.out.println("== database: " + db.getTrackRecords().size() + " track rows, " + db.getFuelStations().size()
				+ " fuel stations, " + db.getRoadEvents().size() + " road events");
		System.out.println("== files written: " + Arrays.toString(appDir().list()));
		System.out.println("== server requests:");
		for (String r : requests()) System.out.println("   " + r);
	}
}

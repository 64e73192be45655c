/*
 * Gives every app test a clean start. Before each test it empties the database folder, resets the
 * static DataBaseHelper and ActivitiesContainer fields, pairs an OBDII Bluetooth device and routes
 * bindService to the ObdGatewayService binder; after each test it destroys the service and closes
 * the database. Tests must call runService before deliverStarts, which needs the service field,
 * and use the other helpers to set preferences, plug in the Elm327, tap views and wait on the main
 * looper.
 */
package pl.galdeza.obd.readerfree;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import pl.galdeza.obd.readerfree.io.ObdGatewayService;
import pl.galdeza.obd.readerfree.util.ActivitiesContainer;
import pl.galdeza.obd.readerfree.util.DataBaseHelper;
import stubs.Elm327;

/**
 * Runs the app in its host with a fresh database copy, as on a newly installed device. The app's
 * database folder is a device path, made here as a device has it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected static final File DB_DIR = new File("/data/data/pl.galdeza.obd.readerfree/databases");
	/** The paired ELM327 adapter, as a user has it. */
	protected static final String OBD_ADDRESS = "00:11:22:33:44:55";
	protected Context context;
	protected ObdGatewayService service;
	private ServiceController<ObdGatewayService> serviceController;

	@Before
	public void freshInstall() throws Exception {
		context = RuntimeEnvironment.getApplication();
		DB_DIR.mkdirs();
		File[] old = DB_DIR.listFiles();
		// The null check covers a folder that listFiles cannot read, for which it returns null.
		for (int i = 0; old != null && i < old.length; i++) {
			old[i].delete();
		}
		// These statics outlive a test in the same JVM, so they are reset here; otherwise the next
		// test would reuse the last test's helper and screens.
		setStatic(DataBaseHelper.class, "singleHelper", null);
		setStatic(ActivitiesContainer.class, "allActivities", new ArrayList<Activity>());
		BluetoothDevice adapter = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(OBD_ADDRESS);
		shadowOf(adapter).setName("OBDII");
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(new HashSet<BluetoothDevice>(Arrays.asList(adapter)));
		serviceController = Robolectric.buildService(ObdGatewayService.class);
		// The binder comes from the controller's service before create. runService later creates
		// that same instance, so a bind and the running service share one object.
		shadowOf((Application) context).setComponentNameAndServiceForBindServiceForIntent(
				new Intent(context, ObdGatewayService.class), new ComponentName(context, ObdGatewayService.class),
				serviceController.get().onBind(null));
	}

	/**
	 * The host records startService and bindService without running the service: this creates and
	 * starts it; every bind gets its binder, as on a device.
	 */
	protected ObdGatewayService runService() {
		service = serviceController.create().get();
		// This start uses id 0; deliverStarts numbers the queued starts from 1.
		service.onStartCommand(new Intent(context, ObdGatewayService.class), 0, 0);
		return service;
	}

	/**
	 * The ELM327 stand-in plugged into the car and picked in the settings, with the user's leave
	 * to connect to it.
	 */
	protected Elm327 plugAdapter() throws Exception {
		shadowOf((Application) context).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
		prefs().edit().putString("throttle_picked_bluetooth_device", OBD_ADDRESS).commit();
		Elm327 elm = new Elm327();
		elm.plugInto(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(OBD_ADDRESS));
		return elm;
	}

	/** Delivers the start intents the screens sent to the running service. */
	protected void deliverStarts() {
		Intent started;
		int id = 1;
		// Each call takes the next recorded start intent off the queue, so the loop ends once all
		// of them are delivered.
		while ((started = shadowOf((Application) context).getNextStartedService()) != null) {
			service.onStartCommand(started, 0, id++);
		}
		// Runs the work the starts posted to the main thread before the test checks anything.
		ShadowLooper.idleMainLooper();
	}

	@After
	public void closeDatabase() throws Exception {
		// Only runService sets service, so tests that never ran it skip onDestroy.
		if (service != null) {
			service.onDestroy();
		}
		Field f = DataBaseHelper.class.getDeclaredField("singleHelper");
		f.setAccessible(true);
		// closeDatabase is called only when a helper was made during the test.
		if (f.get(null) != null) {
			DataBaseHelper.closeDatabase();
		}
		setStatic(DataBaseHelper.class, "singleHelper", null);
	}

	protected static void setStatic(Class<?> cls, String name, Object value) throws Exception {
		Field f = cls.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	protected SharedPreferences prefs() {
		return context.getSharedPreferences("throttle_preferences", Context.MODE_PRIVATE);
	}

	/** The device id stored and the first-start dialog done, as after a user's first run. */
	protected void pastFirstRun() {
		prefs().edit().putString("throttle_android_id", "test-device-1").putString("throttle_first_time_run", "no")
				.putString("throttle_first_dialog_shown", "yes").commit();
	}

	/** The folder the app keeps its files in: on external storage when mounted, else internal. */
	protected File appDir() {
		boolean mounted = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
		return new File(mounted ? Environment.getExternalStorageDirectory() : context.getFilesDir(), "izzydrivefree_files");
	}

	/** A finger's press and release on the view; a view that does not take the press gets no release. */
	protected static void tap(View view) {
		// The press goes down at (1,1) at time 0 and up at the same point 10 ms later, so the pair
		// counts as a click.
		if (view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)))
			view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
		ShadowLooper.idleMainLooper();
	}

	/** Runs the main looper until the condition holds, for work the app does on other threads. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Polls every 50 ms for up to 20 s and idles the main looper each round, so results posted
		// by background threads are run; past the deadline it fails with timed out.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
	}

	protected <T extends Activity> T open(Class<T> cls) {
		// setup takes the screen through create, start, resume and visible before the looper is
		// idled.
		ActivityController<T> c = Robolectric.buildActivity(cls, new Intent(context, cls)).setup();
		ShadowLooper.idleMainLooper();
		return c.get();
	}
}

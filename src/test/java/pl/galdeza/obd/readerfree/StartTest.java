/*
 * Drives the launcher activity through its lifecycle on a fresh install. It then checks the stored
 * device id, the service start, the service's binder and notification, and walks the first-start
 * dialog's car spinners through to saving a profile.
 */
package pl.galdeza.obd.readerfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Spinner;

import pl.galdeza.obd.readerfree.io.ObdGatewayService;

/** J1: the launcher opens, stores the device id, shows the first-start dialog and starts the service. */
public class StartTest extends AppTestBase {

	@Test
	public void launcherStartsServiceAndFirstStartDialogSavesTheCar() throws Exception {
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The launcher class comes from the manifest's launch intent, so the test follows
		// whichever activity is declared there.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		ActivityController<? extends Activity> start = Robolectric.buildActivity(launcher, launch).create();
		runService(); // as on a device, the service comes up after the launcher's onCreate
		Activity activity = start.start().postCreate(null).resume().visible().get();
		ShadowLooper.idleMainLooper();

		String id = prefs().getString("throttle_android_id", "");
		// 36 is the length of a UUID string in its usual hyphenated form.
		assertEquals(36, id.length());
		Intent started = shadowOf(activity).getNextStartedService();
		assertEquals(ObdGatewayService.class.getName(), started.getComponent().getClassName());
		// Hands the recorded start to the running service so that isRunning can become true.
		deliverStarts();
		assertTrue(service.onBind(null) instanceof pl.galdeza.obd.readerfree.io.IPostMonitor);
		assertTrue(((pl.galdeza.obd.readerfree.io.IPostMonitor) service.onBind(null)).isRunning());
		NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNotNull(shadowOf(notifications).getNotification(1001));

		// Each spinner is set to index 1 and the looper is idled, so the next spinner has its
		// entries before its count is checked.
		Dialog dialog = ShadowDialog.getLatestDialog();
		Spinner marks = (Spinner) dialog.findViewById(R.id.spinnerCarMark);
		assertTrue(marks.getCount() > 1);
		marks.setSelection(1);
		ShadowLooper.idleMainLooper();
		Spinner models = (Spinner) dialog.findViewById(R.id.spinnerCarModel);
		assertTrue(models.getCount() > 1);
		models.setSelection(1);
		ShadowLooper.idleMainLooper();
		Spinner engines = (Spinner) dialog.findViewById(R.id.spinnerCarEngine);
		assertTrue(engines.getCount() > 1);
		engines.setSelection(1);
		ShadowLooper.idleMainLooper();
		tap(dialog.findViewById(R.id.nickDialogSaveButton));

		assertEquals("no", prefs().getString("throttle_first_time_run", ""));
		assertFalse(dialog.isShowing());
		// The fourth line of car.prof must be a three- or four-digit displacement, such as 1598
		// cm3.
		String displacement = Files.readAllLines(new File(appDir(), "car.prof").toPath()).get(3);
		assertTrue(displacement, displacement.matches("\\d{3,4} cm3"));
	}
}

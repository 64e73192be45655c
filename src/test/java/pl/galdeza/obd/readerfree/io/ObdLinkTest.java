package pl.galdeza.obd.readerfree.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import pl.galdeza.obd.readerfree.AppTestBase;
import stubs.Elm327;

/** J13: the service reads the car through the ELM327 link and its watchdog catches a silent adapter. */
public class ObdLinkTest extends AppTestBase {

	private int readings;

	@Test
	public void valuesReachTheScreenAndSilenceTripsTheWatchdog() throws Exception {
		pastFirstRun();
		Elm327 elm = plugAdapter();
		elm.set(0x0C, 0x1F, 0x40).set(0x0D, 50).set(0x04, 0x66).set(0x11, 0x33).set(0x10, 0x03, 0xE8).set(0x05, 0x7B);
		final Map<Integer, Bundle> got = new HashMap<Integer, Bundle>();
		ResultReceiver gauges = new ResultReceiver(null) {
			@Override
			protected void onReceiveResult(int code, Bundle data) {
				// With a null Handler, onReceiveResult runs on the sending thread, so got and
				// readings share this lock with the test thread that reads them.
				synchronized (got) {
					got.put(code, data);
					if (code == 100) readings++;
				}
			}
		};
		runService();
		service.onStartCommand(new Intent(context, ObdGatewayService.class).putExtra("main_activity_receiver", gauges), 0, 1);
		waitFor(() -> {
			synchronized (got) {
				return got.containsKey(100) && got.containsKey(101) && got.containsKey(104);
			}
		});
		// The adapter sends 1F 40 for PID 0C. By the OBD-II rpm formula (A*256+B)/4, that is
		// 8000/4 = 2000.
		assertEquals("2000", got.get(100).getString("value"));
		assertEquals("50", got.get(101).getString("value"));
		assertEquals("50", got.get(100).getString("speed"));
		// 10 g/s of air: 3.31 l/h, at 50 km/h 6.62 l/100 km
		assertEquals(6.62, Double.parseDouble(got.get(104).getString("value")), 0.01);
		assertEquals(2, context.getSharedPreferences("throttle_preferences", 0).getInt("___engine_off_state", 0));
		Thread.sleep(3000); // one reading per update period (4 s by default)
		synchronized (got) {
			assertTrue("readings: " + readings, readings <= 2);
		}

		elm.setSilent(true);
		// The adapter is silenced first, so no later reply reaches the service. Backdating the
		// last response by 30 s lets the watchdog fire without a real wait.
		service.lastRespondTime = System.currentTimeMillis() - 30000;
		waitFor(() -> service.sendToKill);
	}
}

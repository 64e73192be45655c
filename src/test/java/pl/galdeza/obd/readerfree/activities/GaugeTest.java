/*
 * Plugs in an Elm327 that answers rpm, speed and MAF, opens the gauge screen and waits until the
 * service's readings reach its digit images and needle gauges. It then stops the car and checks
 * that the fuel displays switch units.
 */
package pl.galdeza.obd.readerfree.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import android.view.View;
import android.widget.ImageView;

import pl.galdeza.obd.readerfree.AppTestBase;
import pl.galdeza.obd.readerfree.R;
import pl.galdeza.obd.readerfree.gui.GWGauge;
import stubs.Elm327;

/** J3: the gauge screen shows what the adapter reports, on its digits and needles. */
public class GaugeTest extends AppTestBase {

	private static int digit(GaugeActivity screen, int id) {
		// A digit is identified by the resource id its drawable was created from.
		return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static float needle(GaugeActivity screen, int id) throws Exception {
		// The needle's position is the private lastValue field, read by reflection.
		Field f = GWGauge.class.getDeclaredField("lastValue");
		f.setAccessible(true);
		return f.getFloat(screen.findViewById(id));
	}

	@Test
	public void digitsAndNeedlesFollowTheCar() throws Exception {
		pastFirstRun();
		// rpm 0x2724 is 10020/4 = 2505, speed is 87 km/h, and MAF 0x03E8 is 1000/100 = 10 g/s.
		Elm327 elm = plugAdapter().set(0x0C, 0x27, 0x24).set(0x0D, 87).set(0x10, 0x03, 0xE8);
		runService();
		GaugeActivity screen = open(GaugeActivity.class);
		deliverStarts();
		// Readings arrive from the service's thread, so the test polls until the first rpm digit
		// and the last speed digit are in place.
		waitFor(() -> digit(screen, R.id.rpmImage1) == R.drawable.lcd2 && digit(screen, R.id.speedImage3) == R.drawable.lcd7);
		assertEquals(R.drawable.lcd5, digit(screen, R.id.rpmImage2)); // 2505 rpm
		assertEquals(R.drawable.lcd0, digit(screen, R.id.rpmImage3));
		assertEquals(R.drawable.lcd5, digit(screen, R.id.rpmImage4));
		assertEquals(R.drawable.lcd8, digit(screen, R.id.speedImage2));
		// 87 has two digits, so the hundreds place is hidden.
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.speedImage1).getVisibility());
		assertEquals(R.drawable.lcd3, digit(screen, R.id.instantFuelImage2)); // 3.80 l/100 km
		assertEquals(R.drawable.fuel_unit_01, shadowOf(((ImageView) screen.findViewById(R.id.fuelUnitInstant)).getDrawable()).getCreatedFromResId());
		// Five seconds of looper time let the needles finish moving to their values.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		assertEquals(2505f, needle(screen, R.id.gwgGaugeRPM), 1f);
		assertEquals(87f, needle(screen, R.id.gwgGaugeSpeed), 1f);

		elm.set(0x0D, 0); // stopped: both fuel displays in l/h, the average 3.31 l/h
		waitFor(() -> digit(screen, R.id.fuelUnitAverage) == R.drawable.fuel_unit_02);
		assertEquals(R.drawable.lcd3, digit(screen, R.id.averageFuelImage3));
	}
}

/*
 * Exercises the settings screen's account features against the test server, each test opening the
 * screen with the service running. Dialog results are read from the latest alert's message view.
 * Server outcomes are read from the shared preferences, the app folder, and the server's store of
 * received files and requests.
 */
package pl.galdeza.obd.readerfree.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import pl.galdeza.obd.readerfree.R;
import pl.galdeza.obd.readerfree.ServerTestBase;

/** J8 with the server: PIN, nick, login and the video upload. */
public class SettingsServerTest extends ServerTestBase {

	private SettingsActivity open() {
		pastFirstRun();
		runService();
		return open(SettingsActivity.class);
	}

	private static String lastMessage() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Returns an empty string when no alert has been shown yet, so the waitFor predicates can
		// call it before the server answers.
		return d == null ? "" : String.valueOf(((TextView) d.findViewById(android.R.id.message)).getText());
	}

	private String string(int id) {
		return context.getString(id);
	}

	@Test
	public void pinIsShown() throws Exception {
		SettingsActivity settings = open();
		settings.findViewById(R.id.pinDialogShowButton).performClick();
		waitFor(() -> lastMessage().startsWith(string(R.string.pin_dialog_message_part1)));
		// The PIN is the six digits that follow the first message part and a space.
		assertTrue(lastMessage(), lastMessage().matches(string(R.string.pin_dialog_message_part1) + " \\d{6} .*"));
	}

	@Test
	public void nickIsSetOrRefusedWhenTaken() throws Exception {
		SettingsActivity settings = open();
		settings.findViewById(R.id.nickDialogShowButton).performClick();
		Dialog nick = ShadowDialog.getLatestDialog();
		((EditText) nick.findViewById(R.id.customNick)).setText("marek");
		nick.findViewById(R.id.nickDialogSaveButton).performClick();
		// The server already has this nick, so the refusal names it and the preference stays
		// empty.
		waitFor(() -> lastMessage().equals("marek " + string(R.string.nick_already_exists)));
		assertEquals("", prefs().getString("__throttle_nick", ""));

		((EditText) nick.findViewById(R.id.customNick)).setText("roadrunner");
		nick.findViewById(R.id.nickDialogSaveButton).performClick();
		// A free nick is written to __throttle_nick once the server accepts it.
		waitFor(() -> "roadrunner".equals(prefs().getString("__throttle_nick", "")));
	}

	@Test
	public void loginAndUnknownUser() throws Exception {
		SettingsActivity settings = open();
		settings.findViewById(R.id.loginDialogShowButton).performClick();
		Dialog login = ShadowDialog.getLatestDialog();
		((EditText) login.findViewById(R.id.userLogin)).setText("ewa");
		((EditText) login.findViewById(R.id.userPassword)).setText("wrong");
		login.findViewById(R.id.loginDialogLoginButton).performClick();
		// A wrong password is reported with the unknown-user message.
		waitFor(() -> lastMessage().startsWith(string(R.string.auth_error_unknown_user)));

		((EditText) login.findViewById(R.id.userPassword)).setText("secret2");
		login.findViewById(R.id.loginDialogLoginButton).performClick();
		// With the right password the login becomes the nick, and the car profile is saved as
		// car.prof in the app folder.
		waitFor(() -> lastMessage().equals(string(R.string.auth_ok)));
		assertEquals("ewa", prefs().getString("__throttle_nick", ""));
		assertTrue(new File(appDir(), "car.prof").exists());
	}

	@Test
	public void videosGoUpInParts() throws Exception {
		SettingsActivity settings = open();
		// Puts the screen in the logged-in state directly, with user id 8, so the upload needs no
		// login first.
		prefs().edit().putString("__throttle_nick", "ewa").putString("__throttle_login", "ewa").putInt("__logged_id", 8).commit();
		// 1536 KiB of bytes from a Random seeded with 1, the same on every run. The parts on the
		// server must add up to these 1572864 bytes.
		byte[] movie = new byte[1536 * 1024];
		new Random(1).nextBytes(movie);
		Files.write(new File(appDir(), "rec_movie1.mp4").toPath(), movie);
		((CheckBox) settings.findViewById(R.id.chkSendMoviesWifi)).setChecked(false); // the phone has no Wi-Fi
		tap(settings.findViewById(R.id.uploadVideo));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The server stores each uploaded part as a file in this folder, so two files mean the
		// movie went up in two parts.
		File parts = new File(STORE, "read_file_video");
		waitFor(() -> parts.list() != null && parts.list().length == 2);
		long total = 0;
		for (File part : parts.listFiles()) total += part.length();
		assertEquals(movie.length, total);
		// Every request for the video path must have gone over https.
		assertTrue(requests().stream().filter(r -> r.contains("read_file_video")).allMatch(r -> r.startsWith("https ")));
	}
}

/*
 * Tests the video screen on Robolectric's camera and recorder: loop recording on Rec, a tap that
 * cuts an alert clip, a danger clip after a hard stop, playback of saved clips, and road events
 * reported with a photo. Every test opens the screen through openWithPreview, which registers the
 * camera and its profiles before the screen starts and then hands it the preview surface.
 * Recording state and clip counters are read back from the shared preferences, and clips and
 * events from the app folder.
 */
package pl.galdeza.obd.readerfree.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import android.content.Context;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;

import pl.galdeza.obd.readerfree.AppTestBase;
import pl.galdeza.obd.readerfree.R;
import pl.galdeza.obd.readerfree.activities.receivers.CarDataReceiver;
import pl.galdeza.obd.readerfree.datasave.RoadEvent;
import pl.galdeza.obd.readerfree.util.DataBaseHelper;
import pl.galdeza.obd.readerfree.util.MovieManager;

/** J6: camera preview, loop recording on Rec, the alert clip and playback, and a reported road event. */
public class VideoTest extends AppTestBase {

	private VideoActivity openWithPreview() {
		pastFirstRun();
		runService();
		// The host's camera: one back camera with the recording profiles a phone offers.
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, back);
		// The same 720x480, 30 fps MPEG-4/H.264 profile is registered under each quality, so any
		// of these qualities the screen asks for is found.
		for (int quality : new int[] {CamcorderProfile.QUALITY_LOW, CamcorderProfile.QUALITY_HIGH, CamcorderProfile.QUALITY_480P}) {
			ShadowCamcorderProfile.addProfile(0, quality, ShadowCamcorderProfile.createProfile(60, quality,
					MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264, 2000000, 30, 720, 480,
					MediaRecorder.AudioEncoder.AAC, 96000, 44100, 1));
		}
		VideoActivity video = open(VideoActivity.class);
		// The host creates the preview surface once the window is shown.
		video.surfaceCreated(((SurfaceView) video.findViewById(R.id.surface_camera)).getHolder());
		return video;
	}

	@Test
	public void recToggleRecording() {
		// The ringer mode is set before opening so the test can check it is unchanged once
		// recording stops.
		AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		VideoActivity video = openWithPreview();
		tap(video.findViewById(R.id.recButton));
		assertEquals(View.VISIBLE, video.findViewById(R.id.recText).getVisibility());
		assertEquals("true", prefs().getString("recording_started", ""));
		// A cut that fails (the host's recorder writes no file) leaves the recording going.
		tap(video.findViewById(R.id.surface_camera));
		// Runs two seconds of posted work, which gives the cut time to be attempted.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals("true", prefs().getString("recording_started", ""));
		tap(video.findViewById(R.id.recButton));
		assertEquals(View.INVISIBLE, video.findViewById(R.id.recText).getVisibility());
		assertEquals("false", prefs().getString("recording_started", ""));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// After stopping and one more second, the ringer mode is back to vibrate, the value set
		// before recording.
		assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
	}

	@Test
	public void tapCutsTheLastSevenSeconds() throws Exception {
		VideoActivity video = openWithPreview();
		// Play with nothing saved, twice, keeps the screen.
		tap(video.findViewById(R.id.playButton));
		tap(video.findViewById(R.id.playButton));
		assertEquals(View.VISIBLE, video.findViewById(R.id.surface_camera).getVisibility());
		// One finished 10 s segment; the next to record is number 2.
		Files.copy(getClass().getResourceAsStream("/rec_movie.mp4"), new File(appDir(), "rec_movie1.mp4").toPath());
		prefs().edit().putString("throttle_current_rec_movie", "2").commit();
		tap(video.findViewById(R.id.surface_camera));
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		// The alert clip is named after segment 1 plus a suffix. It must last 7000 ms within 500
		// ms, and the alert counter moves on to 2.
		File[] alert = appDir().listFiles((d, n) -> n.startsWith("alert_movie1_") && n.endsWith(".mp4"));
		assertEquals(1, alert.length);
		assertEquals(7000, new MovieManager().getMovieDuration(alert[0].getPath()), 500);
		assertEquals("2", prefs().getString("throttle_current_alert_movie", ""));

		// A hard stop, 80 to 50 km/h in a second, cuts a danger clip.
		prefs().edit().putInt("__throttle_last_speed", 80).putInt("__throttle_last_speed_time", (int) (System.currentTimeMillis() / 1000) - 1).commit();
		Bundle speed = new Bundle();
		speed.putString("speed", "50");
		// Delivers the speed bundle to the screen through a CarDataReceiver with result code 100,
		// without the service in between.
		new CarDataReceiver(null, video).send(100, speed);
		ShadowLooper.idleMainLooper();
		assertEquals(1, appDir().listFiles((d, n) -> n.startsWith("danger_alert_movie")).length);

		// Play shows the saved clips in place of the preview; an event reported while paused is
		// saved; Stop brings the preview back.
		tap(video.findViewById(R.id.playButton));
		assertEquals(View.VISIBLE, video.findViewById(R.id.videoPlay).getVisibility());
		assertEquals(View.INVISIBLE, video.findViewById(R.id.surface_camera).getVisibility());
		// The second Play tap pauses playback, and a road event reported in that state is still
		// saved as a .re file.
		tap(video.findViewById(R.id.playButton));
		tap(video.findViewById(R.id.policjaButton));
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.buttonActionConfirm));
		assertEquals(1, appDir().listFiles((d, n) -> n.endsWith(".re")).length);
		tap(video.findViewById(R.id.stopButton));
		assertEquals(View.VISIBLE, video.findViewById(R.id.surface_camera).getVisibility());
	}

	@Test
	public void reportedEventIsSavedWithItsPhoto() throws Exception {
		prefs().edit().putFloat("___user_lon", 19.5f).putFloat("___user_lat", 50.25f).commit();
		VideoActivity video = openWithPreview();
		tap(video.findViewById(R.id.policjaButton));
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.buttonActionConfirm));

		// The camera field is private, so reflection fetches it to fire a preview frame.
		Field cam = VideoActivity.class.getDeclaredField("mCamera");
		cam.setAccessible(true);
		Camera camera = (Camera) cam.get(video);
		Camera.Size size = camera.getParameters().getPreviewSize();
		// width x height x 3 / 2 bytes is the size of an NV21 preview frame at 12 bits per pixel.
		// The event's photo exists only once this frame has been delivered.
		shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);

		File[] re = appDir().listFiles((d, n) -> n.endsWith(".re"));
		assertEquals(1, re.length);
		// The .re file is split on semicolons. Field 0 is the event type, 2 for this button. Field
		// 1 is the longitude x 1000000, so 19.5 gives 19500000. Field 4 is the photo's file name.
		String[] fields = new String(Files.readAllBytes(re[0].toPath())).split(";");
		assertEquals("2", fields[0]);
		assertEquals("19500000", fields[1]);
		assertTrue(new File(appDir(), fields[4]).exists());
		RoadEvent stored = DataBaseHelper.getInstance(context).getRoadEvents().get(0);
		assertEquals(2, stored.eventtype);
		// The database copy uses the same scale: 50.25 x 1000000 = 50250000.
		assertEquals(50250000, stored.lat);
	}
}

/*
 * Process-wide singleton that loads six raw sounds into a SoundPool and plays them by the public
 * sound constants. init must run before any playSound call, because it creates the pool and the
 * map from constant to pool sample id; calling it again replaces both.
 */
package pl.galdeza.obd.readerfree.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

import pl.galdeza.obd.readerfree.R;

public class SoundEffects {
	private Context context;
	private static final String TAG = SoundEffects.class.toString();
	private SoundPool soundPool;
	private HashMap<Integer, Integer> soundPoolMap;
	private int volume;
	 int priority = 1;
	 int no_loop = 0;
	 float normal_playback_rate = 1f;

	public static final int CLICK_SOUND = 1;
	public static final int BUTTON_SOUND = 2;
	public static final int BEEP_SOUND = 3;
	public static final int SWITCH_SOUND = 4;
	public static final int OK_SOUND = 5;
	public static final int CANCEL_SOUND = 6;

	
	
	private static final SoundEffects INSTANCE = new SoundEffects();

	private SoundEffects() {

	}

	public static SoundEffects getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		this.context = context;
		// Set up sound effects
		soundPool = new SoundPool(4, AudioManager.STREAM_RING, 0);
		soundPoolMap = new HashMap<Integer, Integer>();
		// Each key is a public constant and each value the sample id SoundPool returns for that
		// resource.
		soundPoolMap.put(CLICK_SOUND, soundPool.load(this.context, R.raw.sound_1, 1));
		soundPoolMap.put(BUTTON_SOUND, soundPool.load(this.context, R.raw.click, 1));
		soundPoolMap.put(BEEP_SOUND, soundPool.load(this.context, R.raw.beep, 1));
		soundPoolMap.put(SWITCH_SOUND, soundPool.load(this.context, R.raw.switch_sound, 1));
		soundPoolMap.put(OK_SOUND, soundPool.load(this.context, R.raw.ok_sound, 1));
		soundPoolMap.put(CANCEL_SOUND, soundPool.load(this.context, R.raw.cancel_sound, 1));
		

		// Get the volume
		AudioManager audioManager = (AudioManager) this.context
				.getSystemService(Context.AUDIO_SERVICE);
		volume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
	}

	/**
	 * id must be one of the six constants; otherwise the map lookup is null and unboxing it
	 * throws. loudness is applied to both channels.
	 */
	public void playSound(int id, float loudness) {
		soundPool.play(soundPoolMap.get(id), loudness, loudness, priority, no_loop, normal_playback_rate);
	}
	
	public void playSound(int id) {
		// Uses half loudness on both channels.
		playSound(id, 0.5f);
	}

}

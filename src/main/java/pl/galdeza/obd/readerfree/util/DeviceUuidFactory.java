/*
 * Returns one random UUID per installation: the first construction makes it and saves it to the
 * device_id preferences file, and later constructions read the same string back.
 */
package pl.galdeza.obd.readerfree.util;

import java.util.UUID;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A random id for this installation, made on the first call and kept in preferences.
 */
public class DeviceUuidFactory {

	private static final String PREFS_FILE = "device_id";
	private static final String PREFS_DEVICE_ID = "device_id";
	private final UUID uuid;

	public DeviceUuidFactory(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
		String id = prefs.getString(PREFS_DEVICE_ID, null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			// commit writes synchronously, so a construction right after this one reads the same
			// id back.
			prefs.edit().putString(PREFS_DEVICE_ID, id).commit();
		}
		uuid = UUID.fromString(id);
	}

	public UUID getDeviceUuid() {
		return uuid;
	}
}

/*
 * Lets the service hand a screen the ResultReceiver used for those requests.
 */
package pl.galdeza.obd.readerfree.activities;

import android.os.ResultReceiver;

/**
 * A screen that the service can send stop and background requests through.
 */
public interface IKillSender {
	public void setKillReceiver(ResultReceiver receiver);
}

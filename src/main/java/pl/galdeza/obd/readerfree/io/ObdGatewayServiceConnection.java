/*
 * Links an activity to ObdGatewayService. It keeps the binder as an IPostMonitor, passes it the
 * listener and the parent intent, and queues parameter changes made while no service is connected,
 * flushing them on connection. setServiceListener and setParentIntent must therefore be called
 * before binding.
 */
package pl.galdeza.obd.readerfree.io;

import java.util.ArrayList;
import java.util.HashMap;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds an activity to ObdGatewayService: hands the service the listener and the activity's
 * intent (with its receivers) once connected, and forwards parameter changes. Parameters added
 * before the connection is up are held and sent when it comes.
 */
public class ObdGatewayServiceConnection implements ServiceConnection, IUpdateParamsList {

	private IPostMonitor _service = null;
	private IPostListener _listener = null;
	private Intent parentIntent = null;
	private final ArrayList<HashMap<String, String>> pendingParams = new ArrayList<HashMap<String, String>>();

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		// Throws ClassCastException if the binder is not an IPostMonitor.
		_service = (IPostMonitor) binder;
		_service.setListener(_listener);
		if (parentIntent != null) {
			_service.afterActivityBind(parentIntent);
		}
		for (HashMap<String, String> param : pendingParams) {
			_service.addOtherParam(param);
		}
		pendingParams.clear();
		if (_listener != null) {
			// Called last, so the listener runs only after the service has the intent and every
			// queued parameter.
			_listener.serviceStarted();
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// Parameter changes made after this queue again until the next connection.
		_service = null;
	}

	public void onActivityUnbind() {
		if (_service != null) {
			_service.afterActivityUnbind(parentIntent);
		}
	}

	public void setServiceListener(IPostListener listener) {
		_listener = listener;
	}

	public void setParentIntent(Intent intent) {
		parentIntent = intent;
	}

	@Override
	public void addOtherParam(HashMap<String, String> params) {
		if (_service != null) {
			_service.addOtherParam(params);
		} else {
			pendingParams.add(params);
		}
	}

	@Override
	public void removeOtherParam(String paramName) {
		if (_service != null) {
			_service.removeParam(paramName);
		} else {
			for (int i = 0; i < pendingParams.size(); i++) {
				// Removes only the first queued entry whose PARAM_ID matches; a null paramName
				// throws NullPointerException.
				if (paramName.equals(pendingParams.get(i).get("PARAM_ID"))) {
					pendingParams.remove(i);
					break;
				}
			}
		}
	}
}

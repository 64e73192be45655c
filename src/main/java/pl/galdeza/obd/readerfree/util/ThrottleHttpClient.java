/*
 * Builds the connection manager of an Apache HttpClient from a BKS keystore in res/raw: plain http
 * on port 80, and https on port 443 through ThrottleSSLSocketFactory over that keystore.
 * DefaultHttpClient calls createClientConnectionManager when it first needs a manager, so the
 * resource is read then and not in the constructor.
 */
package pl.galdeza.obd.readerfree.util;

import java.io.InputStream;
import java.security.KeyStore;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;

import android.content.Context;

import pl.galdeza.obd.readerfree.R;

/**
 * An HTTP client whose https scheme trusts the server certificates of the BKS trust store in
 * res/raw/drivematecert.
 */
public class ThrottleHttpClient extends DefaultHttpClient {

	private static final String TRUSTSTORE_PASSWORD = "KEYSTORE_PASSWORD";
	private final Context context;

	public ThrottleHttpClient(Context context) {
		this.context = context;
	}

	@Override
	protected ClientConnectionManager createClientConnectionManager() {
		try {
			KeyStore trusted = KeyStore.getInstance("BKS");
			InputStream in = context.getResources().openRawResource(R.raw.drivematecert);
			try {
				trusted.load(in, TRUSTSTORE_PASSWORD.toCharArray());
			} finally {
				// Closing in finally frees the raw stream even when the load fails, for example on
				// a wrong password.
				in.close();
			}
			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", new ThrottleSSLSocketFactory(trusted), 443));
			return new SingleClientConnManager(getParams(), registry);
		} catch (Exception e) {
			// Any failure, from a missing BKS provider to an unreadable resource, becomes an
			// unchecked IllegalStateException.
			throw new IllegalStateException(e);
		}
	}
}

/*
 * Passes a keystore to Apache's SSLSocketFactory, which builds its certificate checks for https
 * sockets from it; loading the store, and any error that loading throws, stay with the caller.
 */
package pl.galdeza.obd.readerfree.util;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * HTTPS sockets that trust the certificates of the given trust store.
 */
public class ThrottleSSLSocketFactory extends SSLSocketFactory {

	public ThrottleSSLSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException,
			KeyManagementException, KeyStoreException, UnrecoverableKeyException {
		super(truststore);
	}
}

/*
 * A trust manager held by the socket factory that logs each certificate check and hands it to the
 * platform's default X509 trust manager. Server and client checks both fetch the default manager
 * anew and let it accept or reject the chain. If no default manager can be built, a
 * CertificateException is thrown, so the handshake fails.
 */
package com.eltanix.network;

import android.util.Log;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class WebServiceHandlerMySSLSocketFactoryClosure implements X509TrustManager {
	/**
	 * The owning socket factory, kept as given to the constructor.
	 */
	final WebServiceHandler.MySSLSocketFactory socketFactory;

	WebServiceHandlerMySSLSocketFactoryClosure(WebServiceHandler.MySSLSocketFactory socketFactory) {
		this.socketFactory = socketFactory;
	}

	// The platform's trust manager, backed by the system's trusted certificates.
	private static X509TrustManager defaultTrustManager() throws CertificateException {
		try {
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// Initialising with a null KeyStore makes the factory load the system's default
			// trusted certificates.
			factory.init((KeyStore) null);
			// The first X509 manager among those returned is used, and any other kinds are
			// skipped.
			for (TrustManager manager : factory.getTrustManagers()) {
				if (manager instanceof X509TrustManager) {
					return (X509TrustManager) manager;
				}
			}
		} catch (GeneralSecurityException e) {
			// Setup failures are rethrown as CertificateException so that callers see one
			// exception type from a trust check.
			throw new CertificateException(e);
		}
		throw new CertificateException("No default X509TrustManager");
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return null;
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType)
			throws CertificateException {
		Log.i("MySSLSocketFactory", "checkServerTrusted");
		// Any rejection by the default manager propagates as CertificateException and stops the
		// handshake.
		defaultTrustManager().checkServerTrusted(chain, authType);
	}

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType)
			throws CertificateException {
		Log.i("MySSLSocketFactory", "checkClientTrusted");
		defaultTrustManager().checkClientTrusted(chain, authType);
	}
}

/*
 * Builds the TLS pieces that HttpClient installs into OkHttp. The socket factory's context uses
 * the platform's default trust managers and no client key managers. The hostname verifier
 * delegates to HttpsURLConnection's default.
 */
package com.valvozo.gamesdk.http;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class SslUtils {

	public static HostnameVerifier createHostnameVerifier() {
		HostnameVerifier verifier = new HostnameVerifier() {
			@Override
			public boolean verify(String s, SSLSession sslSession) {
				// The default verifier is looked up on each call, so a later change to it is
				// picked up.
				return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
			}
		};
		return verifier;
	}

	public static SSLSocketFactory createSslSocketFactory() {
		SSLSocketFactory ssfFactory = null;
		try {
			SSLContext sc = SSLContext.getInstance("SSL");
			sc.init(null, createTrustManagers(), new SecureRandom());
			ssfFactory = sc.getSocketFactory();
		} catch (Exception e) {
			// Any checked failure becomes unchecked, so it surfaces from the HttpClient
			// constructor on the first request.
			throw new RuntimeException(e);
		}
		return ssfFactory;
	}

	// Trust managers backed by the system's trusted certificates
	private static TrustManager[] createTrustManagers() throws GeneralSecurityException {
		TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		factory.init((KeyStore) null);
		return factory.getTrustManagers();
	}

}

/*
 * Public entry point for certificate checks: both overloads pass a host name or URL straight to
 * one CertificateVerifier owned by this service. Each returns the verifier's result and lets its
 * exceptions pass through unchanged.
 */
package com.norsavia.certificatechecker;

import com.dorrarex.components.utils.annotations.PublicAPI;

import java.io.IOException;
import java.net.URL;
import java.security.cert.CertificateEncodingException;

import app.core.CertificateVerifier;

@PublicAPI
public final class CertificateCheckService {
	private final CertificateVerifier checker = new CertificateVerifier();

	public CertificateCheckResult checkCertificate(String connectionHostName) throws IOException, CertificateEncodingException {
		return checker.checkCertificate(connectionHostName);
	}

	public CertificateCheckResult checkCertificate(URL connection) throws IOException, CertificateEncodingException {
		return checker.checkCertificate(connection);
	}
}

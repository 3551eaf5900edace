/*
 * Public DNS checks for a URL. checkURL(String) validates the URL, resolves its host and asks the
 * native checker for a verdict. checkURL(String, Collection) resolves the host and returns true
 * when at least one resolved address equals a string in the given collection.
 */
package com.norsavia.dnschecker;

import com.dorrarex.components.utils.annotations.PublicAPI;
import com.norsavia.dnschecker.impl.DnsCheckerImpl;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Collection;
import java.util.List;

import app.core.UrlUtils;

@PublicAPI
public final class DnsChecker {
	private final DnsCheckerImpl impl = new DnsCheckerImpl();

	public DnsCheckResult checkURL(String url) throws MalformedURLException, UnknownHostException {
		URL validUrl = UrlUtils.toValidatedUrl(url);

		List<InetAddress> hostAddresses = DnsCheckerImpl.resolveAddresses(validUrl.getHost());

		DnsCheckResult result = impl.checkAddresses(validUrl, hostAddresses);

		return result;
	}

	public boolean checkURL(String url, Collection<String> addresses) throws MalformedURLException, UnknownHostException {
		// An empty collection always gives false. A call with no matches also reports every
		// resolved address through matchAddresses.
		return impl.matchAddresses(url, addresses).size() != 0;
	}
}

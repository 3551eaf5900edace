/*
 * Resolves a host, asks native code for a DNS verdict on its addresses, and turns that verdict
 * into the list of addresses the caller gets back. The constructor obtains a native checker handle
 * from the ServiceLocator's native handle, finalize releases it, and every check passes it to the
 * native checkURL. Addresses travel as InetAddress from resolution, as raw bytes into native code,
 * and as host-address strings in results, where matching is by exact string equality. Addresses
 * left unmatched are sent to StatsReporter.
 */
package com.norsavia.dnschecker.impl;

import com.norsavia.dnschecker.DnsCheckResult;
import com.norsavia.dnschecker.DnsCheckVerdict;
import com.evvania.ksn.locator.ServiceLocator;

import java.io.IOException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.core.StatsReporter;
import app.core.UrlUtils;

public class DnsCheckerImpl {
	private static final String tag = DnsCheckerImpl.class.getSimpleName();

	/**
	 * Handle from native init; set to zero after finalize has released it.
	 */
	private int nativeHandle;

	private native int init(int ksnClientHandle);
	private native void release(int dnsChecker);
	private native DnsCheckNativeResult checkURL(int dnsChecker, String url, byte[][] addresses) throws IOException;

	private native static String[] getIpV6Addresses(String hostName);

	public static List<InetAddress> resolveAddresses(String hostName) throws UnknownHostException {
		// A set removes addresses returned by both the Java resolver and the native IPv6 lookup,
		// so the returned list has no defined order.
		Set<InetAddress> hostAddresses = new HashSet<InetAddress>();

		// getAllByName throws UnknownHostException when the host does not resolve, before the
		// native lookup runs.
		hostAddresses.addAll(Arrays.asList(InetAddress.getAllByName(hostName)));

		String[] hostIpV6Addresses = DnsCheckerImpl.getIpV6Addresses(hostName);
		for (String ipV6Address : hostIpV6Addresses) {
			hostAddresses.add(InetAddress.getByName(ipV6Address));
		}

		return new ArrayList<InetAddress>(hostAddresses);
	}

	private static List<String> toHostStrings(List<InetAddress> addresses) {
		ArrayList<String> matched = new ArrayList<String>(addresses.size());
		for (InetAddress addr : addresses) {
			matched.add(addr.getHostAddress());
		}
		return matched;
	}

	private static List<String> filterAddresses(List<InetAddress> addresses, Collection<String> patterns) {
		ArrayList<String> matched = new ArrayList<String>();

		for (InetAddress inetAddress : addresses) {
			String host = inetAddress.getHostAddress();
			// Compares textual forms, so an IPv6 pattern matches only if it is written exactly as
			// getHostAddress prints it.
			if (patterns.contains(host)) {
				matched.add(host);
			}
		}
		return matched;
	}


	public DnsCheckerImpl() {
		nativeHandle = init(ServiceLocator.getInstance()
				.getNativeHandle());
	}

	@Override
	protected void finalize() throws Throwable {
		try {
			release(nativeHandle);
			nativeHandle = 0;
		} finally {
			super.finalize();
		}
	}

	public DnsCheckResult checkAddresses(URL url, List<InetAddress> hostAddresses) {
		byte[][] addresses = new byte[hostAddresses.size()][];

		for (int i = 0; i < hostAddresses.size(); ++i) {
			InetAddress addr = hostAddresses.get(i);
			addresses[i] = addr.getAddress();
		}

		DnsCheckNativeResult nativeResult = null;

		try {
			// Only the host part of the URL goes to native code, together with each resolved
			// address as 4 or 16 raw bytes.
			nativeResult = checkURL(nativeHandle, url.getHost(), addresses);
		} catch(IOException x) {
			// A native IOException becomes a CloudUnreachable verdict with no addresses, not an
			// exception to the caller.
			return new DnsCheckResult(DnsCheckVerdict.CloudUnreachable, Collections.<String>emptyList());
		}

		DnsCheckVerdict verdict = nativeResult.getVerdict();
		// For Trusted and Partial, only resolved addresses that the native list also contains are
		// returned. Example: with A and B resolved and a Partial verdict listing A, the result is
		// [A] and B is reported.
		if (verdict == DnsCheckVerdict.Partial || verdict == DnsCheckVerdict.Trusted) {
			List<String> matchedAddresses = filterAddresses(hostAddresses, Arrays.asList(nativeResult.getHostAddresses()));

			if (verdict == DnsCheckVerdict.Partial) {
				List<String> requestedAddressesList = toHostStrings(hostAddresses);
				List<String> untrustedAddresses = new ArrayList<String>();
				for (String requestedAddress : requestedAddressesList) {
					if (!matchedAddresses.contains(requestedAddress)) {
						untrustedAddresses.add(requestedAddress);
					}
				}
				StatsReporter.reportList(url.toString(), untrustedAddresses);
			}
			return new DnsCheckResult(verdict, matchedAddresses);
		} else if (verdict == DnsCheckVerdict.Untrusted) {
			// Untrusted reports every resolved address and returns the native list as is, not the
			// resolved one.
			StatsReporter.reportList(url.toString(), toHostStrings(hostAddresses));
			ArrayList<String> actualAddresses = new ArrayList<String>(Arrays.asList(nativeResult.getHostAddresses()));
			return new DnsCheckResult(verdict, actualAddresses);
		} else {
			// Unknown and any other verdict return an empty list.
			return new DnsCheckResult(verdict, Collections.<String>emptyList());
		}
	}

	public List<String> matchAddresses(String url, Collection<String> patterns) throws MalformedURLException, UnknownHostException {
		URL validatedUrl = UrlUtils.toValidatedUrl(url);
		List<InetAddress> hostAddresses = resolveAddresses(validatedUrl.getHost());
		List<String> matchedPatterns = filterAddresses(hostAddresses, patterns);

		// Reports all resolved addresses only when none matched the patterns.
		if (matchedPatterns.isEmpty()) {
			StatsReporter.reportList(url, toHostStrings(hostAddresses));
		}

		return matchedPatterns;
	}
}

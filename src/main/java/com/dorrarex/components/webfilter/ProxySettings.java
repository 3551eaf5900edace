package com.dorrarex.components.webfilter;

import android.content.Context;
import android.net.wifi.WifiManager;

import java.io.Serializable;
import java.net.InetSocketAddress;

import app.core.ProxyConfig;
import app.core.SettingsProxyConfig;
import app.core.WifiProxyManager;

/**
 * Process-wide holder of two proxy configs: one used while Wi-Fi is enabled, one otherwise.
 * create, init or initAndGet must run before getInstance.
 */
public final class ProxySettings {
	private static volatile ProxySettings instance;
	private Context context;
	private WifiProxyManager wifiSettings;
	private SettingsProxyConfig mobileSettings;
	private static final byte[] encodedData = new byte[]{0x7D, 0x7A, (byte) 0x92, (byte) 0xEB, 0x2A, 0x05, 0x11, 0x09, (byte) 0xE2, 0x1A, 0x17, 0x08, (byte) 0xFD, 0x0D, 0x01, 0x14, (byte) 0xB5, 0x49, 0x13, 0x0E, (byte) 0xFB, 0x04, 0x0B, 0x1D, (byte) 0xAF, 0x51, 0x0D, 0x03, 0x13, (byte) 0xF9, 0x07, (byte) 0xFA, 0x05, 0x0B, 0x2A, 0x05, 0x11, 0x09, (byte) 0xE2, 0x1A, 0x17, 0x08, (byte) 0xFD, 0x0D, 0x01, 0x14, (byte) 0xB5, 0x49, 0x13, 0x0E, (byte) 0xFB, 0x04, 0x0B, 0x1D, (byte) 0xAF, 0x51, 0x0D, 0x03, 0x13, (byte) 0xFD, 0x00, 0x13, 0x05, 0x19, (byte) 0xF3, 0x07, (byte) 0xC5};
	private static int seed = 155;
	
	
	private ProxySettings(){}
	
	private ProxySettings(Context context, String hostAutoWifi, int portAutoWifi, String hostAutoOther, int portAutoOther) {
		this.context = context;
		this.wifiSettings = new WifiProxyManager(context, hostAutoWifi, portAutoWifi);
		this.mobileSettings = new SettingsProxyConfig(context, hostAutoOther, portAutoOther);
	}
	
	public static ProxySettings getInstance() {
		if (instance == null) {
			// Thrown when no instance has been created yet.
			throw new IllegalStateException(decodeString(encodedData[60], encodedData[14], encodedData[5]).intern());
		}
		return instance;
	}
	
	public static ProxySettings initAndGet(Context context) {
		return initAndGet(context, null, 0, null, 0);
	}
	
	/**
	 * Double-checked creation on the volatile field. Once an instance exists, later calls ignore
	 * their arguments and return it.
	 */
	public static ProxySettings initAndGet(Context context, String hostAutoWifi, int portAutoWifi, String hostAutoOther, int portAutoOther) {
		if (!isInitialized()) {
			synchronized (ProxySettings.class) {
				if (!isInitialized()) {
					create(context, hostAutoWifi, portAutoWifi, hostAutoOther, portAutoOther);
				}
			}
		}
		return getInstance();
	}
	
	// Decodes an obfuscated string stored in encodedData
	private static String decodeString(int sub, int capacity, int start) {
		int offset = 33 - sub*3;
		int sz = start*6 + 4;
		int off = 0;
		int xor = 119 - capacity * 39;
		byte[] data = encodedData;
		byte[] out = new byte[sz];
		int limit = sz - 1;
		if (data == null) {
			xor = xor + limit - 8;
		}
		while (true) {
			offset = offset + 1;
			out[off] = (byte) xor;
			if (off == limit)
				break;
			xor = xor + data[offset] - 8;
			off = off + 1;
		}
		return new String(out, 0);
	}
	
	public static void init(Context context) {
		init(context, null, 0);
	}
	
	/**
	 * Uses the same host and port for both networks.
	 */
	public static void init(Context context, String hostAuto, int portAuto) {
		create(context, hostAuto, portAuto, hostAuto, portAuto);
	}
	
	/**
	 * Throws if an instance already exists, so it succeeds only once per process; initAndGet is
	 * the variant that tolerates repeat calls.
	 */
	public static void create(Context context, String hostAutoWifi, int portAutoWifi, String hostAutoOther, int portAutoOther) {
		if (instance != null) {
			throw new IllegalStateException(decodeString(seed & 0x2e, encodedData[14], encodedData[21]).intern());
		}
		instance = new ProxySettings(context, hostAutoWifi, portAutoWifi, hostAutoOther, portAutoOther);
	}
	
	public static boolean isInitialized() {
		return instance != null;
	}
	
	/**
	 * Selection depends on whether Wi-Fi is enabled, not on which network carries traffic.
	 */
	public int getPort2() {
		return((WifiManager) context.getSystemService(decodeString(encodedData[14], encodedData[60], encodedData[60]).intern())).isWifiEnabled() ? wifiSettings.getPort3() : mobileSettings.getPort3();
	}
	
	/**
	 * Immutable host and port pair. A null host is stored as "", and isEmpty checks only the host,
	 * ignoring the port.
	 */
	public static class ProxyData implements Serializable {
		private final String mHost;
		private static final byte[] encodedData = new byte[]{0x14, 0x76, (byte) 0xD6, (byte) 0x9C, 0x03, 0x07, (byte) 0xF9, 0x04, 0x00, 0x04, 0x00, 0x05};
		private static int mask = 2;
		public static final ProxyData LOCAL;
		private static final long serialVersionUID = -4740245175154544174L;
		public static final ProxyData EMPTY;
		
		static {
			// LOCAL uses port 3128. EMPTY has an empty host and port 0, so its isEmpty is true.
			LOCAL = new ProxyData(decodeString(encodedData[8], encodedData[8], encodedData[8] - 1).intern(), 3128);
			EMPTY = new ProxyData("", 0);
		}
		
		// Decodes an obfuscated string stored in encodedData
		private static String decodeString(int sz, int capacity, int start) {
			byte[] data = encodedData;
			int off = 0;
			int idx = start + 4;
			int limit = capacity*3 + 9;
			int xor = sz*2 + 49;
			byte[] out = new byte[limit];
			if (data == null) {
				xor = xor + idx;
				xor = xor - 2;
			}
			while (true) {
				out[off] = (byte) xor;
				idx = idx + 1;
				++off;
				if (off == limit)
					break;
				xor = xor + data[idx];
				xor = xor - 2;
			}
			return new String(out, 0);
		}
		
		public ProxyData(String host, int port) {
			this.mHost = host != null ? host : "";
			this.mPort = port;
		}
		
		@Override
		public boolean equals(Object other) {
			if (other == this) {
				return true;
			}
			if ((other instanceof ProxyData)) {
				ProxyData data = (ProxyData) other;
				// The host is compared ignoring case; hashCode lowercases it to stay consistent
				// with this.
				return (mHost.equalsIgnoreCase(data.mHost)) && (this.mPort == data.mPort);
			}
			return false;
		}
		
		public String getHost() {
			return mHost;
		}
		
		public int getPort() {
			return mPort;
		}

		private final int mPort;
		
		@Override
		public int hashCode() {
			return (mHost.toLowerCase() + this.mPort).hashCode();
		}
		
		public boolean isEmpty() {
			return this.mHost.length() == 0;
		}
	}
	
	/**
	 * clear, isEnabled, setPort and setHost act only on the non-Wi-Fi config.
	 */
	public synchronized void clear() {
		mobileSettings.stop();
	}
	
	public boolean isEnabled() {
		return mobileSettings.isStarted();
	}
	
	public void setPort(int port) {
		((ProxyConfig) mobileSettings).setProxy(mobileSettings.getHost2(), port);
	}
	
	public void setHost(String host) {
		((ProxyConfig) mobileSettings).setProxy(host, mobileSettings.getPort3());
	}
	
	public void resetWifi() {
		wifiSettings.enableProxy();
	}
	
	public void clearWifi() {
		wifiSettings.start();
	}
	
	public boolean isWifiProxyEnabled() {
		return wifiSettings.isStarted();
	}
	
	public void clearOther() {
		mobileSettings.start();
	}
	
	public InetSocketAddress getAddress() {
		return ((WifiManager) context.getSystemService(decodeString(encodedData[14], encodedData[60], encodedData[60]).intern())).isWifiEnabled() ?  wifiSettings.getAddress() : mobileSettings.getAddress();
	}
	
	public void setWifiPort(int port) {
		((ProxyConfig) wifiSettings).setProxy(wifiSettings.getHost2(), port);
	}
	
	public void setWifiHost(String host) {
		((ProxyConfig) wifiSettings).setProxy(host, wifiSettings.getPort3());
	}
	
	/**
	 * The Wi-Fi proxy is set first, then the other one.
	 */
	public void setProxies(String hostWifi, int portWifi, String hostOther, int portOther) {
		((ProxyConfig) wifiSettings).setProxy(hostWifi, portWifi);
		((ProxyConfig) mobileSettings).setProxy(hostOther, portOther);
	}
	
	public boolean hasWifiProxy() {
		return wifiSettings.isActive();
	}
}

/*
 * Routes package broadcast intents to antivirus handling. If the antivirus is not yet initialized,
 * the package name from two matching actions is appended to a pending list in a private file.
 * Otherwise a ScanTask is queued on a single-thread executor, so tasks run one at a time in
 * submission order. Each ScanTask updates the UDS facade's app list; for one action it also looks
 * up the package, reports a trust verdict when statistics allow, registers it for scanning and
 * reports telemetry. scanExistingPackages later replays the pending list once initialization is
 * done, and each replayed task removes its own entry.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.dorrarex.components.statistics.StatisticsManager;
import com.dorrarex.components.statistics.StatisticsType;
import com.dorrarex.components.statistics.popularity.WlipTrustScenario;
import com.dorrarex.components.statistics.popularity.WlipVerdict;
import com.norsavia.antivirus.impl.UdsFacade;
import com.norsavia.antivirus.impl.UdsFacade.UdsVerdict;
import com.norsavia.appcontrol.impl.AppControlImpl;
import com.evvania.ksn.locator.ServiceLocator;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Process-wide singleton obtained through getInstance; the constructor is private.
 */
public final class PackageEventHandler {
	private final static String TAG = PackageEventHandler.class.getSimpleName();
	
	static private volatile PackageEventHandler instance = null;

	/**
	 * Created on first use by scanExistingPackages or onPackageEvent and never replaced
	 * afterwards, so every task shares one worker thread.
	 */
	private ExecutorService executor;
	
	private PackageEventHandler() {}

	/**
	 * The writer here and the remover in ScanTask both call this method, so they open the same
	 * pending-package file.
	 */
	private static File getStorageFile(Context context) {
		File baseDir = context.getDir("", Context.MODE_PRIVATE);
		File subDir = new File(baseDir, decodeString(31, encodedStrings[105]+1, encodedStrings[106]));
		return new File(subDir, decodeString(encodedStrings[18], 92, encodedStrings[17]));
	}
	
	private final static byte encodedStrings[] = new byte[]{41, -25, 48, 45, -6, 21, -21, 20, -12, 5, 11, -7, 9, 1, 17, -66, 57, 0, 22,
			24, -20, 8, 0, 22, -16, 16, -7, 17, 0, -3, -2, -51, 62, 8, 9, -12, 12, 9, -67, 54, 5, 20, -8, 9, 2, -61, 37,
			-12, 5, 11, -7, 9, 1, 29, -27, 6, 3, 4, 2, 16, -7, 17, 0, -3, -2, -51, 62, 8, 9, -12, 12, 9, -67, 54, 5, 20,
			-8, 9, 2, -61, 37, -12, 5, 11, -7, 9, 1, 29, -10, -10, 14, -1, -8, 5, 5, 2, 48, 9, -8, 16, -10, 12, 6, 1,
			-80, 76, 13, -80, 81, 4, 8, -81, 76, 8, -2, 14, -8, -5, 14, 0, 20, -18, 2};
	private static int seed = 218;

	// Decodes a string from the encoded table
	static private String decodeString(int lengthKey, int offsetKey, int valueKey) {
		byte[] data = encodedStrings;
		int index = 95 - offsetKey;
		int pos = 0;
		int length = 38 - lengthKey;
		int value = 110 - valueKey;
		byte[] out = new byte[length];
		if (data == null) {
			value = index + value - 3;
		}
		while (true) {
			index++;
			out[pos++] = (byte) value;
			if (pos == length) {
				return new String(out, 0).intern();
			}
			value = value + data[index] - 3;
		}
	}
	
	static public synchronized PackageEventHandler getInstance() {
		if (instance == null) {
			synchronized (PackageEventHandler.class) {
				if (instance == null) {
					instance = new PackageEventHandler();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Adds the name to the pending list and writes it back. Any exception is caught and ignored,
	 * so the caller never sees a failure here.
	 */
	private void recordPackage(Context context, String packageName) {
		try {
			PersistentList<String> pendingPackages = new PersistentList<String>(getStorageFile(context), 30, PersistentList.STRING_CONVERTER);
			pendingPackages.add(packageName);
			pendingPackages.save();
		} catch (Exception e) {}
	}
	
	/**
	 * Handles one package event on the executor thread; usedFallback is per-task state shared by
	 * checkVerdict, reportVerdict and run.
	 */
	static class ScanTask implements Runnable {
		private final static byte encodedStrings[] = new byte[]{25, -87, 101, -87, -35, 80, -65, -16, 4, 1, 7, 4, 6, -15, 27, -17, 13, -4,
				3, 17, -2, -10, 3, 10, -1, 4, 59, -72, 13, 3, 78, -68, -1, -1, 9, 71, -65, 4, 0, -3, 5, 8, 0, -13, 2,
				19, -2, 4, -17, 17, 0, -6, -1, 11, 6, -12, 22, -4, -7, 15, 1, -8, 9, 3, 70, -71, -8, 85, -87, 22, -12,
				85, -64, -17, 3, 86, -63, -13, 2, 82, -65, 4, -17, 17, 0, -6, -1, 11, -15, 23, -11, 84, -81, 16, -11,
				-2, 15, 8, 0, 71, -85, 24, -16, 7, 73, -75, 86, -71, -3, 13, -7, -7, 19, 1, 3, 70, -71, -3, -4, 7, 81,
				-41, -6, 7, 48, -65, -10, 3, 10, -1, 4, -11, 12, -12, 5, 8, 7, 56, -57, -3, -4, 17, -7, -4, 72, -49, 0,
				-15, 13, -4, 3, 66, -32, 17, 0, -6, 12, -4, 4, -24, 32, -1, 2, 1, 3, -11, 12, -12, 5, 8, 7, 56, -57, -3,
				-4, 17, -7, -4, 72, -49, 0, -15, 13, -4, 3, 66, -32, 17, 0, -6, 12, -4, 4, -24, 15, 15, -9, 6, 13, 0, 0,
				3, -11, 12, -12, 5, 8, 7, 56, -57, -3, -4, 17, -7, -4, 72, -49, 0, -15, 13, -4, 3, 66, -32, 17, 0, -6,
				12, -4, 4, -24, 15, 15, -6, 0, -5, 19, 3, -43, -4, 13, -11, 15, -7, -1, 4, 85, -71, -8, 85, -76, 1, -3,
				86, -71, -3, 7, -9, 13, 10, -9, 5, -15, 23, 3};
		private static int seed = 131;

		// Decodes a string from the encoded table
		static private String decodeString(int offsetKey, int valueKey, int lengthKey) {
			int index = offsetKey + 4;
			int pos = 0;
			int length = lengthKey + 28;
			int value = 97 - valueKey * 8;
			byte[] data = encodedStrings;
			byte[] out = new byte[length];
			if (data == null) {
				value = index + -value + 2;
			}
			while (true) {
				index++;
				out[pos++] = (byte) value;
				if (pos == length) {
					return new String(out, 0).intern();
				}
				value = value + -data[index] + 2;
			}
		}

		private final Context context;
		private final String packageName;
		private final String action;
		/**
		 * Set only by checkVerdict, which runs only when statistics are enabled; while it stays
		 * false, run adds the package to AppScanManager.
		 */
		private boolean usedFallback = false;
		/**
		 * True only for tasks replayed by scanExistingPackages; it makes run remove the name from
		 * the pending list.
		 */
		private final boolean scanOnInstall;
		
		public ScanTask(Context context, String packageName, String action, boolean scanOnInstall) {
			// Keeps the application context rather than the caller's, so a queued task does not
			// hold a shorter-lived context.
			this.context = context.getApplicationContext();
			this.packageName = packageName;
			this.action = action;
			this.scanOnInstall = scanOnInstall;
		}
		
		/**
		 * Requires both the product's auto-renew setting and WLIP statistics for the locator's
		 * handle.
		 */
		private boolean isStatsEnabled() {
			int usageCapId = ServiceLocator.getInstance().getHandle();
			ProductConfig cfg = ProductConfig.getInstance();
			return cfg.isAutoRenew() && StatisticsManager.getInstance().isStatisticsEnabled(usageCapId, StatisticsType.WLIP);
		}
		
		/**
		 * True only when AppScanManager is initialized, running, and bit 0x400 of its flags is
		 * clear; for example, flags 0x401 give false.
		 */
		private boolean shouldCheckCloud() {
			if (!AppScanManager.isInitialized())
				return false;
			AppScanManager scanner = AppScanManager.getInstance(context);
			return scanner.isRunning() && (scanner.getFlags() & 0x400) == 0;
		}

		/**
		 * True only when scanPackage returns exactly 1.
		 */
		private boolean isTrustedByApp(ApplicationInfo info) {
			return AppScanManager.getInstance(context).scanPackage(info) == 1;
		}
		
		/**
		 * Gets the UDS verdict for the APK path. For Unknown, Neutral or UdsError, when the local
		 * scanner is usable, it marks the fallback and replaces the verdict with UnTrusted if
		 * scanPackage returns 1; otherwise it keeps the original verdict.
		 */
		private UdsVerdict checkVerdict(UdsFacade uds, ApplicationInfo info) {
			UdsVerdict verdict = uds.getVerdict(info.sourceDir);
			if ((verdict == UdsVerdict.Unknown || verdict == UdsVerdict.Neutral || verdict == UdsVerdict.UdsError) && shouldCheckCloud()) {
				usedFallback = true;
				if (isTrustedByApp(info))
					verdict = UdsVerdict.UnTrusted;
			}
			return verdict;
		}
		
		/**
		 * With fallback, UnTrusted maps to Untrusted and anything else to Unknown, both under
		 * AntivirusUnknownOrUntrusted. Without fallback, only four verdicts are mapped. For
		 * example, Neutral without fallback is reported as Unknown/Undefined.
		 */
		private void reportVerdict(UdsFacade.UdsVerdict verdict) {
			WlipVerdict wlipVerdict = WlipVerdict.Unknown;
			WlipTrustScenario wlipTrustScenario = WlipTrustScenario.Undefined;
			if (usedFallback) {
				wlipVerdict = (verdict == UdsVerdict.UnTrusted) ? WlipVerdict.Untrusted : WlipVerdict.Unknown;
				wlipTrustScenario = WlipTrustScenario.AntivirusUnknownOrUntrusted;
			} else {
				if (verdict == UdsVerdict.Trusted) {
					wlipVerdict = WlipVerdict.Trusted;
					wlipTrustScenario = WlipTrustScenario.CloudTrustedOrUntrusted;
				} else if (verdict == UdsVerdict.UnTrusted) {
					wlipVerdict = WlipVerdict.Untrusted;
					wlipTrustScenario = WlipTrustScenario.CloudTrustedOrUntrusted;
				} else if (verdict == UdsVerdict.LocalTrustedInherited) {
					wlipVerdict = WlipVerdict.Trusted;
					wlipTrustScenario = WlipTrustScenario.LocalTrustedInherited;
				} else if (verdict == UdsVerdict.TrustedByCertificate) {
					wlipVerdict = WlipVerdict.Trusted;
					wlipTrustScenario = WlipTrustScenario.CertificateTrustedOrUnknown;
				}
			}
			
			// Reached for every verdict, including the Unknown/Undefined default.
			ProtectionStarter.check(context, packageName, wlipVerdict, wlipTrustScenario);
		}
		
		/**
		 * The inverse of the outer recordPackage: it drops the name from the pending list and
		 * saves it, and exceptions are ignored.
		 */
		private void recordPackage(String packageName) {
			try {
				PersistentList<String> pendingPackages = new PersistentList<String>(getStorageFile(context), 30, PersistentList.STRING_CONVERTER);
				pendingPackages.remove(packageName);
				pendingPackages.save();
			} catch (Exception e) {}
		}

		/**
		 * One decoded action removes the app from the facade, and two others add it. A package
		 * that can no longer be resolved is skipped, and any other action leaves the facade
		 * unchanged.
		 */
		private void applyFacadeSettings(UdsFacade uds) {
			if (decodeString(197, encodedStrings[38], encodedStrings[34]).equals(action)) {
				uds.removeApp(packageName);
			} else if (decodeString(seed-5, encodedStrings[38], encodedStrings[10]).equals(action) || decodeString(160, encodedStrings[38], encodedStrings[23]).equals(action)) {
				try {
					uds.addApp(AppInfo.fromPackageName(this.context, packageName));
				} catch (PackageManager.NameNotFoundException e) {}
			}
		}
		
		@Override
		public void run() {
			// The exception is thrown on the executor thread; tasks are queued with submit and the
			// Future is not kept, so the caller never receives it.
			if (!SdkCore.getInstance().isInitDone() || !AntivirusImpl.getInstance().isInitialized()) {
				throw new IllegalStateException(decodeString(233, encodedStrings[8], encodedStrings[38]));
			}

			UdsFacade uds = ((AntivirusImpl) AntivirusImpl.getInstance()).getUdsFacade();
			applyFacadeSettings(uds);
			
			// Only this one action goes on to the package lookup and reporting below.
			if (!decodeString(seed-5, encodedStrings[38], encodedStrings[10]).equals(action))
				return;
			
			PackageInfo info;
			try {
				PackageManager manager = this.context.getPackageManager();
				info = manager.getPackageInfo(packageName, 0);
			} catch (PackageManager.NameNotFoundException ex) {
				ex.printStackTrace();
				if (scanOnInstall)
					recordPackage(packageName);
				return;
			}
			
			if (isStatsEnabled()) {
				UdsVerdict verdict = checkVerdict(uds, info.applicationInfo);
				reportVerdict(verdict);
			}
			
			// Packages whose verdict came from the local-scanner fallback are not added again
			// here.
			if (!usedFallback)
				AppScanManager.addPackage(info.applicationInfo);

			TelemetryStarter.reportPackage(context, info);
			
			// The replayed entry is removed only after verdict, scan registration and telemetry
			// have run.
			if (scanOnInstall)
				recordPackage(packageName);

			// The remaining step runs only when the product config is verbose.
			if (!ProductConfig.getInstance().isVerbose())
				return;

			try {
				AppControlImpl.僅輸入原文(packageName);
			} catch (Exception e) {
				// Any exception from AppControlImpl.僅輸入原文 is rethrown as a RuntimeException with a
				// decoded message.
				throw new RuntimeException(decodeString(encodedStrings[24], encodedStrings[18], encodedStrings[2]-1));
			}
		}
	}

	/**
	 * Requires SDK and antivirus initialization and throws otherwise. It reads the pending list
	 * and submits a ScanTask for each name with scanOnInstall true, but does not clear the list.
	 * Errors while reading the list are ignored.
	 */
	void scanExistingPackages(Context context) {
		if (!SdkCore.getInstance().isInitDone() || !AntivirusImpl.getInstance().isInitialized()) {
			throw new IllegalStateException(decodeString(-(encodedStrings[88]), encodedStrings[17], encodedStrings[3]));
		}
		if (executor == null)
			executor = Executors.newSingleThreadExecutor();
		try {
			PersistentList<String> pendingPackages = new PersistentList<String>(getStorageFile(context), 30, PersistentList.STRING_CONVERTER);
			for (String packageName: pendingPackages.getItems()) {
				int len = encodedStrings[56];
				executor.submit(new ScanTask(context, packageName, decodeString(len, len|68, encodedStrings[106]), true));
			}
		} catch (Exception e) {}
	}
	
	public void onPackageEvent(Context context, Intent intent) {
		// Takes the package name from the data URI, for example "package:com.example.app" gives
		// "com.example.app".
		String packageName = intent.getData().getEncodedSchemeSpecificPart();
		String action = intent.getAction();
		
		// Before initialization, only two decoded actions are persisted, and events with other
		// actions are dropped.
		if (!AntivirusImpl.getInstance().isInitialized()) {
			int len = encodedStrings[56];
			if (decodeString(len, len|68, encodedStrings[106]).equals(action) || decodeString(encodedStrings[17], encodedStrings[46], encodedStrings[106]).equals(action))
				recordPackage(context, packageName);
		} else {
			if (executor == null)
				executor = Executors.newSingleThreadExecutor();
			executor.submit(new ScanTask(context, packageName, action, false));
		}
	}
}

package com.dorrarex.components.watchdog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.os.Build;

import java.io.File;
import java.io.IOException;

import app.core.FileUtils;
import app.core.WatchDogRunnable;

/**
 * Singleton that launches a helper binary. On the first matching broadcast it unregisters itself
 * and hands itself to WatchDogRunnable on a new thread.
 */
public final class WatchDog extends BroadcastReceiver implements Runnable {
	
	private static volatile WatchDog instance;
	private final Context                   context;
	private final String                    socketPath;
	private final String                    action;
	private final String                    tag;
	private final String                    dirPath;
	private volatile Process                process;
	private volatile boolean                stopped = false;
	private volatile LocalSocket socket;
	public static String fileName;
	
	private static final byte[] encodedData = {50, -23, -93, 121, 31, 14, -70, 78, -83, 71, 4, 6, -9, -67, 88,
			-21, 20, -16, 6, -3, 12, -7, -70, 70, 20, -18, -1, 19, 0, -18, 2, 11, -6, 28, 9, 4, -6, 0, -67, 85, -4, -78,
			68, 13, 2, 10, -88, 80, 4, -81, 77, -10, 21, -6, -10, 6, -71, 70, 20, -18, -1, 19, 0, -18, 2, 11, -6, 73,
			-18, 6, 6, 3, -10, -67, 24, 1, -1, -20, -2, -6, 22, -18, -4, 18, -6, -3, -54, 70, -3, 31, 14, -70, 78, -83,
			68, 16, -12, -3, 20, -14, -68, 71, 4, 4, -6, -68, 74, 6, -77, 68, 19, -1, 2, -4, -1, -76, 69, 6, 10, -12,
			-1, 18, -4, 4, 8, -2, -6, 22, -18, -53, 70, -3};
	private static int mask = 237;
	
	static {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			fileName = decodeString(encodedData[106], encodedData[28], encodedData[34]);
		} else {
			fileName = decodeString(encodedData[3], encodedData[28], encodedData[28] + 5);
		}
	}
	
	private WatchDog(Context context, String path, String action, String kpmSocketName) {
		this.context = context;
		this.action = action;
		this.tag = kpmSocketName;
		socketPath = context.getFilesDir().getAbsolutePath() + decodeString(63, 61, encodedData[28]);
		dirPath = path;
	}
	
	/**
	 * Blocks until the peer writes a byte or closes the socket. The socket is always closed and
	 * cleared afterwards, and IO errors are only printed.
	 */
	private void connectToSocket() {
		if (stopped)
			return;
		try {
			socket = new LocalSocket();
			socket.connect(new LocalSocketAddress(socketPath, LocalSocketAddress.Namespace.FILESYSTEM));
			socket.getInputStream().read();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
				// ignore
			}
			socket = null;
		}
	}
	
	/**
	 * Runs a preparatory command on the binary and waits for it, then starts the binary with
	 * buildCommand's arguments. If either step throws, the binary is copied into the private app
	 * directory and launched from there. Failure at that point throws RuntimeException.
	 */
	private void startProcess() {
		try {
			// run from directly folder if it contains binary 
			String filePath = getFilePath();
			Runtime.getRuntime().exec(new StringBuilder(decodeString(mask & 0x153, encodedData[34], -encodedData[21])).append(filePath).toString()).waitFor();
			process = Runtime.getRuntime().exec(buildCommand(filePath));
		} catch (Exception e) {
			// fall back to a copy of the binary in the app's private directory
			final File file = new File(dirPath, fileName);
			File directory = context.getDir("", Context.MODE_PRIVATE);
			final File newFile = new File(directory, fileName);
			try {
				// Copies only when the target exists or could be created; otherwise control
				// reaches the final exception.
				if (newFile.exists() || newFile.createNewFile()) {
					FileUtils.copyFile(file, newFile);
					final String str = newFile.getAbsolutePath();
					Runtime.getRuntime().exec(new StringBuilder(decodeString(mask & 0x153, encodedData[34], -encodedData[21])).append(str).toString()).waitFor();
					process = Runtime.getRuntime().exec(buildCommand(str));
					return;
				}
			} catch (Exception e1) {
				throw new RuntimeException(decodeString(encodedData[33] + 1, 38, 32), e1);
			}
			throw new RuntimeException(decodeString(encodedData[39], mask & 0x3b, 34));
		}
	}
	
	/**
	 * stopped is set before destroying the process, so registerAndStart, connectToSocket and
	 * onReceive return early from then on.
	 */
	private void stop() {
		stopped = true;
		if (process != null) {
			process.destroy();
		}
	}
	
	public static void beginWatching(WatchDog instance) {
		instance.registerAndStart();
	}
	
	/**
	 * Throws when the binary is missing from dirPath. The files directory is created because
	 * socketPath lives under it.
	 */
	private String getFilePath() {
		File file = new File(dirPath, fileName);
		if (!file.exists()) {
			throw new RuntimeException(decodeString(encodedData[28], encodedData[28] | 0x29, encodedData[33] - 1));
		}
		File dir = context.getFilesDir();
		if (!dir.exists()) {
			dir.mkdir();
		}
		return file.getAbsolutePath();
	}
	
	// Decodes an obfuscated string stored in encodedData
	private static String decodeString(int start, int capacity, int key) {
		// Output length is key + 3, and reading starts at index start + 4. The first byte is 108 -
		// capacity and each next byte adds data[idx] - 1. For example, capacity 100 gives a first
		// byte of 8, and key + 2 entries are read.
		int sz = key + 3;
		int off = -1;
		int idx = start + 4;
		int xor = 108 - capacity;
		byte[] data = encodedData;
		byte[] out = new byte[sz];
		int limit = sz - 1;
		if (data == null) {
			xor = xor + limit - 1;
			idx++;
		}
		while (true) {
			out[++off] = (byte) xor;
			if (off == limit) {
				return new String(out, 0).intern();
			}
			xor = xor + data[idx] - 1;
			idx++;
		}
	}
	
	/**
	 * Arguments are joined by single spaces, so socketPath, action and tag must not contain
	 * spaces. The SDK level comes last.
	 */
	private String buildCommand(String file) {
		return new StringBuilder(file).append(' ')
				.append(socketPath).append(' ')
				.append(action).append(' ')
				.append(tag).append(' ')
				.append(Build.VERSION.SDK_INT).toString();
	}
	
	/**
	 * Clears the singleton so a later startWatchDog can create a new instance.
	 */
	public static void stopWatchDog() {
		if (instance == null)
			return;
		instance.stop();
		instance = null;
	}
	
	/**
	 * Double-checked locking on the volatile field gives at most one instance and one start
	 * thread. Nothing happens from KITKAT_WATCH upward.
	 */
	public static void startWatchDog(Context context, String moduleDir, String action, String tag) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH &&
				instance == null) {
			synchronized (WatchDog.class) {
				if (instance == null) {
					instance = new WatchDog(context, moduleDir, action, tag);
					new Thread(instance).start();
				}
			}
		}
	}
	
	public static void connectSocket(WatchDog instance) {
		instance.connectToSocket();
	}
	
	/**
	 * The receiver is registered before the process is launched, so it is already listening while
	 * the process runs.
	 */
	private void registerAndStart() {
		if (stopped)
			return;
		context.registerReceiver(this, new IntentFilter(action));
		startProcess();
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Unregistering first means each registration handles at most one broadcast;
		// registerAndStart registers again.
		this.context.unregisterReceiver(this);
		if (stopped)
			return;
		new Thread(new WatchDogRunnable(this)).start();
	}
	
	@Override
	public void run() {
		registerAndStart();
	}
}

package app.core;

import android.content.Context;
import android.os.PowerManager;

import com.evvania.kmsshared.KMSApplication;

/**
 * Holds a partial wake lock from construction until releaseLock runs or connectivity comes up.
 */
public class WakeLockHolder implements ScreenStateListener {
	
	private PowerManager.WakeLock wakeLock = null;

	private final CallSmsBlocker manager;

	private static final byte[] encodedBytes = new byte[] {
			115, -94, 27, -73, -3, 1, 7, -20, -5, 2, 5, 5, -11, -30, 30,
			-17, 3, -6, 3, -23, 8
	};

	private static int seed = 216;
	
	public WakeLockHolder(CallSmsBlocker mgr) {
		
		Context context = KMSApplication.appContext;

		PowerManager pm = (PowerManager) 
			context.getSystemService(
					decodeString(
							encodedBytes[5] - 1,
							encodedBytes[5],
							encodedBytes[5]
					).intern()
			);
		
		wakeLock = pm.newWakeLock(
				PowerManager.PARTIAL_WAKE_LOCK,
				decodeString(
						encodedBytes[5],
						encodedBytes[5] - 1,
						encodedBytes[5] - 1
				).intern()
		);

		manager = mgr;
		
		manager.addListener(this);
		
		try {
			wakeLock.acquire();
			// With reference counting turned off after acquire, one release frees the lock however
			// often it was acquired.
			wakeLock.setReferenceCounted(false);
		} catch(Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Calls after the first do nothing, because wakeLock is cleared.
	 */
	public void releaseLock() {
		
		if(wakeLock != null) {
			manager.removeListener(this);
			
			try {
				wakeLock.release();
			} catch(Exception e) {
				e.printStackTrace();
			}
			
			wakeLock = null;
		}
		
	}

	@Override
	public void onScreenOn() {
		
	}

	@Override
	public void onScreenOff() {
		
	}

	@Override
	public void onConnectivityChanged(boolean connected) {
		
		// Only a change to connected releases the lock; disconnects are ignored.
		if(connected) {
			releaseLock();
		}
		
	}

	@Override
	public void onReset() {
		
	}

	// Builds a string from the key table starting at the given offsets.
	private static String decodeString(int value0, int value1, int value2) {
		int current = 112 - 37 * value0;
		int keyIndex = 4 + 13 * value2;
		byte[] key = encodedBytes;
		// Output length is 14 - 9 * value1, so value1 must be at most 1.
		byte[] result = new byte[14 - 9 * value1];

		if (key == null) {
			current = keyIndex + current + 5;
			keyIndex++;
		}

		int idx = 0;

		while (true) {
			result[idx] = (byte) current;

			if (idx++ == result.length - 1) {
				break;
			}

			int index = keyIndex;
			keyIndex++;
			current += key[index] + 5;
		}

		return new String(result, 0);
	}
}

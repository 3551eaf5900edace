/*
 * Runnable that passes the stored formatter to a call reached through the stored loader, and logs
 * a warning with a message decoded from the byte table if that call throws RemoteException. Both
 * references are fixed at construction, so each run repeats the same delivery.
 */
package app.core;

import android.os.RemoteException;

import com.google.android.gms.ads.internal.formats.zzd;
import com.google.android.gms.ads.internal.zzn;

public class AdLoadNotifier implements Runnable {

	final zzd formatter;

	final zzn loader;

	private static final byte[] encryptedData = {67, -120, 61, 91, -47, -9, 6, 5, 65, -81, -4, -8, 81, -70, -1,
			-14, -3, 73, -50, -34, 42, -50, -3, 36, -40, -8, -4, 16, -14, -3, 40, -38, 21, -38, 11, -6, -4, -2, 21, -32,
			-13, -4, 12, -12, 6, -16, 65, -68, -2, 42, -50, -3, 36, -40, -8, -4, 16, -14, -3, 40, -38, 21, -38, 11, -6,
			-4, -2, 57, -4, -8};

	private static int pos = 44;

	// Decodes a string from the delta-encoded table.
	private static String removeBits(int padding, int length, int half) {
		// The output length shrinks by two bytes per unit of half: half 0 gives 67 bytes, half 3
		// gives 61.
		byte[] arr = new byte[67 - (2 * half)];
		int last = arr.length - 1;
		int index = (4 + padding) + 0;
		int out = 0;
		int value = 67 + ((length * 2) + 0);
		if (encryptedData == null) {
			value = (last + (-index)) - 3;
		}
		while (true) {
			index++;
			arr[out] = (byte) value;
			if (out != last) {
				out++;
				// Each following byte is the previous byte minus the next table entry minus 3, so
				// the table holds differences rather than characters.
				value = (value + (-encryptedData[index])) - 3;
			} else {
				break;
			}
		}
		return new String(arr, 0);
	}

	public AdLoadNotifier(zzn loader, zzd formatter) {
		this.loader = loader;
		this.formatter = formatter;
	}

	@Override
	public void run() {
		try {
			this.loader.二難.論寸口脈平而死者.難經本義(this.formatter);
		} catch (RemoteException e) {
			byte b = encryptedData[14];
			AdLog.warn(removeBits(b, b + 1, b + 1).intern(), e);
		}
	}

}

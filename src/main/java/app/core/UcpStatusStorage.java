/*
 * Keeps the sign-in state and a serialized MobileStatus on the device, and shows the notifications
 * tied to them. checkSignedIn and refreshSignIn read the stored ready flag; only when it is not
 * set do they check a formatted address through RedirectResolver and store the answer. A network
 * failure falls back to the stored flag. saveStatus, loadStatus and deleteStatus all work on the
 * one file from getStatusFile, using Java serialization. The notification methods share one tag
 * and tell their notifications apart by ids 1 and 2.
 */
package app.core;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.dorrarex.components.ucp.MobileStatus;
import com.dorrarex.kts.gui.wizard.WizardActivity;
import com.evvania.KisMainActivity;
import com.evvania.hero.R;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.KMSLog;
import com.evvania.kmsshared.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public final class UcpStatusStorage {

	private static File storageDir;

	/**
	 * Never throws: an IOException from refreshSignIn is logged, and the stored ready flag is
	 * returned instead.
	 */
	public static boolean checkSignedIn() {
		boolean retVal = false;
		try {
			retVal = refreshSignIn();
		} catch (IOException e) {
			// Если возникла сетевая ошибка, проверяем активацию по предыдущим данным
			retVal = SettingsRegistry.getUndenarySettings().isReady();
			int offset = Seed - 2;
			KMSLog.error(decode(offset, offset & 0xbb, ENCODED[93]), decode(33, ENCODED[8], ENCODED[10]), e);
		}
		return retVal;
	}

	/**
	 * Returns true at once when the store is already ready. Otherwise, and only if the asset
	 * loader is available, it checks whether the formatted address resolves to one ending with a
	 * configured string, then saves that result. If the loader is unavailable, it returns false
	 * and writes nothing.
	 */
	public static boolean refreshSignIn() throws java.io.IOException {
		final UcpSettingsStore s = SettingsRegistry.getUndenarySettings();
		boolean ready = SettingsRegistry.getUndenarySettings().isReady();
		if (!ready) {
			if (AppContext.getAssetLoader().isAvailable()) {
				// The address template is filled with the version parameter and the registration
				// id from another settings store.
				ready = RedirectResolver.resolvedEndsWith(
					AppContext.getConfigStore().format(decode(ENCODED[52], ENCODED[21], ENCODED[8]),
						Utils.getVersionParam(),
						SettingsRegistry.getSeptenarySettings().getRegistrationId()),
					AppContext.getConfigStore().getString(decode(Seed, ENCODED[32], ENCODED[8])));
				s.setActive(ready);
				s.saveAll();
			}
		}
		return ready;
	}

	public static void showReadyNotification() {
		// Shown only when the octonary settings are enabled; it is ongoing, so
		// cancelReadyNotification is needed to remove it.
		if (!SettingsRegistry.getOctonarySettings().isEnabled()) {
			return;
		}
		final Context context = KMSApplication.appContext;
		final PendingIntent pendingIntent = PendingIntent.getActivity(
			context, 0, WizardActivity.createIntent(context),
			PendingIntent.FLAG_UPDATE_CURRENT);
		final String title = context.getString(R.string.ucp_notification_is_ready_title);
		final String message = context.getString(R.string.ucp_notification_is_ready_message);
		final NotificationFactory.NotificationSpec ns = new NotificationFactory.NotificationSpec(context)
			.setTitle(title).setText(message)
			.setIcon(R.drawable.ic_notification_ok).setIntent(pendingIntent)
			.setWhen(0L).setOngoing(true);
		NotificationHelper.showNotification(decode(ENCODED[21], ENCODED[96], ENCODED[34]), 1, ns);
	}

	public static void cancelReadyNotification() {
		// Must use the same tag and id 1 as showReadyNotification.
		NotificationHelper.cancelNotification(decode(ENCODED[21], ENCODED[96], ENCODED[34]), 1);
	}

	public static void showEmailChangedNotification() {
		final Context context = KMSApplication.appContext;
		final PendingIntent pendingIntent = PendingIntent.getActivity(
			context, 0, new Intent(context, KisMainActivity.class), 0);
		final NotificationFactory.NotificationSpec ns = new NotificationFactory.NotificationSpec(context)
			.setTitle(context.getString(R.string.ucp_notification_email_changed_title))
			.setText(context.getString(R.string.ucp_notification_email_changed_message))
			.setIcon(R.drawable.ic_notification_ok).setIntent(pendingIntent)
			.setWhen(0L).setAutoCancel(true);
		// Same tag as the ready notification but id 2, so the two can be shown side by side and
		// cancelled separately.
		NotificationHelper.showNotification(decode(ENCODED[21], ENCODED[96], ENCODED[34]), 2, ns);
	}

	public static File getStorageDir() {
		// Created on first call and cached in the static field; later calls return the same File
		// without checking the disk again.
		if (storageDir == null) {
			storageDir = KMSApplication.appContext.getDir(
				decode(91, -ENCODED[133], ENCODED[129]), Context.MODE_PRIVATE);
			if (!storageDir.exists()) {
				storageDir.mkdirs();
			}
		}
		return storageDir;
	}

	//serialize the given object and save it to file
	public static void saveStatus(final MobileStatus ms) {
		// Overwrites any earlier status file; an IOException is printed and otherwise ignored, so
		// callers get no signal that saving failed.
		final File file = getStatusFile();

		try {
			final FileOutputStream fos = new FileOutputStream(file);
			final ObjectOutputStream oos = new ObjectOutputStream(fos);
			oos.writeObject(ms);

			oos.close();
			fos.close();
		} catch (final IOException ex) {
			ex.printStackTrace();
		}
	}

	//return the saved status from file
	public static MobileStatus loadStatus() {
		// Stays null when the file is missing, unreadable or holds an unknown class, so callers
		// must handle null.
		MobileStatus ms = null;
		final File file = getStatusFile();

		try {
			final FileInputStream fis = new FileInputStream(file);
			final ObjectInputStream ois = new ObjectInputStream(fis);

			ms = (MobileStatus) ois.readObject();
			ois.close();
			fis.close();
		} catch (final IOException ex) {
			ex.printStackTrace();
		} catch (final ClassNotFoundException ex) {
			ex.printStackTrace();
		}
		return ms;
	}

	//delete the file using for saving status
	public static void deleteStatus() {
		final File file = getStatusFile();
		// A missing file is not an error, and the result of delete is not checked.
		if (file.exists()) {
			file.delete();
		}
	}

	private static File getStatusFile() {
		final Context context = KMSApplication.appContext;
		final File dir = context.getDir("", Context.MODE_PRIVATE);
		return new File(dir, decode(ENCODED[91], ENCODED[93], ENCODED[8]));
	}

	private static final byte[] ENCODED = {77, -13, -106, -13, -19, 12, -18, 19, 0, -20, 18, 0, -3, -15, 13,
			-70, 53, -4, 18, -19, 12, 14, -18, 0, 4, -12, -4, 2, -7, -3, 18, -12, 5, -2, 16, -12, -20, 5, 35, -13, 16,
			-38, 28, -7, -39, 30, 14, -18, 4, -4, 12, -83, 69, -6, 7, 2, -8, -2, -69, 83, -6, -80, 69, -2, 14, -18, 4,
			-73, 64, 12, 4, 3, -19, 12, -19, 12, -67, 52, 4, -4, -3, 7, -13, 18, -14, -5, 2, 4, 4, -10, 13, -1, -21, 21,
			-4, -7, 17, -65, 43, 13, 7, -15, 11, -12, 6, 4, -2, 1, 5, -19, 12, -67, 52, 4, -4, -3, 7, -13, 18, -14, -5,
			2, 4, 4, -10, 13, -1, -21, 1, 10, -1, 2, 7, -25, 1, 12, 4, 3, -19, 12};

	private static int Seed = 104;

	// Decodes an obfuscated string constant from ENCODED.
	private static String decode(int start, int lengthKey, int valueKey)
	{
		int pos = 0;
		byte[] data = ENCODED;
		int index = start + 4;
		int length = 37 - lengthKey;
		int value = 117 - valueKey * 2;
		byte[] result = new byte[length];
		int last = length - 1;
		if (data == null) {
			value = value + index + 1;
		}

		// Each next byte is the previous one plus the next table entry plus one; the result is
		// interned, so equal calls return the same String instance.
		while (true) {
			result[pos] = (byte) value;
			if (pos == last) {
				return (new String(result, 0)).intern();
			}

			++index;
			value = value + data[index] + 1;
			++pos;
		}
	}
}

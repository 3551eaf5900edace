/*
 * Posts and cancels system notifications for two kinds of schedule-store items: messages, and
 * license items fetched with nextSchedule. A license takes priority over messages whose payload is
 * missing. While currentLicense is set such a message is not shown, and when a license arrives the
 * pending one is cancelled. Both fields are guarded by lock. Show and Hide events go on the event
 * bus alongside the notifications.
 */
package app.core;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.google.android.apps.analytics.easytracking.GA;
import com.dorrarex.components.ipm.IpmMessageSeverityEnum;
import com.evvania.hero.R;
import com.evvania.ipm.IpmLicenseMessageCancelledReceiver;
import com.evvania.ipm.IpmMessageCancelledReceiver;
import com.evvania.ipm.IpmNotificationEventType;
import com.evvania.ipm.gui.IpmLicenseNotificationActivity;
import com.evvania.ipm.gui.ShowIpmMessageActivity;
import com.evvania.kmsshared.KMSApplication;

import java.util.List;

public class IpmNotificationManager implements TaskRepository {
	private static int intValue=80;
	private static final byte[] byteArray={77,-13,-106,-13,-1,2,-6,-13,-9,10,-30,13,-5,-9,7,-1,-7,2,-2,-23,7,-10,-3,-21,7,15,-10,-16,-2,59,-65,-6,-10,65,-63,-11,-1,59,-27,-23,0,-2,13,-34,9,9,-2,-16,-7,10,5,-22,0,-16,7,15,-10,-16,-2,59,-65,-6,-10,65,-63,-11,-1,59,-57,-2,-17,7,-6,-11,-4,3,-3,19,-28,-18,-4,14,-10,-2,24,-31};
	/**
	 * Guards pendingMessage and currentLicense, which removeById, removeExpired, saveTask,
	 * deleteBefore and clearAll read and write together.
	 */
	private final Object lock = new Object();
	/**
	 * Message with a missing payload that is currently shown; removeExpired cancels it when a
	 * license notification arrives.
	 */
	private IpmMessage2 pendingMessage;
	/**
	 * License item last shown; while non-null, messages with a missing payload are held back.
	 */
	private IpmActionMessage currentLicense;

	@Override
	public void removeById(long itemId) {
		KMSApplication app = KMSApplication.getInstance();
		IpmMessage2 message = app.getScheduleStore().findTask(itemId);
		if (message == null)
			return;
		// Only messages with a missing payload compete with the license; others go straight to
		// showMessageNotification.
		if (message.isPayloadMissing()) {
			synchronized (lock) {
				if (currentLicense != null) {
					return;
				} else {
					pendingMessage = message;
				}
			}
		}
		// Runs outside the lock.
		showMessageNotification(message, app);
		GA.難經本義(GA.IpmActions.NotifDelivered, message.title);
	}

	public static void showMessageNotification(IpmMessage2 message, Context context) {
		if (!shouldNotify(message)) return;

		if (!SettingsRegistry.getOctonarySettings().isEnabled()) return;

		long id = message.timestamp;
		Intent intent = ShowIpmMessageActivity.newIntentWithIssue(context, id, GA.IpmNewsOpenSource.FromNotif);
		PendingIntent pendingIntent = buildActivityPendingIntent(context, id, intent);
		PendingIntent deleteIntent = buildReceiverPendingIntent(message, context, id, IpmMessageCancelledReceiver.class);
		NotificationFactory.NotificationSpec builder = new NotificationFactory.NotificationSpec(context);
		builder.setIntent(pendingIntent)
				.setIcon(R.drawable.ic_notification_ok)
				.setTicker(context.getString(R.string.str_ipm_notification_splash_text))
				.setTitle(message.title)
				.setText(message.body)
				.setWhen(0L)
				.setDeleteIntent(deleteIntent);
		if (message.severity == IpmMessageSeverityEnum.SeverityHigh) {
			builder.setHighPriority(true);
		}
		// This tag, with toNotificationId of the timestamp, is what saveTask cancels with, so the
		// two must stay equal.
		NotificationHelper.showNotification(decode(-byteArray[23], byteArray[14], -byteArray[35]).intern(), toNotificationId(id), builder);

		if (message.important) {
			String topPackageName = ForegroundAppDetector.getTopPackageName(context);
			// The message activity is started directly only when this app's own package is in the
			// foreground.
			if (topPackageName != null && topPackageName.equals(context.getPackageName())) {
				context.startActivity(intent);
			}
		}
		AppContext.getEventBus().publish(IpmNotificationEventType.Show.newEvent(message));
	}

	public static boolean shouldNotify(IpmMessage2 message) {
		// A message is shown if the always-show setting is on or the message itself is
		// dismissable.
		return SettingsRegistry.getSeptenarySettings().isAlwaysShow() || message.dismissable;
	}

	@Override
	public void removeExpired(long itemId) {
		KMSApplication app = KMSApplication.getInstance();
		IpmActionMessage s = app.getScheduleStore().nextSchedule();
		if (s == null)
			return;
		IpmMessage2 message = null;
		synchronized (lock) {
			// Set under the lock before the pending message is taken, so a concurrent removeById
			// sees the license and holds its message back.
			currentLicense = s;
			if (pendingMessage != null) {
				message = pendingMessage;
				pendingMessage = null;
			}
		}
		// saveTask cancels the displaced message's notification and publishes Hide for it.
		if (message != null) saveTask(message);
		showLicenseNotification(s, app);
		GA.難經本義(GA.LNCSActions.NotifDelivered, s.title);
	}

	private static void showLicenseNotification(IpmActionMessage s, Context context) {
		if (!SettingsRegistry.getOctonarySettings().isEnabled()) return;

		// Non-dismissable licenses post no notification but still publish the Show event below.
		if (s.dismissable) {
			long id = s.timestamp;
			Intent intent = IpmLicenseNotificationActivity.createIntent(context, s,
					GA.LNCSNewsOpenSource.FromNotif);
			PendingIntent pendingIntent = buildActivityPendingIntent(context, id, intent);
			PendingIntent deleteIntent = buildReceiverPendingIntent(s, context, id, IpmLicenseMessageCancelledReceiver.class);
			NotificationFactory.NotificationSpec builder = new NotificationFactory.NotificationSpec(context);
			builder.setIntent(pendingIntent)
					.setIcon(R.drawable.ic_notification_ok)
					.setTicker(context.getString(R.string.str_ipm_notification_splash_text))
					.setTitle(s.title)
					.setText(s.body)
					.setWhen(0L)
					.setDeleteIntent(deleteIntent);
			if (s.severity == IpmMessageSeverityEnum.SeverityHigh) {
				builder.setHighPriority(true);
			}
			// Same tag that purgeOlder cancels with.
			NotificationHelper.showNotification(decode(-byteArray[19], 53, byteArray[75]).intern(), toNotificationId(id), builder);
		}

		AppContext.getEventBus().publish(IpmNotificationEventType.Show.newEvent(s));
	}

	@Override
	public void saveTask(IpmMessage2 message) {
		cancelNotification(decode(-byteArray[23], byteArray[14], -byteArray[35]).intern(), message.timestamp);
		AppContext.getEventBus().publish(IpmNotificationEventType.Hide.newEvent(message));

		synchronized (lock) {
			// Cleared only when the saved message is the pending one, matched by timestamp.
			if (pendingMessage != null && pendingMessage.timestamp == message.timestamp) {
				pendingMessage = null;
			}
		}
	}

	@Override
	public void deleteBefore(long timestamp) {
		// Cancels the license notification for this timestamp; a Hide event follows only if the
		// store still finds the schedule.
		purgeOlder(timestamp);
		IpmActionMessage current = KMSApplication.getInstance().getScheduleStore().findSchedule(timestamp);
		if (current != null) {
			AppContext.getEventBus().publish(IpmNotificationEventType.Hide.newEvent(current));
		}
		synchronized (lock) {
			currentLicense = null;
		}
	}

	@Override
	public void purgeOlder(long timestamp) {
		cancelNotification(decode(-byteArray[19], 53, byteArray[75]).intern(), timestamp);
	}

	private void cancelNotification(String tag, long timestamp) {
		NotificationHelper.cancelNotification(tag, toNotificationId(timestamp));
	}

	private static int toNotificationId(long timestamp) {
		// Keeps the id within int range: timestamp 1,073,741,900 leaves remainder 76, giving id
		// 126. Timestamps that differ by a multiple of 2^30 share an id.
		return (int)(timestamp % (1 << 30) + 50);
	}

	private static PendingIntent buildActivityPendingIntent(Context context, long timestamp, Intent intent) {
		ActivityIntentFlags.applyFlags(intent);
		// Extras are ignored when PendingIntents are matched but categories count, so the
		// timestamp category gives each notification its own PendingIntent despite request code 0.
		intent.addCategory(String.valueOf(timestamp));

		return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	private static PendingIntent buildReceiverPendingIntent(Parcelable message, Context context, long timestamp, Class<?> clazz) {
		Intent intent = new Intent(context, clazz);
		intent.putExtra(decode(byteArray[40], byteArray[40], byteArray[40]).intern(), timestamp);
		intent.putExtra(decode(byteArray[40], -byteArray[10], byteArray[75]).intern(), message);
		ActivityIntentFlags.applyFlags(intent);

		// setFlags replaces all flags, so whatever applyFlags set on the intent is cleared.
		intent.setFlags(0);

		// With request code 0 and only extras differing, intents for the same receiver class match
		// one another, so FLAG_CANCEL_CURRENT cancels the previous one before creating this one.
		return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
	}

	@Override
	public void clearAll() {
		if (!SettingsRegistry.getOctonarySettings().isEnabled()) return;
		KMSApplication app = KMSApplication.getInstance();
		ScheduleStore store = app.getScheduleStore();
		IpmActionMessage s = store.nextSchedule();
		if (s != null) {
			// deleteBefore clears currentLicense, so it must run before currentLicense is set
			// again below.
			deleteBefore(s.timestamp);
			synchronized (lock) {
				currentLicense = s;
			}
			showLicenseNotification(s, app);
		}
		List<IpmMessage2> messages = store.listTasks();
		if (messages != null) {
			for (IpmMessage2 m : messages) {
				// Each message notification is cancelled first and reposted only if allowed below.
				saveTask(m);
				boolean lazy = m.isPayloadMissing();
				synchronized (lock) {
					// Inside the lock a message is skipped, shown, or shown and recorded as
					// pending; the show call runs while the lock is held.
					if (currentLicense != null && lazy) {
						continue;
					}
					if (shouldNotify(m)) {
						showMessageNotification(m, app);
						if (lazy) pendingMessage = m;
					}
				}
			}
		}
	}

	// Builds an obfuscated string from the lookup table.
	private static String decode(int valueKey, int indexKey, int lengthKey) {
		byte[] source = byteArray;
		// The result length is 30 - 2 * lengthKey bytes.
		byte[] result = new byte[30 - (lengthKey) * 0x2];
		int index = 56 - (indexKey);
		int value = 99 - (valueKey);
		if (source == null) {
			value = index + -value - 4;
		}
		for (int pos = 0; ; pos++) {
			result[pos] = (byte) (value);
			if (pos == result.length - 1) {
				return new String(result, 0);
			}
			index++;
			// index advances first, and each next byte is the previous minus the table entry minus
			// 4.
			value = value + -source[index] - 4;
		}
	}
}

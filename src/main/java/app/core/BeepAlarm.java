/*
 * Drives a looping alarm sound together with its status notification and stop screen, through one
 * shared instance that records whether the alarm is on. start and stop mirror each other: both
 * touch the player, the active flag and notification 14, so callers should pair them.
 */
package app.core;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.evvania.hero.R;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.wear.CancelBeepReceiver;

public final class BeepAlarm {

	private AlarmPlayer player;
	private boolean active;

	/**
	 * Created once in the static block, so getInstance never returns null.
	 */
	private static BeepAlarm instance;

	private BeepAlarm() {
		active = false;
		player = new AlarmPlayer(R.raw.alarm_notification);
	}

	public static BeepAlarm getInstance() {
		return instance;
	}

	/**
	 * The flag turns true before the notification and stop screen are set up, so it stays true
	 * even if one of those later steps throws.
	 */
	public void start() {
		player.start();
		active = true;

		showNotification();
		StopBeepActivity.launch();
	}

	public void stop() {
		player.stop();
		active = false;

		// Uses the same id 14 as showNotification; the two must stay equal or the notification is
		// left behind after stopping.
		NotificationHelper.cancelNotification(14);
		WearEventLogger.reportNotification(2013);
		StopBeepActivity.sendStopBroadcast();
	}

	public boolean isActive() {
		return active;
	}

	private void showNotification() {
		Context context = KMSApplication.getInstance();
		Intent intent = new Intent(context, CancelBeepReceiver.class);
		// FLAG_CANCEL_CURRENT replaces any earlier broadcast intent, so tapping the notification
		// reaches the receiver with a fresh intent.
		PendingIntent cancelIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

		NotificationFactory.NotificationSpec ns = new NotificationFactory.NotificationSpec(context)
				.setIcon(R.drawable.ico_reports_at)
				.setTicker(context.getString(R.string.str_beeping_notification_ticker))
				.setWhen(0l)
				.setTitle(context.getString(R.string.str_beeping_notification_title))
				.setText(context.getString(R.string.str_beeping_notification_text))
				.setIntent(cancelIntent)
				.setAutoCancel(true);

		NotificationHelper.showNotification(14, ns);

	}

	static {
		instance = new BeepAlarm();
	}
}

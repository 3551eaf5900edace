package app.core;

import android.net.Uri;
import android.provider.Telephony;

/**
 * The message tables the monitor watches: every SMS, and the sent ones.
 */
final class CallLogUris {
	static final Uri primaryUri = Telephony.Sms.CONTENT_URI;
	static final Uri secondaryUri = Telephony.Sms.Sent.CONTENT_URI;

	private CallLogUris() {
	}
}

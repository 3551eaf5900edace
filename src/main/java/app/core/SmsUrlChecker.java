package app.core;

import android.content.Context;
import android.content.Intent;

import com.google.android.apps.analytics.easytracking.GA;
import com.dorrarex.components.urlchecker.UrlCategory;
import com.norsavia.license.SdkLicenseViolationException;
import com.norsavia.urlchecker.UrlCheckService;
import com.norsavia.urlchecker.UrlSourceEnum;
import com.norsavia.webfilter.PageInfo;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.KMSLog;
import com.evvania.kmsshared.cellmon.CellPhoneEvent;
import com.evvania.kmsshared.cellmon.SMSEvent;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * Cell event filter that checks each URL in an SMS body and shows a warning for phishing or
 * malware links.
 */
public class SmsUrlChecker implements CellEventFilter {
	
	private final UrlExtractor extractor = new UrlExtractor();

	private final Context context;
	private UrlCheckService urlCheckService = null;
			
	public SmsUrlChecker(Context context, UrlCheckService urlCheckService) {
		this.context = context;
		this.urlCheckService = urlCheckService;

	}

	@Override
	public int getEventCode() {		
		return 0; 
	}

	protected LicenseSnapshot getFeatureChecker() {
		return KMSApplication.getInstance().getLicenseController().getItem();
	}

	protected void launchWarning(SMSEvent event, boolean dangerous) {		
		ProtectionStats apStats = SettingsRegistry.getSecondarySettings();
		apStats.incrementErrorCount();
		GA.難經本義(GA.ApAntiPhishingWarningValues.SMS);
		Intent intent = new Intent(context, SmsPhishingActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);		
		int extraIndex = key & 4;
		intent.putExtra(decode(extraIndex, extraIndex - 4, encodedBytes[20]).intern(), event);
		intent.putExtra(decode(encodedBytes[15], -encodedBytes[37], encodedBytes[20]).intern(), dangerous);
        context.startActivity(intent);
	}
		
	@Override
	public boolean matches(CellPhoneEvent event) {
		// Events already blocked or handled count as matched without being checked again.
		if (event.isBlocked() || event.isHandled())
			return true;
		// The event is not matched if it is not an SMS, antiphishing is off, the event was missed,
		// or license feature 39 is absent.
		if (!(event instanceof SMSEvent) || !isAntiphishingEnabled() || event.mMissedEvent || !getFeatureChecker().hasFeature(39))
			return false;

		SMSEvent smsEvent = (SMSEvent) event;
		int smsType = smsEvent.mEventType;
		long messageTime = smsEvent.mDate;		
				
		// Only messages strictly newer than the stored check time are examined, so an equal
		// timestamp is skipped.
		if (messageTime > getLastCheckTime()) {
			boolean kitKat = VersionChecks.isKitKatOrLater();
			// On KitKat and later only type 0 is checked. Earlier versions check only type 1 with
			// a nonzero id.
			boolean sentSms = kitKat && smsType == 0;				
			boolean receivedSms = !kitKat && smsType == 1 && smsEvent.getId() != 0L; 
			if (sentSms || receivedSms)
				checkMessage(smsEvent);					
		}		
		// True only if checkMessage marked the event handled.
		return smsEvent.isHandled();
	}

	private void checkMessage(SMSEvent smsEvent) {
		String text = smsEvent.getSMSBody().trim();
		Set<String> urls = extractor.extractUrls(text);
		// The loop does not stop after a hit. Several flagged URLs in one message launch several
		// warnings.
		for (String urlStr : urls) {
			try {
				// A malformed URL or an I/O failure skips only that URL; the remaining URLs are
				// still checked.
				ProxyUrl proxyUrl = new ProxyUrl(urlStr);
				
				PageInfo result = urlCheckService.checkPage(proxyUrl.getTarget(), UrlSourceEnum.SmsClient);
				// A warning needs verdict 2 plus the Phishing or Malware category. "Dangerous" is
				// true only for Malware.
				if (result.mVerdict == 2) {
					List<UrlCategory> categories = Arrays.asList(result.mCategories);
					if (categories.contains(UrlCategory.Phishing) || categories.contains(UrlCategory.Malware)) {						
						launchWarning(smsEvent, categories.contains(UrlCategory.Malware));						
						WebFilterReporter.reportSmsBlocked(smsEvent.mPhoneNumber, proxyUrl.getTarget(), result);
						smsEvent.setHandled();						
					}
				}			    
			} catch (URISyntaxException | IOException e) {
				//do nothing
			}
		}
		// The check time advances even when nothing was flagged or every check failed, so such
		// messages are never retried.
		setLastCheckTime(smsEvent.mDate);
	}
	
	protected long getLastCheckTime() {
		ProtectionStats apStats = SettingsRegistry.getSecondarySettings();
		return apStats.getDuration();			
	}

	protected void setLastCheckTime(long messageTime) {
		ProtectionStats apStats = SettingsRegistry.getSecondarySettings();
		apStats.setDuration(messageTime);
		apStats.saveAll();
	}

	private boolean isAntiphishingEnabled() {
		return SettingsRegistry.getSecondarySettings().isActive();
	}

	/**
	 * Returns null when the SDK licence check fails, so callers must accept null.
	 */
	public static CellEventFilter create(Context context) {
		try {
			return new SmsUrlChecker(context, new UrlCheckService(context));
		} catch (SdkLicenseViolationException e) {
			KMSLog.error(decode(encodedBytes[20] - 1, encodedBytes[85], encodedBytes[20] - 1).intern(), e.getMessage(), e);
			return null;
		}

	}

	private static final byte[] encodedBytes = { 16, -67, 86, -75, -12, 2, 63, -61, -2, -6, 69, -71, 2, 14, -13, 17,
			-2, -17, 11, -6, 1, 64, -69, 6, -6, 14, -17, 17, -9, -6, -26, -6, 50, -45, -6, 11, 25, -24, -1, -10, 11,
			-1, -5, 7, 27, -29, -10, -1, 15, -9, 9, -13, -12, 2, 63, -61, -2, -6, 69, -71, 2, 14, -13, 17, -2, -17, 11,
			-6, 1, 64, -69, 6, -6, 14, -17, 17, -9, -6, 70, -63, 12, -11, -11, 22, -17, 13, 6, -13, 3, -5, 3 };
	private static      int  key        = 223;

	// Decodes a string from the obfuscated byte table.
	private static String decode(int start, int offset, int length) {
		final byte[] input = encodedBytes;
		// The output always has start + 23 bytes.
		int pos = offset * 2 + 4;
		final int size = start + 23;
		int index = 0;
		int result = length * 16 + 83;

		final byte[] data = new byte[size];
		if (input == null) {
			result += -pos;
			pos++;
		}
		while (true) {
			data[index] = (byte) result;
			if (++index == size) break;
			result += -input[pos];
			pos++;
		}
		return new String(data, 0);
	}

}

/*
 * Adapts analytics settings to the event-handler callbacks: handleEvent reports the
 * send-statistics flag once, onEvent always reports true, and onReady passes the content type name
 * to onWarning.
 */
package app.core;

import com.dorrarex.components.ipm.ContentReference;
import com.dorrarex.components.ipm.xml.GoogleAnalyticsSettingsType;

public class GoogleAnalyticsContent extends AbstractEventHandler {

	private GoogleAnalyticsSettingsType settings;

	public GoogleAnalyticsContent(GoogleAnalyticsSettingsType settings) {
		this.settings = settings;
		// Lowercases the id on the caller's settings object itself, so settings and its id must
		// both be non-null.
		this.settings.setId(this.settings.getId().toLowerCase());
	}

	@Override
	public void handleEvent(ResultCallback context) {
		if (settings != null) {
			context.onResult(settings.isSendApplicationStatistics());
            settings = null;
		}
	}

	@Override
	public void onEvent(ResultCallback context) {
		context.onResult(true);
	}

	@Override
	public void onReady(ResultCallback context) {
		context.onWarning(ContentReference.ContentType.GOOGLE_ANALYTICS_SETTINGS.toString());
	}
}

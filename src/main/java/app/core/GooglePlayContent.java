/*
 * Adapts Google Play settings to the event-handler callbacks: handleEvent passes the buy and renew
 * product ids to onDetectedWithInfo once, and onReady passes the content type name to onWarning.
 */
package app.core;

import com.dorrarex.components.ipm.ContentReference;
import com.dorrarex.components.ipm.xml.GooglePlaySettingsType;

public class GooglePlayContent extends AbstractEventHandler {
	private GooglePlaySettingsType settings;

	public GooglePlayContent(GooglePlaySettingsType settings) {
		this.settings = settings;
		this.settings.setId(this.settings.getId().toLowerCase());
	}

	@Override
	public void handleEvent(ResultCallback context) {
		if (settings != null) {
			context.onDetectedWithInfo(settings.getBuyGooglePlayProductId(), settings.getRenewGooglePlayProductId());
            // Clearing settings turns every later handleEvent call into a no-op.
            settings = null;
		}
	}

	@Override
	public void onReady(ResultCallback context) {
		context.onWarning(ContentReference.ContentType.GOOGLE_PLAY_SETTINGS.toString());
	}
}

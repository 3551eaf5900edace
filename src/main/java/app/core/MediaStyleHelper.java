package app.core;

import android.app.Notification;
import android.media.session.MediaSession;

/**
 * Helper class to encapsulate code for interacting with framework media style notifications.
 */
class MediaStyleHelper {

	/**
	 * 设置通知的风格
	 */
	public static void applyMediaStyle(BuilderProvider builderProvider, int[] actionOrder,
									   Object mediaSessionToken) {
		// 创建Native的MediaStyle
		Notification.MediaStyle mediaStyle = new Notification.MediaStyle(builderProvider.getBuilder());
		// 设置显示的部分
		if (actionOrder != null) {
			// A null order skips this call, so no compact-view actions are set here.
			mediaStyle.setShowActionsInCompactView(actionOrder);
		}
		// The token arrives as Object and is cast, so anything but a MediaSession.Token throws
		// ClassCastException.
		if (mediaSessionToken != null) {
			// 设置MediaStyle的媒体会话
			mediaStyle.setMediaSession((MediaSession.Token) mediaSessionToken);
		}
	}
}

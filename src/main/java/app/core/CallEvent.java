package app.core;

import android.content.Context;
import android.media.AudioManager;
import android.provider.CallLog;

import com.norsavia.antispam.CallFilterEventOrigin;

/**
 * A call seen by the monitor: action 0 while it rings, 3 once its call-log row (callId, logType)
 * appears. Dropping a ringing call mutes the ringer, if this event may, and ends the call; dropping
 * a call-log event deletes its row.
 */
public class CallEvent extends MonitorEvent {
	public int action;
	public int logType;
	public long callId;
	public boolean silenceRinger;
	private boolean ringerMuted;

	CallEvent(Context context, CallFilterEventOrigin origin) {
		super(context, origin);
	}

	@Override
	public void setDropped(boolean dropped) {
		this.dropped = dropped;
		if (!dropped) {
			return;
		}
		if (action == 0) {
			if (silenceRinger) {
				((AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE)).setStreamMute(AudioManager.STREAM_RING, true);
				ringerMuted = true;
			}
			PhoneUtil.stopTelephony(appContext);
		} else if (action == 3) {
			appContext.getContentResolver().delete(CallLog.Calls.CONTENT_URI, CallLog.Calls._ID + "=?",
					new String[] {String.valueOf(callId)});
		}
	}

	/** Unmutes the ringer once the call is over, if this event muted it. */
	public void restoreRinger() {
		if (ringerMuted) {
			((AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE)).setStreamMute(AudioManager.STREAM_RING, false);
			ringerMuted = false;
		}
	}
}

/*
 * Stores antispam settings in the tertiary settings group: slot 0 holds the enabled flag, 1
 * tracking, 2 the mode and 3 the reset time. Changing the mode checks it, saves it, starts the
 * component when a non-zero mode is set and the component is not running, and publishes
 * ModeChanged. doWork connects a CellEventBlocker and a SpamEventHandler to the session's
 * CallSmsGuard and starts an SmsScanThread. getStatus returns null until doWork has run.
 */
package app.core;

import com.evvania.antispam.AntispamEventType;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.permissions.KisaComponent;

public class AntispamSettingsImpl extends BaseSettingsImpl implements AntispamSettings
{
	private static final byte[] encodedData = {1, 124, 80, 99, 27, -3, -1, -7, -71, 65, 13, 6, -11, 10, -3, -15, 12, -77, 77, 2, -11, 1, -43, -26};
	private static int keyOffset = 165;
	private CellEventBlocker store;

	public AntispamSettingsImpl()
	{
		super(KisaComponent.AS);
	}

	@Override
	public int getMode()
	{
		return (Integer) SettingsRegistry.getTertiarySettings().getValue(2);
	}

	@Override
	public void setMode(int mode)
	{
		if (!isValidMode(mode))
		{
			// Rejects any mode outside 0 to 3 before it reaches storage. The message starts with
			// text built by decode and ends with the rejected mode.
			throw new IllegalArgumentException(decode(encodedData[0] - 1, encodedData[0] - 1, encodedData[0] - 1).intern() + mode);
		}
		DefaultSettings securityPreferences = SettingsRegistry.getTertiarySettings();
		securityPreferences.setValue(2, mode);
		// Saved before the component is started and before ModeChanged is published, so both see
		// the stored mode.
		securityPreferences.saveAll();

		// Any mode other than 0 needs the component running, so it is started here if it is not
		// already. Setting mode 0 does not stop the component.
		if (mode != 0 && !isComponentStarted())
		{
			start();
		}

		AppContext.getEventBus().publish(AntispamEventType.ModeChanged.newEvent(mode));
	}

	@Override
	public boolean isTracking()
	{
		return (Boolean) SettingsRegistry.getTertiarySettings().getValue(1);
	}

	@Override
	public void setTracking(boolean enabled)
	{
		DefaultSettings securityPreferences = SettingsRegistry.getTertiarySettings();
		securityPreferences.setValue(1, enabled);
		securityPreferences.saveAll();
		com.google.android.apps.analytics.easytracking.GA.五難(enabled);
	}

	@Override
	public boolean isSettingEnabled()
	{
		return (Boolean) SettingsRegistry.getTertiarySettings().getValue(0);
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		DefaultSettings securityPreferences = SettingsRegistry.getTertiarySettings();
		securityPreferences.setValue(0, enabled);
		securityPreferences.saveAll();
	}

	@Override
	public void reset()
	{
		DefaultSettings securityPreferences = SettingsRegistry.getTertiarySettings();
		// Records the reset time as milliseconds since the epoch.
		securityPreferences.setValue(3, System.currentTimeMillis());
		securityPreferences.saveAll();
	}

	private static boolean isValidMode(int mode)
	{
		return mode == 0 || mode == 1 || mode == 2 || mode == 3;
	}

	@Override
	public boolean isEnabled()
	{
		// The component counts as enabled for every mode except 0.
		return getMode() != 0;
	}

	/** The call and SMS filter works on a phone. */
	@Override
	public boolean isSupported()
	{
		return PhoneCapability.hasPhone();
	}

	/**
	 * Turning the component on keeps an existing non-zero mode and moves only mode 0 to mode 1.
	 * Turning it off always sets mode 0. Both paths go through setMode, so they also publish
	 * ModeChanged.
	 */
	@Override
	public void onStateChanged(boolean enable)
	{
		if (enable)
		{
			if (getMode() == 0)
			{
				setMode(1);
			}
		} else
		{
			setMode(0);
		}
	}

	@Override
	public void doWork()
	{
		// The blocker reports to the SpamEventHandler, which also receives the queue. The blocker
		// is then added as one of the queue's handlers.
		CallSmsGuard eventQueue = AppContext.getSessionInfo();
		store = new CellEventBlocker();
		KMSApplication app = KMSApplication.getInstance();
		SpamEventHandler eventHandler = new SpamEventHandler(app);
		store.setListener(eventHandler);
		eventHandler.setEventQueue(eventQueue);
		eventQueue.addHandler(store);

		new SmsScanThread(app).start();
	}

	@Override
	public BlockRuleChecker getStatus()
	{
		// Null until doWork has created the blocker.
		return store != null ? store.getListMatcher() : null;
	}

	// Decodes an obfuscated string stored in encodedData.
	private static String decode(int offsetSeed, int lengthSeed, int valueSeed)
	{
		// Produces length bytes. The first byte is the starting k, and each later byte adds the
		// next entry of encodedData to the running k and keeps the low 8 bits. For example,
		// lengthSeed 0 gives 21 bytes and offsetSeed 0 starts reading at index 4.
		int offset = 4 - offsetSeed * 2;
		int i = 0;
		int k = valueSeed * 4 + 87;
		int length = 21 - lengthSeed * 3;
		byte[] payload = encodedData;
		byte[] buffer = new byte[length];

		if (payload == null)
		{
			k += offset++;
		}

		for (; ; )
		{
			buffer[i] = (byte) k;
			if (++i == length)
				return new String(buffer, 0);
			byte delta = payload[offset];
			offset++;
			k += delta;
		}
	}
}

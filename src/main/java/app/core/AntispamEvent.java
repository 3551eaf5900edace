/*
 * Carries one antispam event type with a payload value. Each typed getter first checks, through
 * requireEqual, that the event has the matching type, and then casts the payload to Integer.
 */
package app.core;

import com.evvania.antispam.AntispamEventType;

public final class AntispamEvent extends AbstractHolder<Integer, AntispamEventType>
{
	public AntispamEvent(AntispamEventType type, Object value)
	{
		super(0, type, value);
	}

	public int getModeValue()
	{
		requireEqual(AntispamEventType.ModeChanged);

		return (Integer) getSecondary();
	}

	public int getWhiteListCount()
	{
		requireEqual(AntispamEventType.WhiteListChanged);

		return (Integer) getSecondary();
	}

	public int getBlackListCount()
	{
		requireEqual(AntispamEventType.BlackListChanged);

		return (Integer) getSecondary();
	}
}

package app.core;

import com.evvania.antitheft.AntiTheftBusEventType;

/**
 * The holder key is always 0, so events differ only by type and value.
 */
public class AntiTheftBusEvent extends AbstractHolder<Integer, AntiTheftBusEventType>
{
    public AntiTheftBusEvent(AntiTheftBusEventType type, Object value)
    {
        super(0, type, value);
    }
}

/*
 * Wraps an anti-theft bus event and its payload; enableCommand and disableCommand each first call
 * requireEqual with their matching event type and then return the secondary value cast to
 * KisAtCommandType.
 */
package app.core;

import com.dorrarex.kts.antitheft.AntiThiefBusEventType;
import com.dorrarex.kts.antitheft.KisAtCommandType;

public final class AntiThiefCommand extends AbstractHolder<Integer, AntiThiefBusEventType> {
    public AntiThiefCommand(AntiThiefBusEventType antiThiefBusEventType, Object primary) {
        super(0, antiThiefBusEventType, primary);
    }

    public KisAtCommandType enableCommand() {
        requireEqual(AntiThiefBusEventType.CommandEnabled);
        return (KisAtCommandType) getSecondary();
    }

    public KisAtCommandType disableCommand() {
        requireEqual(AntiThiefBusEventType.CommandDisabled);
        return (KisAtCommandType) getSecondary();
    }
}

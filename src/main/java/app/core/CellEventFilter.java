package app.core;

import com.evvania.kmsshared.cellmon.CellPhoneEvent;

/**
 * Pairs a match test on cell phone events with the event code they report.
 */
public interface CellEventFilter
{
     boolean matches(CellPhoneEvent cellPhoneEvent);

     int getEventCode();
}

package app.core;

import android.telephony.ServiceState;

/**
 * Decides whether a given service state is of interest.
 */
public interface ServiceStateFilter
{
     boolean matches(ServiceState serviceState);
}

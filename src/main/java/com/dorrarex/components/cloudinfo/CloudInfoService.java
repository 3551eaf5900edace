package com.dorrarex.components.cloudinfo;

import com.evvania.ksn.locator.ServiceLocator;

public class CloudInfoService
{
    /**
     * The count comes from native code through the shared service handle.
     */
    private static native long getMobileThreatsImpl(final int p0);
    
    public long getMobileThreats() {
        return getMobileThreatsImpl(ServiceLocator.getInstance().getNativeHandle());
    }

    /**
     * The count CloudTimeProvider hands the index updater, which stores it as the index's number
     * of mobile threats (the name of the call is hidden; its caller gives what it answers).
     */
    public long 難經本義() {
        return getMobileThreats();
    }
}

/*
 * Returns a native count of mobile threats, queried with the shared service locator's native
 * handle.
 */
package com.dorrarex.components.cloudinfo;

import com.evvania.ksn.locator.ServiceLocator;

public class CloudInfoService
{
    private static native long getMobileThreatsImpl(final int p0);
    
    public long getMobileThreats() {
        return getMobileThreatsImpl(ServiceLocator.getInstance().getNativeHandle());
    }
}

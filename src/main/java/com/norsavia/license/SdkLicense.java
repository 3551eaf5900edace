package com.norsavia.license;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * Provides methods which manage the SDK license.
 */
@PublicAPI
public interface SdkLicense {
    /**
     *  Activates the SDK with the specified activation code.
     *  
     *  @param activationCode
     *          the activation code
     */
    public void activate(String activationCode);

    /**
     * Sends the client user ID after activation.
     *
     * @param userId the client user ID
     */
    public void sendClientUserID(String userId);

    /**
     * @return if currently used license is valid.
     */
    public boolean isValid();

    /**
     * @return SDK license expiry date
     */
    public long getLicenseKeyExpireDate();

    /**
     * @return a flag indicating whether user id should be sent after activation
     */
    public boolean isClientUserIDRequired();

}

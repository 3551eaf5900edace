package com.dorrarex.components.ipm;

/**
 * The licence in a message server request.
 */
public class LicenseInfo {
    public String mId;
    public String mType;
    public int mTerm;
    public String mOrderNumber;
    public String mPartNumber;
    public String mPartnerName;
    public String mPartnerOrderNumber;
    public String mPartnerCountry;
    public String mCustomerName;
    public int mTicketSequenceId;
    public String mAdditionalLicenseInfo;
    public long mActivationDateInMilliseconds;
    public long mExpirationDateInMilliseconds;
    public int mLicenseLegalStatus;
    public int mApplicationLicenseStatus;
    public SubscriptionLicenseInfo mSubscriptionLicenseInfo;

    /**
     * Legal status of the licence.
     */
    public enum Status {
        UNSPECIFIED(0),
        VALID(1),
        BLOCKED(2);

        private final int statusCode;

        Status(int statusCode) {
            this.statusCode = statusCode;
        }

        public int getStatusCode() {
            return this.statusCode;
        }
    }
}

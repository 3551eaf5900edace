package com.dorrarex.components.ipm;

/**
 * What the device tells the message server when it asks for its contents: system, application,
 * device and licence.
 */
public class Request {
    public int mOsVersionMajor;
    public int mOsVersionMinor;
    public int mOsVersionBuild;
    public int mUcpStatus;
    public ApplicationInfo mApplicationInfo;
    public String mPPCSId;
    public String mLocalizationId;
    public String mRebrandingCode;
    public String mPortalId;
    public String mMachineId;
    public LicenseInfo mLicenseInfo;

    /**
     * Whether the device is connected to the web portal.
     */
    public enum UcpStatus {
        DISABLED(0),
        ENABLED(1);

        private final int statusCode;

        UcpStatus(int statusCode) {
            this.statusCode = statusCode;
        }

        public int getStatusCode() {
            return this.statusCode;
        }
    }

    /**
     * The request as the server reads it: one name=value line a field.
     */
    @Override
    public String toString() {
        StringBuilder out = new StringBuilder();
        line(out, "os", mOsVersionMajor + "." + mOsVersionMinor + "." + mOsVersionBuild);
        line(out, "ucp", mUcpStatus);
        if (mApplicationInfo != null) {
            line(out, "app", mApplicationInfo.mId);
            line(out, "version", mApplicationInfo.mVersion == null ? null : mApplicationInfo.mVersion.mVersion);
        }
        line(out, "ppcs", mPPCSId);
        line(out, "locale", mLocalizationId);
        line(out, "rebranding", mRebrandingCode);
        line(out, "portal", mPortalId);
        line(out, "machine", mMachineId);
        if (mLicenseInfo != null) {
            line(out, "license", mLicenseInfo.mId);
            line(out, "licenseType", mLicenseInfo.mType);
            line(out, "licenseStatus", mLicenseInfo.mApplicationLicenseStatus);
            line(out, "expiration", mLicenseInfo.mExpirationDateInMilliseconds);
        }
        return out.toString();
    }

    private static void line(StringBuilder out, String name, Object value) {
        out.append(name).append('=').append(value == null ? "" : value).append('\n');
    }
}

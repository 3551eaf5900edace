/*
 * Builds the Request that describes this device, the application and the current license, as a
 * RequestProvider. getRequest first fills device and app fields from Android build data, settings
 * and utilities, then copies license details from the controller's current snapshot.
 * Feature-derived fields are set only when the license details carry features, and subscription
 * timing and summary data are added only for a valid state. The finished request is logged, with a
 * tag built by decodeString, and then returned.
 */
package app.core;

import android.os.Build;

import com.dorrarex.components.ipm.ApplicationInfo;
import com.dorrarex.components.ipm.ApplicationVersion;
import com.dorrarex.components.ipm.LicenseInfo;
import com.dorrarex.components.ipm.Request;
import com.dorrarex.components.ipm.SubscriptionAdditionalInfo;
import com.dorrarex.components.ipm.SubscriptionLicenseInfo;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.KMSLog;
import com.evvania.kmsshared.Utils;

public class LicenseRequestFactory implements RequestProvider {
    /**
     * Six bytes read by decodeString; the only call in this class reads entries 4 and 5.
     */
    private static final byte[] decodeTable = { (byte) 0x23, (byte) 0x44, (byte) 0x7f, (byte) 0xfb, (byte) 0xfb, (byte) 0x05 };
    private static int sMask = 0xfc;

    @Override
    public Request getRequest() {
        Request request = new Request();
        // Splits the release string into three numbers, read as major, minor and build.
        int[] versionComponents = Utils.parseVersion(Build.VERSION.RELEASE, 3);
        request.mOsVersionMajor = versionComponents[0];
        request.mOsVersionMinor = versionComponents[1];
        request.mOsVersionBuild = versionComponents[2];
        // UCP status is ENABLED exactly when the undenary settings report locked, and DISABLED
        // otherwise.
        request.mUcpStatus = SettingsRegistry.getUndenarySettings().isLocked() ? Request.UcpStatus.ENABLED.getStatusCode() : Request.UcpStatus.DISABLED.getStatusCode();
        ApplicationInfo applicationInfo = new ApplicationInfo();
        applicationInfo.mId = LicenseBase.codes[0];
        applicationInfo.mVersion = new ApplicationVersion(Utils.getAppVersion());
        request.mApplicationInfo = applicationInfo;
        request.mPPCSId = AppContext.getAssetLoader().getPpcsId();
        request.mLocalizationId = orEmpty(Utils.getLocaleParam());
        request.mRebrandingCode = "";
        // The portal account the device registered under (empty before a registration).
        request.mPortalId = SettingsRegistry.getQuaternarySettings().getPath();
        String macAddress = DeviceInfoUtils.getWifiMacAddress(KMSApplication.sContext);
        // If the machine id cannot be computed, the stack trace is printed and mMachineId keeps
        // its default, so the request is still built.
        try {
            request.mMachineId = Utils.computeMachineId(macAddress);
        } catch (Exception e) {
            e.printStackTrace();
        }

        LicenseSnapshot licenseController = KMSApplication.getInstance().getLicenseController().getItem();
        LicenseState2.LicenseDetails licenseDetails = licenseController.getState().getDetails();
        LicenseInfo licenseInfo = new LicenseInfo();
        licenseInfo.mId = orEmpty(licenseDetails.getName());
        licenseInfo.mType = LicenseMapper.licenseTypeFrom(licenseController.getFlags()).value();
        SubscriptionLicenseInfo subLicInfo = new SubscriptionLicenseInfo();
        licenseInfo.mSubscriptionLicenseInfo = subLicInfo;
        SubscriptionAdditionalInfo additionalInfo = new SubscriptionAdditionalInfo();
        subLicInfo.mAdditionalInfo = additionalInfo;
        // Stays -1 unless a valid license with both timing and summary data overwrites it below.
        additionalInfo.mScheme = -1;
        // Without features, the term comes from the flags branch below, and the order, partner,
        // customer and subscription fields stay unset.
        if (licenseDetails.getFeatures() != null) {
            TextBundle.Commentary.PulseSection pulseSection = licenseDetails.getFeatures().getCommentary().pulse;
            licenseInfo.mTerm = pulseSection.maxValue;

            if (pulseSection.sizes != null) {
                TextBundle.Commentary.PulseSection.PulseSizes pulseSizes = pulseSection.sizes;
                licenseInfo.mOrderNumber = orEmpty(pulseSizes.midName);
                licenseInfo.mPartNumber = orEmpty(pulseSizes.longName);
                licenseInfo.mPartnerName = orEmpty(pulseSizes.unit);
                licenseInfo.mPartnerOrderNumber = orEmpty(pulseSizes.shortName);
                licenseInfo.mPartnerCountry = orEmpty(pulseSizes.tag);
            }

            if (pulseSection.text != null) {
                licenseInfo.mCustomerName = orEmpty(pulseSection.text.customerName);
            }

            // Subscription dates, end-date type, grace period, state and state reason are copied
            // only when the state is valid and timing is present.
            if (licenseController.getState().isValid()) {
                if (pulseSection.timing != null) {
                    TextBundle.Commentary.PulseSection.PulseTiming timing = pulseSection.timing;
                    subLicInfo.mExpirationDate = timing.duration;
                    subLicInfo.mEndDateTypeId = LicenseMapper.endDateTypeFrom(timing.interval).getIntValue();
                    subLicInfo.mGracePeriodId = LicenseMapper.gracePeriodFrom(timing.offset).getIntValue();
                    subLicInfo.mStateId = LicenseMapper.stateFrom(timing.period).getIntValue();
                    subLicInfo.mStateReasonId = LicenseMapper.stateReasonFrom(timing.phase).getIntValue();
                    if (pulseSection.summary != null) {
                        TextBundle.Commentary.PulseSection.PulseSummary summary = pulseSection.summary;
                        additionalInfo.mIntegersArray = summary.values;
                        additionalInfo.mScheme = summary.minValue;
                        additionalInfo.mStringsArray = summary.labels;
                    }
                }
            }
            licenseInfo.mTicketSequenceId = licenseDetails.getFeatures().getSource().encodedData;
            licenseInfo.mAdditionalLicenseInfo = licenseDetails.getFeatures().getCommentary().pulse.name;
        } else {
            // Flags equal to 8 fix the term at 365; any other flags use the snapshot's priority as
            // the term.
            boolean isPaidLicense = licenseController.getFlags() == 8;
            if (isPaidLicense) {
                licenseInfo.mTerm = 365;
            } else {
                licenseInfo.mTerm = licenseController.getPriority();
            }
        }

        licenseInfo.mActivationDateInMilliseconds = licenseController.getTimestamp();
        licenseInfo.mExpirationDateInMilliseconds = licenseController.getRemaining();
        // Legal status is always UNSPECIFIED here, while the application status is mapped from the
        // snapshot's state.
        licenseInfo.mLicenseLegalStatus = LicenseInfo.Status.UNSPECIFIED.getStatusCode();
        licenseInfo.mApplicationLicenseStatus = LicenseMapper.statusCodeFrom(licenseController.getState().getStatus());
        request.mLicenseInfo = licenseInfo;
        // The tag comes from decodeString(0, 0, -1). That gives a length of 3 - 0 = 3 characters,
        // starting at table index -1 + 4 = 3 and reading entries 4 and 5.
        KMSLog.log(decodeString(0, 0, 0xffffffff).intern(), request.toString());
        return request;
    }

    /**
     * Turns null into the empty string so that optional fields never reach the request as null.
     */
    private static String orEmpty(String value) {
        return value != null ? value : "";
    }

    // Decodes an obfuscated string from decodeTable.
    private static String decodeString(int lengthSeed, int valueSeed, int indexSeed) {
        // The length is 3 - 4 * lengthSeed, so only lengthSeed 0 gives a positive size; lengthSeed
        // 1 gives -1, and allocating the array then throws NegativeArraySizeException.
        int length = 3 - lengthSeed * 4;
        byte[] decodeData = decodeTable;
        int charValue = 73 - valueSeed * 4;
        int lastIndex = length - 1;
        int index = 0;
        int size = length;
        int tableIndex = indexSeed + 4;
        byte[] result = new byte[size];
        if (decodeData == null) {
            charValue = charValue + -tableIndex + 2;
        }

        while (true) {
            int nextTableIndex = tableIndex + 1;
            result[index] = ((byte) charValue);
            if (index == lastIndex) {
                return new String(result, 0);
            }

            // Each next character subtracts the next table byte and adds 2, reading upward from
            // index indexSeed + 5.
            charValue = charValue + (-decodeData[nextTableIndex]) + 2;
            ++index;
            tableIndex = nextTableIndex;
        }
    }
}

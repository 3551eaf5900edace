/*
 * Static helpers over the current license. They read the snapshot held by the application's
 * license controller and the checker from AppContext, compare the snapshot's remaining timestamp
 * with the clock, and manage a grace-period expiry time stored in the purchase settings. Lookups
 * through nested objects stop at the first null and keep a default. decodeText turns slices of
 * encodedText into strings for a default day count and for error labels.
 */
package app.core;

import com.dorrarex.components.licensing.LicensingStatus;
import com.evvania.kmsshared.KMSApplication;

public final class LicenseUtils {

    private static final byte[] encodedText = {119, -25, -29, -62, -23, -13, -20, -13, -10, -33, -21, -7, -5, -42, -5, -14, -7, -8, -27, -13, -10, -33, -21, -7, -5, -42, 12, -28, -14, -16, -8, -29, -29, -4, -18, 3, -33, 0, -31, -29, 3, -13, -20, -12, -27, -13, -10, -33, -21, -7, -5, -42, 12, -28, -14, -16, -8, -29, -1, -22, -8, -27, -13, -10, -33, -21, -7, -5, -42, 13, -19, -31, 3, -45, -10, -18, -25, -21, -2, 1, -53, -7, -5, -30, 53, -46, -13, -10, -33, -21, -7, -5, -42, 12, -28, -14, -16, -8, -29, -29, -4, -18, 3, -33, 0, -31, -9, -13, -19, -17, -24, -7};
    private static int textOffset = 79;

    public static String getSerialNumber() {
        // Stays null unless the snapshot, state and details all exist.
        String str = null;
        LicenseController licenseController = KMSApplication.getInstance().getLicenseController();
        LicenseSnapshot licenseSnapshot = licenseController.getItem();
        if (licenseSnapshot != null) {
            LicenseState2 licenseInfo = licenseSnapshot.getState();
            if (licenseInfo != null) {
                LicenseState2.LicenseDetails licenseDetails = licenseInfo.getDetails();
                if (licenseDetails != null) {
                    str = licenseDetails.getName();
                }
            }
        }
        return str;
    }

    public static int getRemainingDays() {
        // Starts from a number parsed from decoded text, which is replaced by flags.enabled only
        // when every object in the chain below is present.
        int result = Integer.valueOf(decodeText(encodedText[37], -encodedText[33], encodedText[37]));
        LicenseController licenseController = KMSApplication.getInstance().getLicenseController();
        LicenseSnapshot licenseSnapshot = licenseController.getItem();
        if (licenseSnapshot != null) {
            LicenseState2 licenseInfo = licenseSnapshot.getState();
            if (licenseInfo != null) {
                LicenseState2.LicenseDetails licenseDetails = licenseInfo.getDetails();
                if (licenseDetails != null) {
                    TextBundle optionsAndFeatures = licenseDetails.getFeatures();
                    if (optionsAndFeatures != null) {
                        TextBundle.Commentary privacyInfo = optionsAndFeatures.getCommentary();
                        if (privacyInfo != null) {
                            TextBundle.Commentary.PulseSection section = privacyInfo.pulse;
                            if (section != null) {
                                TextBundle.Commentary.PulseSection.PulseFlags flags = section.flags;
                                if (flags != null) {
                                    result = flags.enabled;
                                }
                            }
                        }
                    }
                }
            }
        }
        return result;
    }


    /**
     * Codes 1, 2, 3, 6 and 7 share the start value from entry 79 and differ in length and read
     * position; any other code uses entries 35 and 37. The locals are passed to decodeText as
     * length, start value and read position, in that order.
     */
    public static String decodeLabel(int errorCode) {
        int length;
        int offset;
        int seed;
        switch (errorCode) {
            case 1:
                length = -encodedText[15];
                offset = encodedText[79];
                seed = offset | 40;
                break;
            case 2:
                length = -encodedText[17];
                offset = encodedText[79];
                seed = 58;
                break;
            case 3:
                length = -encodedText[106];
                offset = encodedText[79];
                seed = encodedText[35];
                break;
            case 6:
                length = -encodedText[83];
                offset = encodedText[79];
                seed = offset | 68;
                break;
            case 7:
                length = -encodedText[4];
                offset = encodedText[79];
                seed = offset | 14;
                break;
            default:
                length = encodedText[35];
                offset = encodedText[37];
                seed = offset | 102;
                break;
        }
        return decodeText(length, offset, seed);
    }

    public static boolean isLicenseValid() {
        return AppContext.getLicenseChecker().getChecker().isActive();
    }

    public static boolean isLicensedNow() {
        KMSApplication application = KMSApplication.getInstance();
        // True only while the checker is active and the snapshot's remaining time, treated as a
        // millisecond timestamp, is not after now.
        return AppContext.getLicenseChecker().getChecker().isActive() && application.getLicenseController().getItem().getRemaining() <= System.currentTimeMillis();
    }

    public static boolean hasActiveLicense() {
        LicenseSnapshot licenseSnapshot = KMSApplication.getInstance().getLicenseController().getItem();
        // Requires a snapshot, an active checker and a remaining time within a week either side of
        // now.
        return licenseSnapshot != null && isLicenseValid() && isWithinWeekOf(licenseSnapshot.getRemaining());
    }

    public static boolean isLicenseUsable(LicenseSnapshot information) {
        LicensingStatus status = information.getState().getStatus();
        // An unknown status falls back to the valid-and-past-remaining test also used by
        // isLicensedNow; for a known status, only GracePeriod counts as usable.
        if (status == LicensingStatus.UnknownStatus) {
            return information.getState().isValid() && information.getRemaining() <= System.currentTimeMillis();
        } else {
            return status == LicensingStatus.GracePeriod ? true : false;
        }
    }

    public static boolean isSubscriptionExpired(LicenseSnapshot information) {
        // Counts as expired when the last check happened after the remaining timestamp.
        return information.getState().getLastCheck() > information.getRemaining();
    }

    public static boolean isLicenseBlocked() {
        // A limit of 4 marks a block; LicenseResponseHandler sets the limit to 1 after it loads a
        // key successfully.
        return SettingsRegistry.getSenarySettings().getLimit() == 4;
    }

    public static boolean isWithinWeekOf(long value) {
        long now = System.currentTimeMillis();
        // 604800000 ms is seven days, and the window is open at both ends. With value = now + 3
        // days the result is true; at exactly seven days away it is false.
        return now > value - 604800000 && now < 604800000 + value;
    }

    public static void extendGracePeriod() {
        // 18000000 ms is five hours; the new expiry is saved right away.
        long until = System.currentTimeMillis() + 18000000;
        PurchaseSettings settings = SettingsRegistry.getSenarySettings();
        settings.setExpiryTime(until);
        settings.saveAll();
    }

    public static long getRecheckDelay() {
        long now = System.currentTimeMillis();
        PurchaseSettings settings = SettingsRegistry.getSenarySettings();
        long expiryTime = settings.getExpiryTime();
        // Once the stored expiry has passed, a nonzero expiry is cleared to 0 and saved, so the
        // save happens only once, and the five-hour delay is returned. With the expiry at 0, every
        // call returns 18000000 without saving. Right after extendGracePeriod, this returns
        // 3600000 for five hours and then 18000000.
        if (now > expiryTime) {
            if (expiryTime != 0) {
                settings.setExpiryTime(0L);
                settings.saveAll();
            }
            return 18000000;
        }
        return 3600000;
    }

         // Decodes an obfuscated string from encodedText.
         private static String decodeText(int initializaionVector, int previousByte, int initializaionVector1) {
                 // Produces initializaionVector+4 bytes. The first is 85-9*previousByte, and each
                 // following byte subtracts encodedText[i]+16, with i starting at
                 // initializaionVector1+4. The result is interned, so equal results share one
                 // instance.
                 int offset = 85 - previousByte * 9;
                 int i = initializaionVector1 + 4;
                 int dataOffset = initializaionVector + 4;
                 int index = -1;
                 byte[] output = encodedText;
                 byte[] decoded = new byte[dataOffset];
                 int maxIndex = dataOffset - 1;
                 if (output == null) {
                         offset += -i - 16;
                         i++;
                     }
                 do {
                         decoded[++index] = (byte) offset;
                         if (index == maxIndex) {
                                 return new String(decoded, 0).intern();
                             }
                         offset += -output[i] - 16;
                         i++;
                     } while (true);
             }
     }

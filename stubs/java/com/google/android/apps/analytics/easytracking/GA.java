/*
 * Stand-in for the app's analytics helper of the old Google Analytics "easytracking" package. The
 * analytics service cannot be had here: each event the app reports is written to the log under
 * the tag "Analytics" instead of being sent.
 */
package com.google.android.apps.analytics.easytracking;

import android.util.Log;

import java.util.Arrays;

public final class GA {
    /** The log tag of the analytics events, also used by callers for their own analytics logs. */
    public static final String 難經本義 = "Analytics";

    private GA() {
    }

    private static void report(String kind, Object[] values) {
        Log.d(難經本義, kind + " " + Arrays.deepToString(values));
    }

    public static void 難經本義(Object... values) {
        report("event0", values);
    }

    public static void 難經本義卷上(Object... values) {
        report("event1", values);
    }

    public static void 僅輸入原文(Object... values) {
        report("event2", values);
    }

    public static void 一難(Object... values) {
        report("event3", values);
    }

    public static void 二難(Object... values) {
        report("event4", values);
    }

    public static void 三難(Object... values) {
        report("event5", values);
    }

    public static void 四難(Object... values) {
        report("event6", values);
    }

    public static void 五難(Object... values) {
        report("event7", values);
    }

    public static void 六難(Object... values) {
        report("event8", values);
    }

    public static void 論寸口脈與經經脈榮衛度數(Object... values) {
        report("event9", values);
    }

    public static void 論脈有陰陽之法(Object... values) {
        report("event10", values);
    }

    public static void 論尺寸為脈之大要會(Object... values) {
        report("event11", values);
    }

    public static void 論太過不及等反常脈象(Object... values) {
        report("event12", values);
    }

    public static void 論脈有輕重(Object... values) {
        report("event13", values);
    }

    public static void 論脈之陰陽虛實(Object... values) {
        report("event14", values);
    }

    public enum ApAntiPhishingWarningValues {
        SMS, WEB
    }

    public enum AsActions {
        CallFromBlackListBlocked, SmsFromBlackListBlocked
    }

    public enum AvActionOnThreatDetection {
        Delete, Quarantine, Skip, Unknown
    }

    public enum AvFileTypeScanMode {
        ScanAllFiles, ScanExecutablesOnly
    }

    public enum AvStartScanFrom {
        ScanFromIssues, ScanFromMain
    }

    public enum AvWhenVirusWasFound {
        DuringDownloading, DuringInstalling, DuringScanning
    }

    public enum BlockingFrom {
        Alerts, Main, Settings
    }

    public enum BlockingRules {
        NonNumericPhone, NotInWhiteList, PhoneAndTextInBlackList, PhoneInBlackList, TextInBlackList
    }

    public enum IpmActions {
        Downloaded, NewsListOpened, NotifDelivered
    }

    public enum IpmNewsListOpenSource {
        FromIPM, FromMainScreen
    }

    public enum IpmNewsOpenSource {
        FromIssues, FromList, FromNotif
    }

    public enum IpmSignatureCheckingResult {
        NotVerified, Verified
    }

    public enum IssueActions {
        PremiumButtonPressed
    }

    public enum LNCSActions {
        Downloaded, LNCSaction, LNCSclosed, NotifDelivered
    }

    public enum LNCSNewsOpenSource {
        FromIssues, FromNotif
    }

    public enum LastWizardStepActivationChoice {
        ContinueWithFreeLicense, PurchaseActivationCode, PurchaseFreeLicense
    }

    public enum LicenseTransferActions {
        Free, Paid, Trial
    }

    public enum MainWindowActions {
        AntiSpamButtonPressed, BasesUpdateButtonPressed, IssueButtonTap, IssueLineTap, OpenPortalButtonPressed, OpenSafeBrowserButtonPressed, OpenSettingsButtonPressed, PrivacyProtectionButtonPressed, ScanButtonPressed, ShieldTap
    }

    public enum MwOpenATPortalMode {
        CreateAccount, HaveAccount
    }

    public enum OtherIpmActions {
        Downloaded
    }

    public enum PremiumActions {
        TryNow
    }

    public enum PremiumIconsFreeModeActions {
        FreeModeAutoScan, FreeModeBrowser, FreeModePrivacyProtection, FreeModeSMSAntiphishing
    }

    public enum PremiumIconsFreeModeLabels {
        BuyFromAllFeaturesScreen, BuyFromAutoScScreen, BuyFromBrowserScreen, BuyFromMoreInfo, BuyFromPPScreen, BuyFromSMSanti, MoreInfoAllFeatures, MoreInfoAutoScan, MoreInfoBrowser, MoreInfoPP, MoreInfoSMSanti, ReadShortDescription, TryForFreeFromAllFeatures, TryForFreeFromMoreInfo
    }

    public enum PremiumIconsPaidModeActions {
        PaidModeAutoScan, PaidModeBrowser, PaidModePrivacyProtection, PaidModeSMSAntiphishing
    }

    public enum RateUsActions {
        CloseSupportEmail, OpenSupportEmail, RateLaterAfter15days, RateLaterAfter2Malwares, RateLaterAfterScanning
    }

    public enum ShareItLabels {
        Close, Share
    }

    public enum WearableActions {
        FirstConnect
    }

    public enum LicenseType {
        Unknown, Free, Trial, Paid;

        /**
         * The analytics type of a licence type code: 8 the free mode, 3 a trial, any other positive
         * code a paid licence, none Unknown.
         */
        public static LicenseType convertLicenseTypeToGA(int type) {
            if (type == 8) {
                return Free;
            }
            if (type == 3) {
                return Trial;
            }
            return type > 0 ? Paid : Unknown;
        }
    }

    public enum ShareItActions {
        ViewFromMalwOrPhishDet;

        /** The label of a share started from the given place. */
        public static String getActionByFrom(int from) {
            return "ShareFrom" + from;
        }
    }

    /** Labels of the AsFilterMode values. */
    public static final class AsFilterMode {
        private AsFilterMode() {
        }

        public static String getFilterMode(Object value) {
            return "AsFilterMode:" + value;
        }
    }

    /** Labels of the AsItemTypes values. */
    public static final class AsItemTypes {
        private AsItemTypes() {
        }

        public static String getItemType(Object value) {
            return "AsItemTypes:" + value;
        }
    }

    /** Labels of the AvCleanMode values. */
    public static final class AvCleanMode {
        private AvCleanMode() {
        }

        public static String getCleanMode(Object value) {
            return "AvCleanMode:" + value;
        }
    }

    /** Labels of the AvScanType values. */
    public static final class AvScanType {
        private AvScanType() {
        }

        public static String getByScanMode(Object value) {
            return "AvScanType:" + value;
        }
    }

    /** Labels of the AvSchedulerMode values. */
    public static final class AvSchedulerMode {
        private AvSchedulerMode() {
        }

        public static String getMode(Object value) {
            return "AvSchedulerMode:" + value;
        }
    }

    /** Labels of the MwAddToTheBlackListMode values. */
    public static final class MwAddToTheBlackListMode {
        private MwAddToTheBlackListMode() {
        }

        public static String getItemMode(Object value) {
            return "MwAddToTheBlackListMode:" + value;
        }
    }

    /** Labels of the PortalCommandType values. */
    public static final class PortalCommandType {
        private PortalCommandType() {
        }

        public static String getCommandType(Object value) {
            return "PortalCommandType:" + value;
        }
    }

    /** Labels of the Wizards values. */
    public static final class Wizards {
        private Wizards() {
        }

        public static String getWizard(Object value) {
            return "Wizards:" + value;
        }
    }

}

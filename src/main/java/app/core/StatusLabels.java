/*
 * Static text helpers for the protection status. getStatusLabel reads the network monitor's issues
 * and returns a scan-state label when there are none, the issue's own description when a single
 * issue has a listed key, and a problem-count label otherwise. Beside it sit blank and null
 * helpers, a check against one fixed string, a helper that makes a TextView's whole text one URL
 * link, and a joiner for application labels. The issue source is fetched from AppContext on each
 * call, so nothing is cached between calls.
 */
package app.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.evvania.antivirus.AntivirusScanningInfoIssue;
import com.evvania.hero.R;
import com.evvania.kmsshared.Utils;

import java.util.Collection;

public final class StatusLabels {

    private static int seed = 105;
    private static final byte[] encodedBytes = {71, 88, 12, 37, 10, -9, 7, -2};

    public static boolean isBlank(String str) {
        // Whitespace-only strings count as blank, because trim() strips leading and trailing
        // characters up to U+0020.
        return str == null || str.trim().length() == 0;
    }

    public static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }

    public static boolean matchesEncoded(String text) {
        // Null text gives false, because equals is called on the fixed string.
        return decodeString(0, 0, 0).intern().equals(text);
    }

    public static void addLinks(TextView textView) {
        SpannableStringBuilder strBuilder = new SpannableStringBuilder();
        strBuilder.append(textView.getText());
        // The single span runs from 0 to the full length, so the whole text points at one fixed
        // URL; append keeps the text's existing content.
        URLSpan urlSpan = new URLSpan(decodeString(seed & 7, (seed & 7) | 24, 3).intern());
        strBuilder.setSpan(urlSpan, 0, strBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(strBuilder, TextView.BufferType.SPANNABLE);
    }

    public static String joinAppLabels(Context context, Collection<ApplicationInfo> applications) {
        String appLabelsSplitter = null;
        // A null or empty collection returns null, not an empty string, because the separator is
        // never assigned.
        if (applications != null && !applications.isEmpty()) {
            appLabelsSplitter = decodeString(seed & 7, 22, -encodedBytes[7]).intern();
            PackageManager pm = context.getPackageManager();
            StringBuilder appLabels = new StringBuilder();
            for (ApplicationInfo ai : applications) {
                appLabels.append(pm.getApplicationLabel(ai)).append(appLabelsSplitter);
            }
            // Drops the separator added after the last label, so labels A and B become A,
            // separator, B.
            appLabels.setLength(appLabels.length() - appLabelsSplitter.length());
            return appLabels.toString();
        }
        return appLabelsSplitter;
    }

    public static String getStatusLabel(Context context, boolean makeProblemCheckedUpdateFormat) {
        IssueSource networkMonitor = AppContext.getNetworkMonitor();
        Issue issue = networkMonitor.takeIssue();
        int issueCount = networkMonitor.getIssueCount();
        String label;
        // Worked cases: a count of 0 gives the scan label. A count of 1 with a listed key gives
        // the issue description, and with an unlisted key it falls through to the one-problem
        // label. A count of 1 with makeProblemCheckedUpdateFormat true or a null issue gives the
        // scan label. A count of 3 gives the count label.
        switch (issueCount) {
            case 0:
                label = getScanStatusLabel(context, networkMonitor);
                break;
            case 1:
                if (!makeProblemCheckedUpdateFormat && issue != null) {
                    String issueKey = issue.getKey();
                    if (Utils.LABELED_ISSUE_KEYS.contains(issueKey)) {
                        label = (String) issue.getDescription();
                        break;
                    }
                    issueCount = 1;
                } else {
                    label = getScanStatusLabel(context, networkMonitor);
                    break;
                }
                // falls through to the problem count label
            default:
                label = getProblemCountLabel(context, issueCount);
                break;
        }
        return label;
    }

    public static String getProblemCountLabel(Context context, int problemCount) {
        // Formats the string resource that ValueSelector.pickByCase picks from the three
        // candidates, passing the count as the format argument.
        return context.getResources().getString(ValueSelector.pickByCase(problemCount, R.string.kis_shield_label_1_problem_found, R.string.kis_shield_label_few_problems_found, R.string.kis_shield_label_many_problems_found), Integer.valueOf(problemCount));
    }

    public static String getScanStatusLabel(Context context, IssueSource networkMonitor) {
        // The cast expects the issue under that id to be an AntivirusScanningInfoIssue. A missing
        // issue or a scan that is not running gives the protected label.
        AntivirusScanningInfoIssue ret = (AntivirusScanningInfoIssue) networkMonitor.getIssueById(AntivirusScanningInfoIssue.issueId);
        if (ret != null && ret.getScanProgress().isRunning()) {
            return context.getString(R.string.kis_shield_label_scan_running);
        }
        return context.getString(R.string.kis_shield_label_smartphone_protected);
    }

    // Decodes an obfuscated string from encodedBytes.
    private static String decodeString(int start, int startOff, int bytesCount) {
        int index = 0;
        byte[] source = encodedBytes;
        // Builds 4 - bytesCount bytes. The first is 110 - startOff * 3, and each next subtracts
        // source[x] + 2, reading the table from 5 - start onward.
        int seed2 = 110 - startOff * 3;
        int length = 4 - bytesCount;
        int x = 4 - start;
        byte[] decodedBytes = new byte[length];
        int max = length - 1;
        if (source == null) {
            seed2 = seed2 + -x - 2;
        }
        while (true) {
            decodedBytes[index] = (byte) seed2;
            x++;
            if (index == max) {
                return new String(decodedBytes, 0);
            }
            index++;
            seed2 = seed2 + -source[x] - 2;
        }
    }
}

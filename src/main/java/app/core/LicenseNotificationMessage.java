/*
 * Adapts one parsed license notification into a schedulable in-app message by extending
 * ScheduleFilter. Visibility needs the content not to be disabled, a non-empty schedule and
 * isApplicable to pass; checkPromo feeds that check by comparing promo parameters against the
 * pulse summary of the license snapshot's features. readLong turns the notification, its button
 * and its on-disk content file into an IpmActionMessage and hands it to a StatsSink for sizing.
 * Text is built through decodeString, which draws its bytes and its arguments from the shared
 * lookupTable.
 */
package app.core;

import android.util.Log;

import com.dorrarex.components.ipm.IpmButtonActionType;
import com.dorrarex.components.ipm.IpmMessageSeverityEnum;
import com.dorrarex.components.ipm.IpmMessageState;
import com.dorrarex.components.ipm.xml.BBYDateParam;
import com.dorrarex.components.ipm.xml.BBYIntegerParam;
import com.dorrarex.components.ipm.xml.BBYPromo;
import com.dorrarex.components.ipm.xml.BBYStringParam;
import com.dorrarex.components.ipm.xml.Button;
import com.dorrarex.components.ipm.xml.ButtonAction;
import com.dorrarex.components.ipm.xml.ButtonActionType;
import com.dorrarex.components.ipm.xml.DateTimeRange;
import com.dorrarex.components.ipm.xml.LicenseNotification;
import com.dorrarex.components.ipm.xml.NumericRange;
import com.dorrarex.components.ipm.xml.Schedule;

import java.io.File;
import java.math.BigInteger;
import java.util.Date;
import java.util.List;
import java.util.SortedMap;

/**
 * Keeps only the wrapped notification as state; each override reads from it on every call.
 */
public class LicenseNotificationMessage extends ScheduleFilter {
    private LicenseNotification notification;

    public LicenseNotificationMessage(LicenseNotification notification) {
        this.notification = notification;
        // The id is stored lower-cased, so scheduleMessages, the IpmActionMessage id and toString
        // all see the lower-case form.
        this.notification.setId(this.notification.getId().toLowerCase());
    }

    /**
     * Hands the notification's id and schedule to the inherited scheduling logic and returns its
     * result.
     */
    @Override
    public boolean collectMessages(SortedMap<Date, List<IpmMessageState>> messages, LicenseSnapshot state, SettingsHolder settings) {
        return scheduleMessages(messages, state, settings, notification.getId(), notification.getSchedule());
    }

    @Override
    public boolean isVisible(LicenseSnapshot state, SettingsHolder settings) {
        // Only an explicit TRUE hides the content; null or FALSE falls through to the schedule
        // checks.
        if(Boolean.TRUE.equals(notification.isDisableShowContent())) {
            return false;
        }

        Schedule schedule = notification.getSchedule();

        // An empty schedule is logged and makes the notification invisible without consulting
        // isApplicable.
        boolean empty = isScheduleEmpty(schedule);

        if (empty)
            Log.e(decodeString(lookupTable[21], lookupTable[21] | 0x20, lookupTable[21]),
                    decodeString(lookupTable[59] - 1, -lookupTable[64], 102));

        return !empty && isApplicable(schedule, state, settings);
    }

    /**
     * A promo matches only if the features carry a qualifying pulse summary. Each parameter list
     * is checked only when it has items, and checking stops at the first failing list.
     */
    @Override
    protected boolean checkPromo(BBYPromo promo, LicenseSnapshot state) {
        // Labels, values and numbers of this summary are the arrays that the string, integer and
        // date parameters index into.
        TextBundle.Commentary.PulseSection.PulseSummary childCategoryFeature = findMatchingCondition(state.getState().getDetails().getFeatures());
        boolean result = (null != childCategoryFeature);

        if (result) {
            List<BBYStringParam> stringParams = promo.getStringParam();
            if (hasItems(stringParams)) {
                result = matchStringParams(stringParams, childCategoryFeature.labels);
            }

            // Integer ranges are checked against the summary's values only when the string check
            // passed.
            List<BBYIntegerParam> integerParams = promo.getIntegerParam();
            if (result && hasItems(integerParams)) {
                result = matchIntegerParams(integerParams, childCategoryFeature.values);
            }

            // Date parameters run last against the summary's numbers array.
            List<BBYDateParam> dateParams = promo.getDateParam();
            if (result && hasItems(dateParams)) {
                result = matchDateParams(dateParams, childCategoryFeature.numbers);
            }
        }

        return result;
    }

    @Override
    public IpmMessage2 resolveAction(String contentUriBase, LicenseSnapshot state, SettingsHolder settings) {
        return null;
    }

    /**
     * Passes the notification title to the callback's onError.
     */
    @Override
    public void onReady(ResultCallback callback) {
        callback.onError(notification.getNotificationTitle());
    }

    /**
     * A non-negative contentDataLength is returned unchanged. Otherwise a message is sized only
     * when the button type maps to an IpmButtonActionType, a target exists and the content file is
     * on disk; every other path returns the negative input.
     */
    @Override
    public long readLong(StatsSink partialLoad, String contentUriBase, long contentDataLength) {
        if (contentDataLength >= 0) {
            return contentDataLength;
        }

        // Severity and button type are translated from their XML enums before the message is
        // built.
        IpmMessageSeverityEnum severityEnum = IpmMessageSeverityEnum.getSeverityByXmlSeverity(notification.getSeverity());
        Button button = notification.getButton();
        ButtonAction buttonAction = button.getButtonAction();
        IpmButtonActionType buttonActionType = IpmButtonActionType.getValueByXmlEnum(buttonAction.getType());
        String action = getButtonTarget(buttonAction);

        if (null != buttonActionType && null != action) {
            File contentFile = resolveFile(contentUriBase, notification.getContentUri());
            // The content is passed as a decoded prefix joined to the file's absolute path.
            if (contentFile.exists()) {
                return partialLoad.computeSize(new IpmActionMessage(
                        contentDataLength,
                        severityEnum,
                        notification.getNotificationTitle(),
                        notification.getNotificationText(),
                        decodeString(lookupTable[4], lookupTable[15], 228) + contentFile.getAbsolutePath(),
                        notification.getIssueMessage(),
                        button.getName(),
                        buttonActionType,
                        action,
                        notification.getId(),
                        true
                ));
            }
        }

        return contentDataLength;
    }

    /**
     * Records the given time as the captor's limit and always reports the item as due.
     */
    @Override
    public boolean isDue(StatsSink captor, long time) {
        captor.setTimeLimit(time);
        return true;
    }

    /**
     * Picks the field that matches the action type. Any type other than these three leaves the
     * target null, and readLong then skips building a message.
     */
    private static String getButtonTarget(ButtonAction buttonAction) {
        String action = null;

        switch (buttonAction.getType()) {
            case OPEN_APPLICATION_PAGE:
                action = buttonAction.getApplicationPage();
                break;
            case OPEN_CUSTOM_URI:
                action = buttonAction.getCustomUri();
                break;
            case OPEN_PRODUCT_STORE:
                action = buttonAction.getGooglePlaySKU();
                break;
        }

        return action;
    }

    /**
     * Returns null when the features are null or the conditions below fail; checkPromo treats null
     * as no match.
     */
    private static TextBundle.Commentary.PulseSection.PulseSummary findMatchingCondition(TextBundle threatReflection) {
        TextBundle.Commentary.PulseSection.PulseSummary matchingChildCat = null;

        if (null != threatReflection) {
            TextBundle.Commentary.PulseSection byChildCatId = threatReflection.getCommentary().pulse;
            TextBundle.Commentary.PulseSection.PulseSummary summary = byChildCatId.summary;
            // Matches only when the summary's minValue is 1 and the timing's interval is 2; pulse
            // itself must be non-null.
            if (null != summary && summary.minValue == 1) {
                if (null != byChildCatId.timing && byChildCatId.timing.interval == 2) {
                    matchingChildCat = summary;
                }
            }
        }

        return matchingChildCat;
    }

    /**
     * Each parameter's id indexes into guids. Null or out-of-range ids are skipped, and the first
     * mismatch ends the loop. If guids is null or every parameter is skipped, the result stays
     * false; for example, id 1 with value "x" against guids {"a","x"} gives true.
     */
    private static boolean matchStringParams(List<BBYStringParam> stringParams, String[] guids) {
        boolean result = false;

        if (null != guids) {
            for (BBYStringParam stringParam : stringParams) {
                BigInteger paramId = stringParam.getParamId();
                if (null == paramId) {
                    continue;
                }

                int id = paramId.intValue();
                if (id < 0 || id >= guids.length) {
                    continue;
                }

                // guids[id] is dereferenced directly, so each indexed entry must be non-null.
                result = guids[id].equals(stringParam.getValue());
                if (!result) {
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Same skip-and-stop rules as matchStringParams, but each value must lie inside an inclusive
     * range. For example, numbers {5,10} with id 1 and range 8..12 compares 10 and matches.
     */
    private static boolean matchIntegerParams(List<BBYIntegerParam> integerParams, int[] numbers) {
        boolean result = false;

        if (null != numbers) {
            for (BBYIntegerParam integerParam : integerParams) {
                BigInteger paramId = integerParam.getParamId();
                if (null == paramId) {
                    continue;
                }

                int id = paramId.intValue();
                if (id < 0 || id >= numbers.length) {
                    continue;
                }

                int value = numbers[id];
                NumericRange range = integerParam.getValue();
                result = value >= range.getFrom().intValue() && value <= range.getTo().intValue();
                if (!result) {
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Each date parameter is checked either by a single id against an exact date range or by an id
     * range that selects two timestamps as a window. A parameter with neither ends the loop with
     * false.
     */
    private static boolean matchDateParams(List<BBYDateParam> dateParams, long[] timestamps) {
        boolean result = false;

        if (null != timestamps) {
            for (BBYDateParam dateParam : dateParams) {
                BigInteger paramId = dateParam.getParamId();
                NumericRange paramIdRange = dateParam.getParamIdRange();

                // Single-id form: timestamps[id] must fall inclusively between the range's start
                // and end in epoch milliseconds.
                if (null != paramId) {
                    int id = paramId.intValue();
                    if (id < 0 || id >= timestamps.length) {
                        continue;
                    }

                    long value = timestamps[id];
                    DateTimeRange dateValueRange = dateParam.getExactDateValueRange();

                    result = value >= dateValueRange.getFrom().toGregorianCalendar().getTimeInMillis() && value <= dateValueRange.getTo().toGregorianCalendar().getTimeInMillis();
                } else if (null != paramIdRange) {
                    int idFrom = paramIdRange.getFrom().intValue();
                    int idTo = paramIdRange.getTo().intValue();
                    if (idFrom < 0 || idFrom >= timestamps.length) {
                        continue;
                    }

                    if (idTo < 0 || idTo >= timestamps.length) {
                        continue;
                    }

                    long valueFrom = timestamps[idFrom];
                    long valueTo = timestamps[idTo];
                    long value;

                    // The current time takes precedence over an exact date when both are set.
                    if (Boolean.TRUE.equals(dateParam.isCurrentDateValue())) {
                        value = System.currentTimeMillis();
                    } else if (null != dateParam.getExactDateValue()) {
                        value = dateParam.getExactDateValue().toGregorianCalendar().getTimeInMillis();
                    } else {
                        // With no date to compare, the whole check returns false at once, even if
                        // earlier parameters matched.
                        return false;
                    }

                    result = value >= valueFrom && value <= valueTo;
                } else {
                    // Neither a param id nor an id range is given, so no comparison can be made.
                    result = false;
                    break;
                }

                if (!result) {
                    break;
                }
            }
        }

        return result;
    }

    @Override
    public String toString() {
        return describeNotification(notification);
    }

    /**
     * Concatenates decoded labels with the notification's fields in a fixed order, then the button
     * details and the schedule.
     */
    private static String describeNotification(LicenseNotification notification) {
        StringBuilder sb = new StringBuilder(decodeString(-lookupTable[26], lookupTable[225], lookupTable[65]))
                .append(decodeString(lookupTable[21], lookupTable[21], lookupTable[21] | 0xdd) + notification.getId())
                .append(decodeString(lookupTable[56], lookupTable[56] | 0x2c, 219))
                .append(notification.getNotificationTitle())
                .append(decodeString(lookupTable[66], lookupTable[66] | 0x2d, 138))
                .append(notification.getNotificationText())
                .append(decodeString(lookupTable[60], lookupTable[60] | 0x31, 174))
                .append(notification.getIssueMessage())
                .append(decodeString(lookupTable[175], 61, 160))
                .append(notification.getContentUri())
                .append(decodeString(lookupTable[24], lookupTable[24] | 0x35, 148))
                .append(notification.getSeverity());

        // Button details are appended only when a button exists; the schedule is appended in
        // either case.
        Button button = notification.getButton();
        if (null != button) {
            ButtonAction buttonAction = button.getButtonAction();
            ButtonActionType buttonActionType = buttonAction.getType();

            sb.append(decodeString(lookupTable[175], 61, 200))
                    .append(button.getName())
                    .append(decodeString(lookupTable[66], lookupTable[66] | 0x2d, 120))
                    .append(buttonActionType)
                    .append(decodeString(lookupTable[60], lookupTable[60] | 0x31, 188))
                    .append(getButtonTarget(buttonAction));
        }

        appendSchedule(notification.getSchedule(), sb);
        return sb.toString();
    }

    // Rebuilds an encoded string from the lookup table by summing byte deltas
    private static String decodeString(int length, int seed, int start) {
        // The output holds length + 3 bytes. The first byte is 105 - seed, and each later byte
        // adds table[k] - 2 to the one before, starting at index 232 - start. The two-argument
        // String constructor turns each byte into a char in the range 0 to 255, and the result is
        // interned.
        int n = -1;
        int r = 105 - seed;
        int u = length + 3;
        byte[] table = lookupTable;
        byte[] out = new byte[u];
        int last = u - 1;
        int k = 231 - start;
        if (null == table) {
            r = r + k - 2;
        }
        while (true) {
            n++;
            k++;
            out[n] = (byte) r;
            if (n == last) {
                return new String(out, 0)
                        .intern();
            }
            r = r + table[k] - 2;
        }
    }

    /**
     * Supplies both the deltas summed by decodeString and the numeric arguments passed to it at
     * each call site, so changing any entry changes the strings those calls produce.
     */
    private static final byte[] lookupTable = {
            41, -25, 48, 45, 5, 5, -5, -41, -9, 2,
            2, -3, -37, -10, 80, 3, 7, -9, -1, 5,
            -4, 0, 21, -9, 8, 1, -24, 23, 13, -6,
            -5, -38, -10, 68, 21, 1, 2, -3, 1, -30,
            21, 14, -6, -38, -10, 68, 21, 1, 2, -3,
            1, -24, 15, 19, -9, 0, 17, -53, -10, 75,
            12, 2, 4, -14, -22, 26, 16, 2, -16, 8,
            0, -38, -10, 69, 14, 1, 8, -13, 11, 8,
            -29, 31, -7, -42, -10, 85, -12, 19, -15, 15,
            -7, 13, 7, -58, -10, 80, 3, 7, -9, -1,
            5, -4, 0, 21, -9, 8, 1, -24, 19, 21,
            -2, -53, -10, 68, 21, 1, 2, -3, 1, -43,
            36, 19, -9, 8, 1, -24, 39, -7, -9, -38,
            18, 7, -1, 1, 19, -7, -5, -67, 75, 12,
            -81, 86, -10, -1, -67, 79, -10, 15, -8, -1,
            21, -3, 5, 9, -87, 80, -7, 20, -2, -81,
            82, -13, 19, -15, 14, -6, 17, -13, 15, -66,
            -12, 43, 45, -82, 79, 10, 0, 3, -4, -69,
            79, -82, 68, 5, -67, 71, 10, 5, 6, 7,
            -73, -12, 38, 45, 1, -69, 79, -82, 81, 0,
            -2, 13, -82, 75, 13, -68, 31, -4, 4, 11,
            7, -12, -21, 35, 7, -9, -1, 5, -4, 0,
            21, -9, 8, 1, -21, 29, -15, 17, 2, -9,
            15, -80, 9, -1
    };
}

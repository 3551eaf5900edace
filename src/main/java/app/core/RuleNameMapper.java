package app.core;

import com.norsavia.antispam.CallFilterItem;
import com.norsavia.antispam.impl.AntiSpamItem;

/**
 * Converts between the host's list rules (CallFilterItem) and the stored ones (AntiSpamItem), and
 * names a stored rule for the custom filter.
 */
final class RuleNameMapper {
    private RuleNameMapper() {
    }

    /** A rule is named by its number mask, or by its text mask where it has no number. */
    static String map(AntiSpamItem item) {
        return (item.mCellValidFields & AntiSpamItem.PHONE_NUMBER_MASK) != 0 ? item.mPhoneNumberMask : item.mTextMask;
    }

    static AntiSpamItem toAntiSpamItem(CallFilterItem item) {
        AntiSpamItem rule = new AntiSpamItem(item.getFilterType());
        rule.mCellEventTypes = item.getEventType();
        rule.mPhoneNumberMask = item.getPhoneNumberMask();
        rule.mTextMask = item.getBodyTextMask();
        if (rule.mPhoneNumberMask != null) {
            rule.mCellValidFields |= AntiSpamItem.PHONE_NUMBER_MASK;
        }
        if (rule.mTextMask != null) {
            rule.mCellValidFields |= AntiSpamItem.TEXT_MASK;
        }
        return rule;
    }

    static CallFilterItem toCallFilterItem(AntiSpamItem item) {
        CallFilterItemImpl rule = new CallFilterItemImpl(item.mCellEventTypes,
                (item.mCellValidFields & AntiSpamItem.TEXT_MASK) != 0 ? item.mTextMask : null,
                (item.mCellValidFields & AntiSpamItem.PHONE_NUMBER_MASK) != 0 ? item.mPhoneNumberMask : null);
        rule.setFilterType(item.mItemType);
        return rule;
    }
}

package app.core;

import com.evvania.issues.IssueScreenEventType;

/**
 * Event carrying only an IssueScreenEventType, with no issue attached.
 */
public class IssueScreenEvent extends Holder<IssueScreenEventType> {
    public IssueScreenEvent(IssueScreenEventType value) {
        super(value);
    }
}

/*
 * Holds one in-product message behind the MessageInfo interface, with every field set only in the
 * constructor. The getters do not match the field names. getText returns title, getTitle returns
 * summary, getUrl returns description and getDuration returns identifier. Callers therefore see
 * values shifted from what the constructor's parameter names suggest.
 */
package app.core;

import com.dorrarex.components.ipm.IpmMessageSeverityEnum;

public class IpmMessage implements MessageInfo {

    private int                     identifier;
    private String                  title;
    private String                  summary;
    private String                  description;
    private IpmMessageSeverityEnum  severity;
    private int                     priority;

    public IpmMessage(int identifier, String title, String summary, String description, IpmMessageSeverityEnum severity, int priority) {
        this.identifier = identifier;
        this.title = title;
        this.summary = summary;
        this.description = description;
        this.severity = severity;
        this.priority = priority;
    }

    @Override
    public String getText() {
        return title;
    }

    @Override
    public String getTitle() {
        return summary;
    }

    @Override
    public String getUrl() {
        return description;
    }

    @Override
    public int getDuration() {
        return identifier;
    }

    @Override
    public IpmMessageSeverityEnum getSeverity() {
        return severity;
    }

    @Override
    public int getPriority() {
        return priority;
    }
}

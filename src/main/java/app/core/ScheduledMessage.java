/*
 * Holds one reminder rule as fixed values set once in the constructor: id, expiry time, title,
 * ratio, type, priority, repeat and max counts, body and tail. IpmScheduler uses the title to tag
 * stored reminders and passes title, body and getFooter (which returns the tail field) to the
 * content formatter.
 */
package app.core;

public class ScheduledMessage {
    private String body;
    private double ratio;
    /**
     * Id and expiry are boxed Long values and so may be null, unlike the int counters.
     */
    private Long id;
    private Long expireTime;
    private int priority;
    private int maxCount;
    private int repeatCount;
    private String tail;
    private String title;
    private int type;

    public ScheduledMessage(Long id, Long expireTime, String title, double ratio, int type, int priority, int repeatCount, int maxCount, String body, String tail) {
        this.id = id;
        this.expireTime = expireTime;
        this.title = title;
        this.ratio = ratio;
        this.type = type;
        this.priority = priority;
        this.repeatCount = repeatCount;
        this.maxCount = maxCount;
        this.body = body;
        this.tail = tail;
    }

    public Long getId() {
        return id;
    }

    public Long getExpireTime() {
        return expireTime;
    }

    public String getTitle() {
        return title;
    }

    public int getPriority() {
        return priority;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public String getBody() {
        return body;
    }

    /**
     * Returns the tail field; the formatter receives it as the footer.
     */
    public String getFooter() {
        return tail;
    }
}

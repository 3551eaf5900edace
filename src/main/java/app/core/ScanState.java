/*
 * Interface of getters and setters over one record's fields: times and durations, identifiers,
 * payload bytes, text fields, flags, levels and status codes, plus checks for expiry, blocking and
 * size. It holds no logic; implementations decide how values are stored, whether getData shares or
 * copies its array, and what reset clears.
 */
package app.core;

public interface ScanState {
    long getCreatedAt();

    String getName();

    String getSender();

    long getOffset();

    long getSize();

    byte[] getData();

    long getTimeout();

    boolean isActive();

    boolean isLarge();

    void setThreadId(long threadId);

    String getAddress();

    void setCount(int count);

    void setTimestamp(long timestamp);

    void setNotify(boolean notify);

    int getPriority();

    void setExtra(long extra);

    void setSenderId(long senderId);

    void setLevel(int level);

    void setVisible(boolean visible);

    long getValue();

    void setTitle(String title);

    boolean isExpired();

    void setRead(boolean read);

    void reset();

    short getFlags();

    void setDuration(long duration);

    void setEnabled(boolean enabled);

    void setData(byte[] data);

    void setValueLong(long valueLong);

    int getType();

    void setDelay(long delay);

    void setFlagsShort(short flags);

    void setStatus(int status);

    boolean isBlocked();

    void setDate(long date);

    void setBody(String body);

    int getCode();

    long getTimestamp();

    long getId();

    long getLimit();

    void setMode(int mode);

    /** The revision of the installed bases' layout. */
    long getRevision();

    /** The product name and version the engine's health reports carry. */
    String getProductName();

    String getProductVersion();

    /** The update deadline handed to the engine's start. */
    long getProductType();
}

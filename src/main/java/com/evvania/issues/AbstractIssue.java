/*
 * Base for status issues that are identified by a string key, carry a type and a title resource,
 * and keep an ignored flag in JsonPrefs under a decoded prefix plus the key. resolveIssue and
 * getParent flip that flag on a shallow copy and write the new value back, so the original object
 * is unchanged. Equality and hashing use the key alone, and the creation time is fixed when the
 * object is built.
 */
package com.evvania.issues;

import java.util.Date;

import app.core.AppContext;
import app.core.Issue;
import app.core.IssueListEntry;
import app.core.JsonPrefs;
import app.core.IssueListItem;

public abstract class AbstractIssue implements Issue, Cloneable {
    private static final byte[] encodedBytes = {92, -117, 79, 61, -13, -3, -5, 13, 3, -13, -1, -10, -4, -6, 10, 3};
    private static int magicNumber = 8;
    /**
     * Serves as identity for equals and hashCode and as the suffix of the preference key.
     */
    private final String issueKey;
    private final Date createdAt;
    /**
     * The only non-final field; it changes only on copies made in resolveIssue and getParent.
     */
    private boolean ignored;
    private final IssueType type;
    private final int textResId;
    private final int actionResId;

    /**
     * Both short constructors read the stored flag each time an instance is built, so a new
     * instance reflects the last saved value.
     */
    public AbstractIssue(String key, IssueType issueType) {
        this(key, issueType, loadIgnoredFlag(key), -1, -1);
    }

    public AbstractIssue(String key, IssueType issueType, int i, int i2) {
        this(key, issueType, loadIgnoredFlag(key), i, i2);
    }

    public AbstractIssue(String key, IssueType issueType, boolean flag, int charSequenceId, int i2) {
        this.issueKey = key;
        this.type = issueType;
        this.ignored = flag;
        this.textResId = charSequenceId;
        this.actionResId = i2;
        this.createdAt = new Date();
    }

    @Override
    public CharSequence getDescription() {
        return null;
    }

    @Override
    public IssueType getType() {
        return this.type;
    }

    @Override
    public CharSequence getTitle() {
        return AppContext.getApplication().getText(this.textResId);
    }

    @Override
    public Issue resolveIssue() {
        // An unflagged issue yields a flagged copy and persists true; an already flagged issue
        // comes back as the same object.
        if (!isPinned()) {
            AbstractIssue copy = copyIssue();
            copy.ignored = true;
            saveIgnoredFlag(getKey(), true);
            return copy;
        }
        return this;
    }

    @Override
    public boolean isPinned() {
        return this.ignored;
    }

    @Override
    public boolean isCloseable() {
        return false;
    }

    /**
     * The key prefix is built from the same seed as in saveIgnoredFlag, so both touch one entry,
     * and false is returned when no value is stored.
     */
    private static boolean loadIgnoredFlag(String key) {
        JsonPrefs settings = JsonPrefs.getInstance();
        int seed = encodedBytes[10] + 1;
        return settings.getBoolean(decode(seed, seed, seed).intern() + key, Boolean.valueOf(false));
    }

    private static void saveIgnoredFlag(String key, boolean value) {
        JsonPrefs settings = JsonPrefs.getInstance();
        int seed = encodedBytes[10] + 1;
        settings.putBoolean(decode(seed, seed, seed).intern() + key, Boolean.valueOf(value));

        settings.flush();
    }

    @Override
    public final String getKey() {
        return this.issueKey;
    }

    @Override
    public IssueListEntry getListItem() {
        return new IssueListItem(this);
    }

    public int getTextResId() {
        return this.textResId;
    }

    @Override
    public boolean isActive() {
        return false;
    }

    /**
     * getClass equality means two different subclasses never match, even with the same key.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        return this.issueKey.equals(((AbstractIssue) o).issueKey);
    }

    @Override
    public int hashCode() {
        return this.issueKey.hashCode();
    }

    /**
     * Object.clone copies fields shallowly, so copies share the key, type and creation Date.
     */
    @Override
    protected Object clone() {
        return copyIssue();
    }

    protected AbstractIssue copyIssue() {
        try {
            return (AbstractIssue) super.clone();
        } catch (CloneNotSupportedException e) {
            // Unreachable in practice because the class implements Cloneable.
            throw new AssertionError(e);
        }
    }

    @Override
    public Issue getParent() {
        // The reverse of resolveIssue: a flagged issue yields an unflagged copy and persists
        // false.
        if (isPinned()) {
            AbstractIssue copy = copyIssue();
            copy.ignored = false;
            saveIgnoredFlag(getKey(), false);
            return copy;
        }
        return this;
    }

    @Override
    public boolean isTrackable() {
        return true;
    }

    /**
     * Decided by the type unless a subclass overrides it.
     */
    @Override
    public boolean isHidden() {
        return this.type.canBeIgnored();
    }

    @Override
    public final Date getDate() {
        return this.createdAt;
    }

    // Decodes an obfuscated string constant from encodedBytes.
    private static String decode(int lengthSeed, int valueSeed, int offsetSeed) {
        // The length is 13 - 2 * lengthSeed, reading starts at 3 * offsetSeed + 4, and the first
        // byte is 2 * valueSeed + 105. Each later byte subtracts the next table entry and a
        // further 3.
        int length = 13 - lengthSeed * 2;
        byte[] source = encodedBytes;
        int position = -1;
        int index = offsetSeed * 3 + 4;
        int value = valueSeed * 2 + 105;
        byte[] result = new byte[length];
        int last = length - 1;
        if (source == null) {
            index++;
            value = last + -value - 3;
        }
        while (true) {
            position++;
            result[position] = (byte) value;
            if (position == last) {
                return new String(result, 0);
            }
            byte delta = source[index];
            index++;
            value = value + -delta - 3;
        }
    }
}

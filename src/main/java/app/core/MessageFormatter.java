/*
 * Builds display text for an item and, when a format resource id is set, inserts that text into
 * the format string through Context.getString. Subclasses supply buildText and query, and format
 * stays final so the wrapping rules are the same for every subclass.
 */
package app.core;

import android.content.Context;

/**
 * Base class that builds display text, optionally wrapped in a format string resource.
 */
public abstract class MessageFormatter<T> {
    private int messageId = -1;
    private int formatId = -1;

    protected MessageFormatter(int messageId, int formatId) {
        this.messageId = messageId;
        this.formatId = formatId;
    }

    public int getMessageId() {
        return this.messageId;
    }

    public final CharSequence format(Context context, T item) {
        // A formatId of -1 means there is no wrapping format, so the text from buildText is
        // returned as is, including a null result.
        if (this.formatId == -1) {
            return buildText(context, item);
        }
        if (item != null) {
            CharSequence text = buildText(context, item);
            if (text != null) {
                return context.getString(this.formatId, new Object[]{text});
            }
            // A null item or null built text falls back to the format string without arguments.
            return context.getString(this.formatId);
        }
        return context.getString(this.formatId);
    }

    public abstract BaseCheckableItem<IntPair> query(int first, int second);

    protected abstract CharSequence buildText(Context context, T item);
}

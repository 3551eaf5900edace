/*
 * Plain data holder whose has-methods report which optional fields are set. A string counts as
 * present when it is non-null, chapter when it is zero or more, and variant when it is not -1.
 * Both int fields start at -1, so they read as absent until assigned.
 */
package app.core;

public class PulseResult implements ConfigSource {

    public String rawText;
    public String commentary;
    public String upperCommentary;
    public int chapter = -1;
    public int variant = -1;

    public String getRawText() {
        return rawText;
    }

    public int getChapter() {
        return chapter;
    }

    public String getUpperCommentary() {
        return upperCommentary;
    }

    public String getCommentary() {
        return commentary;
    }

    /**
     * Only a variant of exactly 1 counts: 0 or 2 return false here, while hasVariant returns true
     * for them.
     */
    public boolean isVariantOne() {
        return variant == 1;
    }

    public boolean hasVariant() {
        return variant != -1;
    }

    public boolean hasUpperCommentary() {
        return upperCommentary != null;
    }

    public boolean hasChapter() {
        return chapter >= 0;
    }

    public boolean hasCommentary() {
        return commentary != null;
    }

    public boolean hasRawText() {
        return rawText != null;
    }

}

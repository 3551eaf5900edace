package app.core;

/**
 * A search ad request as the publisher builds it: the query and how the ads should look.
 */
public final class RawPulse {
    private final int code;
    private final int level;
    private final int index;
    private final int count;
    private final int limit;
    private final int offset;
    private final int total;
    private final int kind;
    private final String label;
    private final int extra;
    private final String title;
    private final int weight;
    private final int ratio;
    private final String note;

    public RawPulse(int code, int level, int index, int count, int limit, int offset, int total, int kind,
                    String label, int extra, String title, int weight, int ratio, String note) {
        this.code = code;
        this.level = level;
        this.index = index;
        this.count = count;
        this.limit = limit;
        this.offset = offset;
        this.total = total;
        this.kind = kind;
        this.label = label;
        this.extra = extra;
        this.title = title;
        this.weight = weight;
        this.ratio = ratio;
        this.note = note;
    }

    public int getCode() {
        return code;
    }

    public int getLevel() {
        return level;
    }

    public int getIndex() {
        return index;
    }

    public int getCount() {
        return count;
    }

    public int getLimit() {
        return limit;
    }

    public int getOffset() {
        return offset;
    }

    public int getTotal() {
        return total;
    }

    public int getKind() {
        return kind;
    }

    public String getLabel() {
        return label;
    }

    public int getExtra() {
        return extra;
    }

    public String getTitle() {
        return title;
    }

    public int getWeight() {
        return weight;
    }

    public int getRatio() {
        return ratio;
    }

    public String getNote() {
        return note;
    }
}

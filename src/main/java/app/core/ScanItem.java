/*
 * Immutable queue entry pairing a path and an int kind with the MonitorOwner that handles it.
 * Equality and hashing use only path and kind, so two items for the same path and kind match
 * whatever their owners.
 */
package app.core;

/**
 * Tuple of a path, a type code, and who reports back.
 */
public class ScanItem {
    private final int kind;
    private final String path;
    private final MonitorOwner owner;

    public ScanItem(String path, int kind, MonitorOwner owner) {
        this.path = path;
        this.kind = kind;
        this.owner = owner;
    }

    public String getPath() {
        return path;
    }

    public MonitorOwner getOwner() {
        return owner;
    }

    public int getKind() {
        return kind;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ScanItem)) return false;
        ScanItem o = (ScanItem) other;
        if (kind != o.kind) return false;
        return path != null ? path.equals(o.path) : o.path == null;
    }

    @Override
    public int hashCode() {
        int result = path != null ? path.hashCode() : 0;
        // A null path hashes as 0; combining it with kind keeps the hash consistent with equals.
        return 31 * result + kind;
    }
}

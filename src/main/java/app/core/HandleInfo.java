package app.core;

public class HandleInfo {
    public int handleId;
    public boolean owned;

    public HandleInfo(int handleId, boolean remote) {
        this.handleId = handleId;
        this.owned = remote;
    }

    @Override
    public boolean equals(Object obj) {
        // Equal only when both the id and the owned flag match.
        return ((HandleInfo) obj).handleId == handleId && ((HandleInfo) obj).owned == owned;
    }

    @Override
    public int hashCode() {
        // Uses both fields, matching equals; e.g. id 5 gives 16373 when owned and 16342 when not.
        return 31 * ((owned ? 1 : 0) + 17 * 31) + handleId;
    }
}

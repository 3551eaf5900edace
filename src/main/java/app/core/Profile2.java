package app.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds flows, param holders, named groups of flows and a delegate. mergeFrom folds all of them
 * into another instance.
 */
public final class Profile2 extends Module<Profile2> {
    private final List<Flow> items;

    private final List<ParamsHolder> entries = new ArrayList<>();

    private final Map<String, List<Flow>> groups;

    private Delegate delegate;

    private static final byte[] encodedData = {78, 10, -62, -118, 12, 11, 10, -5, 22, 8, -2, 14, 7, 13, 10, 5, -3, 25, -10, 25, 7, 10, 5, -3, 25, -10, 25, -43, 42, 25, -3, 14, 7, 10, 5, 6, 10, 13, -3, 14, 7, 13};
    private static int seed = 126;

    // Rebuilds a string from the delta-encoded byte table.
    private static String decodeText(int lengthKey, int indexKey, int valueKey) {
        int value = 112 - valueKey * 7;
        int position = 0;
        byte[] data = Profile2.encodedData;
        int index = indexKey + 4;
        int length = 13 - lengthKey;
        byte[] out = new byte[length];
        if (data == null) {
            value = value + index++ - 8;
        }
        while (true) {
            out[position] = (byte) value;
            if (++position == length) {
                return new String(out, 0);
            }
            byte delta = data[index];
            index++;
            value = value + delta - 8;
        }
    }

    public Profile2() {
        items = new ArrayList<>();
        groups = new HashMap<>();
    }

    @Override
    @SuppressWarnings({"unchecked", "ConstantConditions"})
    public String toString() {
        // Collections appear only when non-empty. The delegate key is always written, so an empty
        // profile still serializes the delegate, even when it is null.
        final Map map = new HashMap<>();
        if (!items.isEmpty()) {
            map.put(decodeText(encodedData[15], encodedData[1], 0).intern(), items);
        }
        if (!entries.isEmpty()) {
            map.put(decodeText(-encodedData[16], 29, 0).intern(), entries);
        }
        if (!groups.isEmpty()) {
            int lengthKey = -encodedData[10];
            int indexKey = lengthKey - 2;
            map.put(decodeText(lengthKey, indexKey, indexKey + 1).intern(), groups);
        }
        map.put(decodeText(0, 17, 0).intern(), delegate);
        return stringify(map);
    }

    public List<ParamsHolder> getEntries() {
        // This is a read-only view, so later additions to the profile still show through it.
        return Collections.unmodifiableList(entries);
    }

    public List<Flow> getItems() {
        return Collections.unmodifiableList(items);
    }

    public Delegate getDelegate() {
        return delegate;
    }

    @Override
    public void mergeFrom(final Profile2 target) {
        // Items and entries are appended without de-duplication, so merging the same source twice
        // doubles them.
        target.items.addAll(items);
        target.entries.addAll(entries);

        // Going through addToGroup applies the target's null rules and extends existing groups
        // instead of replacing them.
        for (Map.Entry<String, List<Flow>> entry : groups.entrySet()) {
            final String key = entry.getKey();
            final List<Flow> list = entry.getValue();
            for (final Flow item : list) {
                target.addToGroup(item, key);
            }
        }

        // A null delegate leaves the target's delegate in place.
        if (delegate != null) {
            target.delegate = delegate;
        }
    }

    public void addToGroup(final Flow flow, String groupId) {
        // Null flows are dropped, and a null group id files the flow under the empty-string key.
        if (flow == null) return;
        if (groupId == null) {
            groupId = "";
        }
        if (!groups.containsKey(groupId)) {
            groups.put(groupId, new ArrayList<>());
        }
        groups.get(groupId).add(flow);
    }

    public Map<String, List<Flow>> getGroups() {
        // Unlike getItems and getEntries, this returns the live map, so callers can change it.
        return groups;
    }
}

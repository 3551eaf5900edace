package app.core;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Caches a row's child views by id. Equality and hashCode use only the key, and a null key makes
 * both throw.
 */
public final class ViewHolder {
    private String key;

    private final Map<Integer, View> viewCache = new HashMap<Integer, View>();
    private final View root;

    public ViewHolder(String key, View root) {
        this.key = key;
        this.root = root;
    }

    /**
     * The cast is unchecked, so asking for the wrong view type fails at the caller's assignment.
     */
    public <V extends View> V findView(int id) {
        View view = viewCache.get(id);
        // Misses are not cached, so an id that is absent is looked up again on every call.
        if(view == null) {
            view = root.findViewById(id);
            if(view != null) {
                viewCache.put(id, view);
            }
        }

        //noinspection unchecked
        return (V) view;
    }

    public String getKey() {
        return key;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if(o instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) o;

            return key.equals(holder.key);
        }

        return false;
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    /**
     * This changes the key and so the hashCode. Do not call it while this holder sits in a
     * hash-based set or map.
     */
    public void copyFrom(ViewHolder holder) {
        this.key = holder.key;
    }

    public View getRoot() {
        return root;
    }
}

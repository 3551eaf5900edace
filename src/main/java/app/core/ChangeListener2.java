package app.core;

public interface ChangeListener2 {
    /**
     * Single no-argument callback, so implementers learn nothing about what changed.
     */
    void onUpdate();
}

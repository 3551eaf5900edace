package app.core;

/** Keys of the state an activity saves. */
final class StateKeys {
    /** Where the support library's FragmentActivity keeps the state of its fragments. */
    private static final String FRAGMENTS = "android:support:fragments";

    private StateKeys() {
    }

    static String getStateKey() {
        return FRAGMENTS;
    }
}

/*
 * Composite key check that asks each added checker in insertion order. It stops at the first
 * match, and it answers false when no checker has been added.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;

public class ReceiverRegistry implements KeyChecker {
    private final List<KeyChecker> checkers = new ArrayList<>();

    @Override
    public boolean contains(String key) {
        boolean result = false;
        for (KeyChecker checker : this.checkers) {
            if (checker.contains(key)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Duplicates are kept and asked again. ArrayList.add always returns true.
     */
    public boolean addChecker(KeyChecker checker) {
        return this.checkers.add(checker);
    }
}

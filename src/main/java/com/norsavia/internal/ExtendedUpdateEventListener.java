package com.norsavia.internal;

import com.norsavia.updater.UpdateEventListener;

/**
 * An update listener that is also told the result of each installed component.
 */
public interface ExtendedUpdateEventListener extends UpdateEventListener {
    void onComponentApplied(String[] componentNames, int result);
}

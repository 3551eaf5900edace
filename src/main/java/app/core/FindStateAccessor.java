package app.core;

import com.dorrarex.kts.antitheft.find.FindState;

/**
 * Loads and stores the state of the device location search.
 */
public interface FindStateAccessor {
    FindState getFindState();

    void setFindState(FindState findState);
}

package com.evvania.kmsshared;

/**
 * Carries out the action a settings row stands for, on behalf of the screen that shows it.
 */
public interface DefaultActionHandler {

    enum Action {
        /** Choose how strictly the anti-virus monitor protects the device. */
        ACTION_AV_CHANGE_PROTECTION_LEVEL
    }

    void dispatchAction(Action action);
}

package com.evvania.licensing.iapurchase;

/**
 * The store an in-app purchase was made in. Saved by its constant name.
 */
public enum AppStore {
    GooglePlay,
    Amazon,
    Samsung
}

package com.norsavia.taskreputation;

/**
 * Reputation of a package whose activity may cover the app's own.
 */
public enum Verdict {
    Unknown,
    Trusted,
    System,
    Untrusted
}

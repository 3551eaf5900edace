package com.dorrarex.components.certificatechecker;

/**
 * The native certificate check's verdict, by its code: the index here.
 */
public enum Verdict {
    Unknown,
    Trusted,
    Untrusted
}

package com.dorrarex.components.statistics.popularity;

/**
 * What the app knows of a package it reports to the popularity statistics.
 */
public enum WlipVerdict {
    Unknown,
    Trusted,
    Untrusted
}

package com.norsavia.antivirus.impl;

/**
 * Where the engine's scan result comes from; the engine names it in its result.
 */
public enum ScanOrigin {
}

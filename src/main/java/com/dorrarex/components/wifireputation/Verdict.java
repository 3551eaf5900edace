package com.dorrarex.components.wifireputation;

/**
 * The reputation of a Wi-Fi access point, by the native check's code: the index here.
 */
public enum Verdict {
    NotFound,
    Protected
}

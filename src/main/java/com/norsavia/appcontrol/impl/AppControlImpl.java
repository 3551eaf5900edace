package com.norsavia.appcontrol.impl;

/**
 * The SDK's application control. Written with the member the package events call
 * (PackageEventHandler); that call is hidden (an obfuscated name) and nothing in the tree tells what
 * it does with the package, so it is declared and left open.
 */
public final class AppControlImpl {
    private AppControlImpl() {
    }

    public static void 僅輸入原文(String packageName) {
        throw new UnsupportedOperationException("hidden call, left open");
    }
}

package com.evvania.kmsshared.utils;

import android.os.Build;

/**
 * The processor architecture the app runs on, from the device's primary ABI.
 */
public final class Architecture {
    public enum ARCH_ABI {
        Arm("armeabi"),
        Armv7("armeabi-v7a"),
        X86("x86"),
        Mips("mips"),
        Power("ppc");

        private final String value;

        ARCH_ABI(String value) {
            this.value = value;
        }

        /** The ABI's name, as the system and the native library folders give it. */
        public String getStringValue() {
            return this.value;
        }
    }

    private Architecture() {
    }

    /**
     * @return the ABI of the device's primary ABI name, or null for an ABI not listed here
     */
    public static ARCH_ABI getCurrentAbi() {
        String name = Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : Build.CPU_ABI;
        for (ARCH_ABI abi : ARCH_ABI.values()) {
            if (abi.value.equals(name)) {
                return abi;
            }
        }
        return null;
    }
}

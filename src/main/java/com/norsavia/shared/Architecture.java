package com.norsavia.shared;

import android.os.Build;

/**
 * The processor architectures the SDK ships native code and databases for.
 */
public final class Architecture {
    public enum ARCH_ABI {
        Arm("armeabi"),
        Armv7("armeabi-v7a"),
        X86("x86");

        private final String value;

        ARCH_ABI(String value) {
            this.value = value;
        }

        public String getStringValue() {
            return value;
        }
    }

    private Architecture() {
    }

    /** The device's primary ABI; 64-bit devices run the 32-bit code of their family. Null for others. */
    public static ARCH_ABI getCurrentAbi() {
        String abi = Build.CPU_ABI;
        if (abi.startsWith("x86")) {
            return ARCH_ABI.X86;
        }
        if (abi.equals("armeabi")) {
            return ARCH_ABI.Arm;
        }
        if (abi.startsWith("arm")) {
            return ARCH_ABI.Armv7;
        }
        return null;
    }
}

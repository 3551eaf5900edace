package app.core;

import android.content.Context;
import android.os.Build;

import com.evvania.kmsshared.utils.Architecture;

public class ArchitectureChecker extends AppTerminator {
    private static final Architecture.ARCH_ABI[] unsupportedAbis = {Architecture.ARCH_ABI.Mips, Architecture.ARCH_ABI.Power};
    private final Context context;
    private final String unsupportedMessage;

    /**
     * The message is formatted once, here, with the device's primary ABI.
     */
    public ArchitectureChecker(Context context) {
        this.context = context;
        this.unsupportedMessage = String.format(this.context.getResources().getString(com.evvania.hero.R.string.str_architecture_check_unsupported), new Object[]{Build.CPU_ABI});
    }

    /**
     * The context argument is not used. Only Mips and Power count as unsupported, and an unknown
     * current ABI counts as supported.
     */
    public boolean isUnsupported(Context context) {
        Architecture.ARCH_ABI architectureAbi = Architecture.getCurrentAbi();
        for (Architecture.ARCH_ABI abi : unsupportedAbis) {
            if (abi.equals(architectureAbi)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected String getMessage() {
        return this.unsupportedMessage;
    }
}

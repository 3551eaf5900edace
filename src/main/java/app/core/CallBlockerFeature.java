/*
 * Wraps the call-blocking feature: the constructor hands the parent a name built by decode, setup
 * adds a CallEventReceiver to this instance's ReceiverRegistry, and enable and disable switch
 * CallBlockerActivity's component before the parent's own handling runs. getChecker returns that
 * same registry, so the receiver added in setup is what callers get back.
 */
package app.core;

import com.evvania.call.CallBlockerActivity;

public class CallBlockerFeature extends AbstractFeature implements CheckerProvider {
    private static final byte[] encodedBytes = {66, -87, -1, -48, -30, -11, 0, 42, -42, -3, 12, -8, 6, -13};
    private static int keySeed = 26;
    /**
     * Created once in the constructor and filled in setup; getChecker exposes it as the
     * KeyChecker.
     */
    private final ReceiverRegistry mPermissionCheckers;

    public CallBlockerFeature() {
        super(decode(encodedBytes[6], encodedBytes[6], encodedBytes[6]).intern());
        ReceiverRegistry receiverRegistry = new ReceiverRegistry();
        this.mPermissionCheckers = receiverRegistry;
    }

    @Override
    public void setup(ApplicationProvider2 applicationProvider2, ComponentState componentState) {
        super.setup(applicationProvider2, componentState);
        // Runs after super.setup, so the parent is set up before the receiver is registered.
        this.mPermissionCheckers.addChecker(new CallEventReceiver());
    }

    @Override
    public void enable(ApplicationProvider2 applicationProvider2) {
        // The component is switched before super.enable runs, and disable keeps the same order
        // with false.
        ComponentToggle.setComponentEnabled(applicationProvider2.getApplication(), CallBlockerActivity.class, true);
        super.enable(applicationProvider2);
    }

    @Override
    public void disable(ApplicationProvider2 applicationProvider2) {
        ComponentToggle.setComponentEnabled(applicationProvider2.getApplication(), CallBlockerActivity.class, false);
        super.disable(applicationProvider2);
    }

    @Override
    public KeyChecker getChecker() {
        return this.mPermissionCheckers;
    }

    // Decodes an obfuscated string stored in encodedBytes.
    private static String decode(int posSeed, int valueSeed, int lengthSeed) {
        // Builds length bytes: the first is valueSeed * 4 + 67, and each next one subtracts
        // source[pos], starting at posSeed * 2 + 4 and moving one index per byte; a lengthSeed of
        // 1 gives 11 - 3 = 8 bytes.
        int index = 0;
        int value = (valueSeed * 4) + 67;
        int pos = (posSeed * 2) + 4;
        int length = 11 - (lengthSeed * 3);
        byte[] source = encodedBytes;
        byte[] out = new byte[length];
        int last = length - 1;
        if (source == null) {
            value = last + -pos;
            pos++;
        }
        while (true) {
            out[index] = (byte) value;
            if (index != last) {
                index++;
                value = value - source[pos];
                pos++;
            } else {
                // The String(byte[], int) form with high byte 0 maps each byte to one char from 0
                // to 255, so negative bytes become chars 128 to 255.
                return new String(out, 0);
            }
        }
    }
}

/*
 * Base for license requests that a controller runs. Subclasses implement start and report through
 * the callback set with setCallback. The codes array holds one int parsed from a decoded string
 * when the class loads, so a non-numeric result would fail class initialisation.
 */
package app.core;

public abstract class LicenseBase {

    private final static byte[] encodedNames = new byte[] {27, -125, -24, 8, 5, -5, 2};
    private static int seed = 41;
    public final static int[] codes = new int[] {
            Integer.valueOf(decodeString(-1, 0, 0).intern())
    };
    protected LicenseStateProvider provider;
    protected LicenseCallback callback;

    public abstract void start();
    //Setters
    public void setCallback(LicenseCallback callback) {
        this.callback = callback;
    }

    /**
     * Output length is 4 - 3*n. The first char is 49 - 4*i, and each following char adds the next
     * encodedNames byte plus 2, reading from index c + 5 onward.
     */
    private static String decodeString(int c, int n, int i) {
        byte[] c1 = new byte[4 - n * 3];
        int n1 = 0;
        int i1 = 49 - i * 4;
        int i2 = c + 4;

        if (encodedNames == null) {
            i1 = i2 + c1.length + 2;
        }

        for ( ; ; ) {
            i2++;
            c1[n1++] = (byte) i1;
            if (n1 == c1.length) return new String(c1, 0);

            i1 += encodedNames[i2] + 2;
        }
    }
}

/*
 * Answers the RequestInfo contract getter by getter from three kinds of source. Some values are
 * captured by the constructor: device id, mode, account suffix and an optional ABI. Some come from
 * static state in SdkCore, UpdateManager, UpdateInfo and SdkEnvironment. Others are strings
 * rebuilt at run time from encodedBytes by decodeString. getTag picks an architecture tag from the
 * ABI passed in, or from Build.CPU_ABI when none was given. The bases directory is fixed once, in
 * the constructor, under NorsaVia.getPathToBases().
 */
package app.core;

import android.os.Build;
import android.util.Log;

import com.norsavia.NorsaVia;
import com.norsavia.shared.Architecture;

import java.io.File;
import java.util.Locale;

public final class ArchConfig implements RequestInfo {

    /**
     * Source table for decodeString; single entries of it are also read as the numeric arguments
     * passed to the decoding calls.
     */
    private static final byte[] encodedBytes = new byte[]{
            51, 51, -104, 58, 50, -4, -4, -11, 0, 4, 2, -56, 75, -10, 0, 9, -5, 1, 7, -14, 8, -42, 21, -5, 4, 0, 10, -10, 3, -1, 9, -3, 6, -9, 22, -2, -14, 8, 46, -9, 15,
            -2, -5, -4, 26, -2, 4, 2, 9, -8, -77, 66, 18, -14, 6, 2, 12, -14, -1, 18, 2, -2, -12, 29, 8, 4, -1, -6, -9, 2, 2, 4, 6, -8, 0, -53, 6, -1, 26, 6, 3, -4, 1,
            0, 4, 3, -14, 0, -67, 81, 3, -2, -11, 3, 15, 1, -3, 4, -81, 66, 18, -14, 6, 2, 12, -14, -1, 18, 2, -2, -12, -42, -25
    };
    /**
     * Read only by getTag, as a mask for one decodeString argument (limit & 0x17d); nothing in
     * this class writes it.
     */
    private static int limit = 203;
    private final String name;
    private final String suffix;
    private final Architecture.ARCH_ABI abi;
    private final File basesDir;
    private final int mode;

    // Builds a string from running sums over the encoded byte table.
    private static String decodeString(int offset, int length, int offset2) {
        byte[] bArr = encodedBytes;
        // index is incremented before each read, so the first table entry used is
        // encodedBytes[offset2 + 5].
        int index = offset2 + 4;
        int pos = 0;
        int value = offset + 56;
        // The output holds length + 2 bytes. For example, length 3 gives 5 bytes, and the loop
        // returns once pos reaches 4. The value starts at offset + 56, and each step adds the next
        // table byte minus 1, cut to a byte.
        byte[] bArr2 = new byte[(length + 2)];
        int length2 = bArr2.length - 1;
        // encodedBytes is a non-null static final array, so this branch does not run.
        if (bArr == null) {
            value = length2 + value - 1;
        }
        while (true) {
            index++;
            bArr2[pos] = (byte) value;
            if (pos == length2) {
                // String(byte[], int hibyte) makes each char from a byte's low 8 bits with a zero
                // high byte; interning gives equal decodes one shared instance.
                return new String(bArr2, 0).intern();
            }
            value = value + bArr[index] - 1;
            pos++;
        }
    }

    /**
     * Passes a null ABI, which makes getTag fall back to matching Build.CPU_ABI.
     */
    public ArchConfig(String deviceId, int appId, String version) {
        this(deviceId, appId, version, null);
    }

    public ArchConfig(String deviceId, int appId, String version, Architecture.ARCH_ABI abi) {
        this.name = deviceId;
        // Resolved once here; getFile hands back this same File, so later changes to the bases
        // path are not seen.
        this.basesDir = new File(NorsaVia.getPathToBases(), decodeString(61, (encodedBytes[20]), (encodedBytes[17])));
        this.mode = appId;
        this.suffix = version;
        this.abi = abi;
    }

    @Override
    public String getTag() {
        // With an explicit ABI, Arm and Armv7 share one tag and X86 gets another. Any other ABI
        // throws a RuntimeException whose message ends with the ABI's string value.
        if (abi != null) {
            if ((abi == Architecture.ARCH_ABI.Arm) || (abi == Architecture.ARCH_ABI.Armv7)) {
                return decodeString((encodedBytes[15]), (encodedBytes[17]), (encodedBytes[29]));
            } else {
                if (abi == Architecture.ARCH_ABI.X86) {
                    return decodeString((encodedBytes[4]) - 1, (encodedBytes[10]), (encodedBytes[10] | 0x44));
                }
                throw new RuntimeException(decodeString((encodedBytes[63]), (encodedBytes[63]) + 5, limit & 0x17d) + abi.getStringValue());
            }
        } else {
            // Build.CPU_ABI is tested with contains against three decoded candidates in turn, and
            // the first match wins. The first and third are lowercased with Locale.ENGLISH for the
            // test but returned in their decoded case.
            String cpuAbi = Build.CPU_ABI;
            if (cpuAbi.contains(decodeString((encodedBytes[15]), (encodedBytes[17]), (encodedBytes[29])).toLowerCase(Locale.ENGLISH))) {
                return decodeString((encodedBytes[15]), (encodedBytes[17]), (encodedBytes[29]));
            } else if (cpuAbi.contains(decodeString((encodedBytes[8]), (encodedBytes[8]), (encodedBytes[8] | 61) + 0))) {
                return decodeString((encodedBytes[4]) - 1, (encodedBytes[10]), (encodedBytes[10] | 0x44));
            } else if (cpuAbi.contains(decodeString((encodedBytes[22]), (encodedBytes[10]), (encodedBytes[3])).toLowerCase(Locale.ENGLISH))) {
                return decodeString((encodedBytes[22]), (encodedBytes[10]), (encodedBytes[3]));
            } else {
                // No candidate matched, so the miss is logged at error level and null is returned;
                // callers must cope with a null tag.
                Log.e(decodeString((encodedBytes[52]) + 1, ((encodedBytes[9])), (encodedBytes[9] | 24) + 0 + 0), decodeString((encodedBytes[63]), (encodedBytes[52]), 0 + 39));
                return null;
            }
        }
    }

    @Override
    public File getFile() {
        return basesDir;
    }

    @Override
    public String getAccountId() {
        return suffix;
    }

    @Override
    public String getSecret() {
        // Comes from SdkCore's app id; the appId constructor argument is stored as mode and
        // returned by getFlags instead.
        return SdkCore.getInstance().getAppId();
    }

    @Override
    public String getSessionKey() {
        String version = UpdateManager.getCurrentVersion();
        // A null current version falls back to a fixed decoded string, so this getter does not
        // pass the null on.
        if (version == null) {
            return decodeString((encodedBytes[52]) + 1, (encodedBytes[52]) - 1, encodedBytes[26]);
        } else {
            return version;
        }
    }

    @Override
    public String getSignature() {
        // Each call fetches UpdateManager.getUpdateInfo() afresh rather than caching it.
        return UpdateManager.getUpdateInfo().getVersionName();
    }

    @Override
    public int getSequence() {
        return UpdateManager.getUpdateInfo().getVersionCode();
    }

    @Override
    public int getFlags() {
        return mode;
    }

    @Override
    public String getHost() {
        return decodeString((encodedBytes[15]), -(encodedBytes[16]), (65 - 32) + 0);
    }

    @Override
    public String getPath() {
        // The checksum is rendered as a signed decimal string.
        return Long.toString(UpdateInfo.computeChecksum());
    }

    @Override
    public short getVersion() {
        return SdkEnvironment.getInstance().getFlags();
    }

    @Override
    public String getEncodedToken() {
        return UpdateManager.getUpdateInfo().getChangeLog();
    }

    @Override
    public String getDeviceId() {
        return name;
    }

    @Override
    public String getLocale() {
        return decodeString(61, (encodedBytes[18]), 62);
    }

}

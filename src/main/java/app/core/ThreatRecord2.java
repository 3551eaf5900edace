/*
 * Immutable ThreatInfo whose seven values are fixed by the constructor and returned unchanged by
 * the getters. toString joins a generated label before each field with its value, puts a single
 * quote after each string field and closes with a brace.
 */
package app.core;

import android.content.Context;

import com.norsavia.antivirus.ThreatInfo;

/**
 * ThreatInfo that holds fixed values.
 */
public final class ThreatRecord2 implements ThreatInfo {

    private final String virusName;
    private final String objectName;
    private final String filePath;
    private final boolean application;
    private final String packageName;
    private final boolean deviceAdminThreat;
    private final boolean cloudCheckFailed;

    private static int decodeKey = 144;
    private static final byte[] encodedData = {35 , -7, 78, 5, 23, -66, 47, -31, 59, -30, 8, 5, 28, 44, -26, 14, 13, 3, 48, -16, 3, 8, 18, 12, 50, -36, 11, 15, 14, 17, 13, -8, 22, 5, 12, 37, -9, 1, 24, 15, -8, 54, -26, 19, 2, -1, 25, 34, -8, 2, 8, 13, 48, -8, -1, 19, 51, 33, 23, -66, 50, -24, 8, 18, 42, -36, 20, 11, 39, -6, -8, 23, 54, 33, 23, -66, 52, -22, -6, 24, 17, 9, 47, -24, 2, 15, 6, 37, -9, 1, 24, 15, -8, 66, 23, -66, 41, -8, 3, 16, 13, -6, 49, -8, -1, 19, 51, 33, 23, -66, 47, -31, 61, -36, 11, 15, 14, 17, 13, -8, 22, 5, 12, 60, 23, -66, 49, -19, -4, 47, -6, 9, 3, 21, 5, 13, 34, -8, -1, 19, 51, 33};

    /**
     * Decodes a string from encodedData.
     * @return decoded string
     */
    private static String decode(int seed, int start, int trim) {
        // Returns 34 - trim chars: the first is seed*21+44, and each next is the previous minus
        // encodedData[start+4], then [start+5] and so on, plus 11, cut to a byte. Each byte maps
        // to a char from 0 to 255 through the hibyte-zero String constructor, and the result is
        // interned. A trim of 34 or more makes the allocation or the first write fail.
        int size = 34 - trim;
        byte[] cipherBytes = encodedData;
        int initResult = seed * 21 + 44;
        int i = 0;
        int offset = start + 4;
        byte[] resultBytes = new byte[size];

        if (cipherBytes == null) {
            initResult = size + -offset++ + 11;
        }

        do {
            resultBytes[i++] = (byte) initResult;
            if (i == size) {
                return new String(resultBytes, 0).intern();
            }
            byte b = cipherBytes[offset];
            offset++;
            initResult = initResult + -b + 11;
        } while (true);
    }

    @Override
    public String toString() {
        // Labels come from decode with arguments read from encodedData. In expressions such as
        // encodedData[37]-1|90, subtraction binds tighter than |, so they mean
        // (encodedData[37]-1)|90.
        String beforeVirusName = decode(encodedData[37], encodedData[133], encodedData[37]-1);
        String virusNameVal = virusName;
        String beforeObjectName = decode(encodedData[37]-1, encodedData[37]-1|90, encodedData[43]);
        String objectNameVal = objectName;
        String beforeFilePath = decode(encodedData[37]-1, encodedData[41], encodedData[29]);
        String filePathVal = filePath;
        String beforeApplication = decode(encodedData[37]-1, encodedData[37]-1|104, encodedData[29]);
        boolean applicationVal = application;
        String beforePackageName = decode(encodedData[37]-1, encodedData[37]-1|120, encodedData[27]);
        String packageNameVal = packageName;
        String beforeDeviceAdminThreat = decode(encodedData[37]-1, encodedData[37]-1|70, encodedData[16]);
        boolean deviceAdminThreatVal = deviceAdminThreat;
        String beforeCloudCheckFailed = decode(encodedData[37]-1, encodedData[37]-1, encodedData[23]);
        boolean cloudCheckFailedVal = cloudCheckFailed;
        // Booleans are appended with no quote after them, and a null string field appears as the
        // text null.
        return beforeVirusName + virusNameVal + '\'' + beforeObjectName + objectNameVal + '\'' + beforeFilePath + filePathVal + '\'' + beforeApplication + applicationVal + beforePackageName + packageNameVal + '\'' + beforeDeviceAdminThreat + deviceAdminThreatVal + beforeCloudCheckFailed + cloudCheckFailedVal + '}';
    }

    /**
     * Arguments map by position: detail becomes objectName and corrupt becomes cloudCheckFailed.
     */
    public ThreatRecord2(String name, String detail, String path, boolean isApp, String pkg, boolean admin, boolean corrupt) {
        this.virusName = name;
        this.objectName = detail;
        this.filePath = path;
        this.application = isApp;
        this.packageName = pkg;
        this.deviceAdminThreat = admin;
        this.cloudCheckFailed = corrupt;
    }

    @Override
    public String getVirusName() { return virusName; }

    @Override
    public String getObjectName() { return objectName; }

    @Override
    public String getFileFullPath() { return filePath; }

    @Override
    public boolean isApplication() { return application; }

    @Override
    public String getPackageName() { return packageName; }

    /**
     * The context is not used; the stored flag is returned.
     */
    @Override
    public boolean isDeviceAdminThreat(Context ctx) { return deviceAdminThreat; }

    @Override
    public boolean isCloudCheckFailed() { return cloudCheckFailed; }
}

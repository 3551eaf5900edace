/*
 * Holds five boolean flags, set through the nested Builder, which toJson writes as a JSON object
 * of five boolean entries. Every key and the error log message are decoded from keyBytes at run
 * time. If a put fails, toJson logs the JSONException and returns null.
 */
package app.core;

import android.support.annotation.Keep;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class SettingsJson
{
    /**
     * Flags default to false. build copies them into a new object, so later setter calls don't
     * change objects already built.
     */
    public static final class Builder
    {

        private boolean includeDeviceId;
        private boolean includeAppId;
        private boolean includeLocale;
        private boolean includeTimestamp;
        private boolean includeSdkVersion;

        public Builder setIncludeTimestamp(boolean flag)
        {
            includeTimestamp = flag;
            return this;
        }

        public Builder setIncludeAppId(boolean flag)
        {
            includeAppId = flag;
            return this;
        }

        public Builder setIncludeSdkVersion(boolean flag)
        {
            includeSdkVersion = flag;
            return this;
        }

        public Builder setIncludeDeviceId(boolean flag)
        {
            includeDeviceId = flag;
            return this;
        }

        public SettingsJson build()
        {
            return new SettingsJson(this);
        }

        public Builder setIncludeLocale(boolean flag)
        {
            includeLocale = flag;
            return this;
        }
    }


    private final boolean includeDeviceId;
    private final boolean includeAppId;
    private final boolean includeLocale;
    private final boolean includeTimestamp;
    private final boolean includeSdkVersion;
    private static final byte keyBytes[] = {
        58, 75, 111, -101, -1, -7, 1, -15, -23, 23,
        -8, 15, -1, -5, -15, 43, -2, -5, 1, -84, 
        77, -14, -2, 16, -5, -15, -3, -70, 85, -17,
        -1, 1, -9, -71, 77, -15, 16, -21, 6, 3, 
        -7, 3, -9, -73, 82, -14, -5, -71, 43, 3, 
        -19, 6, -7, -38, 65, -4, 13, -17, -1, 5, 
        1, -5, 9, -13, -6, 12, -71, -4, 9, -9, 
        7, -12, -5, 15, 3, -4, -5, 3, -11, -17, 
        17, -7, -1, 8, -8, 4, -17, 5
    };
    private static int keyOffset = 11;

    private SettingsJson(Builder builder)
    {
        includeDeviceId = builder.includeDeviceId;
        includeAppId = builder.includeAppId;
        includeLocale = builder.includeLocale;
        includeTimestamp = builder.includeTimestamp;
        includeSdkVersion = builder.includeSdkVersion;
    }

    // Decodes an embedded string from keyBytes.
    private static String decodeString(int i, int j, int k)
    {
        // Output starts at 69 + i, and each later byte adds keyBytes[j + 4 + n] + 2. The result
        // has 53 - k bytes and is interned.
        int l = 69 + i;
        byte abyte0[] = keyBytes;
        int i1 = j + 4;
        int j1 = 53 - k;
        byte abyte1[] = new byte[j1];
        int k1 = j1 - 1;
        if(abyte0 == null)
            l = l + i1++ + 2;
        int l1 = -1;
        do
        {
            abyte1[++l1] = (byte)l;
            if(l1 != k1) {
                l = (l + abyte0[i1]) + 2;
                i1++;
            } else {
                return new String(abyte1, 0).intern();
            }
        }
        while(true);
    }

    public JSONObject toJson()
    {
        try
        {
            // put returns the same JSONObject, so calls chain, and a JSONException from any put
            // skips the rest.
            JSONObject jsonobject = (new JSONObject()).put(decodeString(46, 80, 50), includeDeviceId).put(decodeString(keyOffset | 0x24, keyBytes[44], 50), includeAppId).put(decodeString(30, 63, 45), includeLocale);
            // Computed once and used both as the offset and, with 0x29 OR'ed in, as the length
            // argument.
            int i = keyBytes[6] - 1;
            return jsonobject.put(decodeString(46, i, i | 0x29), includeTimestamp).put(decodeString(36, -keyBytes[27], keyBytes[15] - 1), includeSdkVersion);
        }
        catch (JSONException jsonexception)
        {
            AdLog.error(decodeString(keyBytes[6] - 1, keyOffset, keyBytes[6] - 1), jsonexception);
            // Callers must handle a null object.
            return null;
        }
    }

}

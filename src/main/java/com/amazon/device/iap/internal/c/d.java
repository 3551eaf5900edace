/*
 * Holds three strings and a long, and converts them to and from a JSON object string. The static
 * parser a(String) reads four keys built at run time by $, and d() writes the same four keys for
 * the same fields. So a string produced by d() parses back into the same field values. Any error
 * while parsing, including a missing key or a long that won't convert, is rethrown as e, with the
 * input text appended to a built message.
 */
package com.amazon.device.iap.internal.c;

import org.json.JSONException;
import org.json.JSONObject;

class d {
    private static final byte[] $ = {28, 24, -5, 61, 1, -25, -11, 6, 6, -9, 3, -19, -6, 14, -17, -8, -42, -7, -10, -4,
            79, -78, -10, -13, 16, -16, -2, 0, 63, -75, -14, -8, 77, -53, -26, -14, 5, -10, -10, 2, 16, -24, -3, -7, -9,
            -12, -9, 79, -52, -24, -13, 0, -3, -22, 53, 1, -25, -11, 5, -3, 9, -18, -18, 17, 0, 1, -25, -11, 8, 8, -17,
            -9, 11, -19, -6, -16, 17, 0, 1, -25, -11, 8, 8, -3, -7, -9, -12, -9, -16, 7, -6, -3, 4, -10, 2};
    private static int $$ = 79;
    private final String a;
    private final String b;
    private final String d;
    private final long c;

    /**
     * Returns field d, the third constructor argument, not field a.
     */
    public String a() {
        return this.d;
    }

    public String b() {
        return this.b;
    }

    public long c() {
        return this.c;
    }

    public d(String a, String b, String d1, long c) {
        this.a = a;
        this.b = b;
        this.d = d1;
        this.c = c;
    }

    /**
     * Catches Throwable, so every failure inside the try, whether in JSON parsing or in a lookup,
     * becomes an e that wraps the cause.
     */
    public static d a(String s) throws e {
        try {
            JSONObject object = new JSONObject(s);
            byte b = $[27];
            String first = object.getString($(b, b, b | 50));
            byte b2 = $[89];
            byte b3 = $[27];
            String second = object.getString($(b2, b3, 73 | b3));
            byte b4 = $[10];
            byte b5 = $[27];
            return new d(first, second, object.getString($(b4, b5, b5 | 60)), object.getLong($($[39], $[27], -$[4])));
        } catch (Throwable e1) {
            throw new e($($[0] + 1, $[4], $[72]) + s, e1);
        }
    }

    public String d() throws JSONException {
        JSONObject object = new JSONObject();
        byte b = $[27];
        object.put($(b, b, b | 50), this.a);
        byte b2 = $[89];
        byte b3 = $[27];
        object.put($(b2, b3, 73 | b3), this.b);
        byte b4 = $[10];
        byte b5 = $[27];
        object.put($(b4, b5, b5 | 60), this.d);
        // The long goes in as a JSON number, which getLong in a(String) reads back.
        object.put($($[39], $[27], -$[4]), this.c);
        return object.toString();
    }

    // Decodes an obfuscated string from the byte table.
    private static String $(int i, int i1, int i2) {
        byte[] bs = $;
        // The result length is i + 11 and the first char is 75 - 2*i1. Each following char
        // subtracts table entry i2+5, i2+6, ... and a further 5. The high byte passed to the
        // String constructor is 0, so each byte maps to a char from 0 to 255.
        int i3 = i2 + 4;
        int i4 = 0;
        int i5 = i + 11;
        int i6 = 75 - i1 * 2;
        byte[] bs1 = new byte[i5];
        if (bs == null) {
            i6 = i6 + -i3 - 5;
        }
        while (true) {
            int i7 = i4;
            i4++;
            bs1[i7] = (byte) i6;
            i3++;
            if (i4 == i5) {
                return new String(bs1, 0).intern();
            }
            i6 = i6 + -bs[i3] - 5;
        }
    }
}

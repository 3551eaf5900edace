package app.core;

import android.text.TextUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TokenCodec {
    private static final byte[] stringTable = new byte[]{107, 73, 8, 64, 55, -51, -7, -22, 75, 6, -80, 85, -50, 47, 7, -51, -7, -22, 75, 6, -80, 85, -50, 47, 7, -51, -7, -22, 75, 6, -80, 85, -50, 47, 7, -51, -7, -22, 75, 6, -80, 85, 6, -17, -13, 1, 11, -5, 2, 79, -72, 6, 69, -82, 12, -6, -5, 10, 9, 69, -65, -2, 70, -72, -4, 79, -72, -4, -5, 16, -12, -3, 22, -10, 77, -58, 44, 5, -5, -2, 1, -39, 50, 13, -65, -18, 2, 85, -86, 23, -17, 84, -79, -1, 4, -6, 14, 6, 0, 2, 69, 55, -50, 27, 21, -24, -26, 53, -56, 55, 4, -11, -35, -29, 72, -72, 85, -3, 6, -50, 27, 21, -24, -26, 53, -56, 55, 4, -11, -35, -29, 70, -70, 85, -3, 6, -50, 27, 21, -24, -26, 53, -56, 55, 4, -11, -35, -29, 68, -68, 85, 6};
    private static int seed = 103;
    private static final Pattern hexGroupsPattern = Pattern.compile(decode(TokenCodec.stringTable[107] - 1, TokenCodec.seed & 0x1f9, TokenCodec.stringTable[14]));
    private static final Pattern numberGroupsPattern;

    static {
        int base = stringTable[107] - 1;
        byte offset = stringTable[98];
        numberGroupsPattern = Pattern.compile(decode(base, offset, offset | 0x13));
    }

    // Rebuilds a string from the delta-encoded table.
    private static String decode(int base, int offset, int size) {
        int pos = 0;
        int length = 59 - size;
        byte[] table = stringTable;
        int value = base + 42;
        int index = offset + 4;
        byte[] out = new byte[length];
        int last = length - 1;
        if (table == null) {
            index++;
            value = last + -value + 1;
        }
        while (true) {
            out[pos] = (byte) value;
            if (pos++ == last) {
                return new String(out, 0).intern();
            }
            byte delta = table[index];
            index++;
            value = value + -delta + 1;
        }
    }

    public static String encodeRequest(RequestInfo info) {
        String token = info.getEncodedToken();
        int format = 0;
        byte[] tokenBytes = null;
        if (!TextUtils.isEmpty(token)) {
            switch (token.length()) {
                case 20: {
                    tokenBytes = TokenCodec.toLittleEndianInts(token);
                    break;
                }
                case 36: {
                    tokenBytes = TokenCodec.hexToReversedBytes(token);
                    if (tokenBytes != null) {
                        format = 1;
                    }
                    break;
                }
                default: {
                    break;
                }
            }
        }
        if (tokenBytes == null) {
            tokenBytes = new byte[12];
            Arrays.fill(tokenBytes, (byte)0);
        }
        byte[] secretBytes = TokenCodec.hexToReversedBytes(info.getSecret());
        if (secretBytes == null) {
            secretBytes = new byte[16];
            Arrays.fill(secretBytes, (byte)0);
        }
        short version = info.getVersion();
        if (version < 0 || version > 255) {
            throw new RuntimeException(decode(41, -stringTable[81], stringTable[98]) + (int) version);
        }
        byte[] signatureBytes = TokenCodec.toLittleEndianShorts(info.getSignature());
        if (signatureBytes == null) {
            signatureBytes = new byte[8];
            Arrays.fill(signatureBytes, (byte)0);
        }
        byte[] payload = ByteBuffer.allocate((format == 0 ? 12 : 16) + 6 + 16 + 1 + 1 + 8).order(ByteOrder.LITTLE_ENDIAN).put((byte)1).putInt(info.getSequence()).put((byte)format).put(tokenBytes).put(secretBytes).put((byte)(version & 0xff)).put((byte)0).put(signatureBytes).array();
        byte[] encoded = new Base64Encoder().encode(payload, true);
        byte key = stringTable[98];
        return decode(key, key, -stringTable[75]) + new String(encoded, Charset.defaultCharset());
    }

    private static byte[] hexToReversedBytes(String string) {
        byte[] array = TokenCodec.hexToBytes(string.replace(decode(-stringTable[71], stringTable[98], -stringTable[75]), ""));
        if (array != null) {
            for (int i = 0; i < array.length / 2; ++i) {
                int mirror = array.length - i - 1;
                byte swap = array[i];
                array[i] = array[mirror];
                array[mirror] = swap;
            }
            return array;
        }
        return null;
    }

    public static byte[] hexToBytes(String string) {
        int length = string.length();
        byte[] bytes = new byte[length / 2];
        int i = 0;
        while (i < length) {
            int high = Character.digit(string.charAt(i), 16);
            int low = Character.digit(string.charAt(i + 1), 16);
            if (high == -1 || low == -1) {
                return null;
            }
            bytes[i / 2] = (byte)((high << 4) + low);
            i += 2;
        }
        return bytes;
    }

    private static byte[] toLittleEndianShorts(String string) {
        Matcher matcher = numberGroupsPattern.matcher(string);
        if (matcher.find()) {
            try {
                return ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putShort((short)(Integer.parseInt(matcher.group(4)) & 0xffff)).putShort((short)(Integer.parseInt(matcher.group(3)) & 0xffff)).putShort((short)(Integer.parseInt(matcher.group(2)) & 0xffff)).putShort((short)(Integer.parseInt(matcher.group(1)) & 0xffff)).array();
            }
            catch (NumberFormatException numberFormatException) {
                return null;
            }
        }
        return null;
    }

    private static byte[] toLittleEndianInts(String string) {
        Matcher matcher = hexGroupsPattern.matcher(string);
        if (matcher.find()) {
            try {
                long first = Long.parseLong(matcher.group(1), 16);
                long second = Long.parseLong(matcher.group(2), 16);
                long third = Long.parseLong(matcher.group(3), 16);
                return ByteBuffer.allocate(12).order(ByteOrder.LITTLE_ENDIAN).putInt((int)(0xFFFFFFFFL & first)).putInt((int)(0xFFFFFFFFL & second)).putInt((int)(0xFFFFFFFFL & third)).array();
            }
            catch (NumberFormatException numberFormatException) {
                return null;
            }
        }
        return null;
    }

    static final class Base64Encoder {
        private final byte[] alphabet;
        private static int apply = 123;
        private static final byte[] plus = new byte[]{82, 110, -19, 5, -40, 8, -1, 75, -84, 0, 14, 66, -66, -18, -1, 16, -25, 88, -81, 14, -19, -1, 13, 0, -26, 8, -20, 7, 10, 1, -18, 14, 0, 67, -87, 20, -12, -10, 15};

        public Base64Encoder() {
            this.alphabet = new byte[64];
            for (short i = 0; i < 64; ++i) {
                short symbol = i < 26 ? (short)(i + 65) : (i < 52 ? (short)(i + -26 + 97) : (i < 62 ? (short)(i + -52 + 48) : (i == 62 ? (short)45 : (short)95)));
                this.alphabet[i] = (byte)(symbol & 255);
            }
        }

        // Rebuilds a string from the delta-encoded table.
        private static String decode(int offset, int size, int base) {
            byte[] table = plus;
            int length = size * 5 + 16;
            int value = base * 7 + 78;
            int pos = 0;
            int index = offset + 4;
            byte[] out = new byte[length];
            int last = length - 1;
            if (table == null) {
                value = index + -last - 1;
            }
            while (true) {
                out[pos] = (byte) value;
                if (pos == last) {
                    return new String(out, 0);
                }
                index++;
                byte delta = table[index];
                pos++;
                value = value + -delta - 1;
            }
        }

        public byte[] encode(byte[] data, boolean pad) {
            if (data == null) throw new IllegalArgumentException(decode(plus[6], plus[29], plus[9]).intern());
            int length = data.length;
            int size = length / 3 * 4;
            if (pad) {
                if (length % 3 > 0) {
                    size += 4;
                }
            } else {
                switch (length % 3) {
                    case 0: {
                        break;
                    }
                    case 1: {
                        size += 2;
                        break;
                    }
                    case 2: {
                        size += 3;
                        break;
                    }
                    default: {
                        throw new IllegalStateException(decode(-plus[2], plus[9], plus[29]).intern());
                    }
                }
            }
            byte[] out = new byte[size];
            int pos = 0;
            int bits = 0;
            int bitCount = 0;
            for (int i = 0; i < data.length; i++) {
                bits = (int) (bits | (data[i] & 0xffL) << bitCount);
                bitCount += 8;
                for (; bitCount >= 6; bitCount -= 6) {
                    out[pos++] = this.alphabet[(byte) (bits & 0x3f)];
                    bits >>= 6;
                }
            }
            if (bitCount != 0) {
                out[pos++] = this.alphabet[(byte) (bits & 0x3f)];
                if (pad) {
                    while (pos % 4 != 0) {
                        out[pos++] = 61;
                    }
                }
            }
            return out;
        }
    }
}

package app.core;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Certificate data compared by its bytes, and the set of signing certificates that the
 * subclasses of ByteSource hold. Which of them is a release or a debug certificate cannot be told
 * from the code, so both sets hold all of them.
 */
final class ByteBlobBase {
    private static Set<StringCodec> entries;

    private ByteBlobBase() {
    }

    static synchronized Set<StringCodec> getEntrySet() {
        if (entries == null) {
            byte[] none = new byte[0];
            entries = Collections.unmodifiableSet(new HashSet<StringCodec>(Arrays.asList(
                    new ClassicText(none),
                    new EncodedAsset(none),
                    new EncodedByteSource(none),
                    new EncodedBytesHolder(none),
                    new EncodedBytesLoader(none),
                    new EncodedKey(none),
                    new EncodedPayload(none),
                    new EncodedPayload3(none),
                    new EncodedPayloadA(none),
                    new EncodedPayloadB(none),
                    new EncodedPayload6(none),
                    new EncodedTextBytes(none),
                    new EncodedTextSource(none),
                    new KeyHolder(none),
                    new KeyProvider(none),
                    new KeySource(none),
                    new LookupTable(none),
                    new StringTable2(none),
                    new TrustedKeyBytes(none))));
        }
        return entries;
    }

    static Set<StringCodec> getCachedSet() {
        return getEntrySet();
    }

    /** Certificate bytes; two are equal when their bytes are. */
    abstract static class StringCodec {
        abstract byte[] data();

        /** The bytes of a string whose chars each stand for one byte. */
        static byte[] toBytes(String text) {
            return text.getBytes(StandardCharsets.ISO_8859_1);
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof StringCodec && Arrays.equals(data(), ((StringCodec) other).data());
        }

        @Override
        public int hashCode() {
            return Arrays.hashCode(data());
        }
    }

    static final class ByteCodec {
        private ByteCodec() {
        }

        static byte[] toBytes(String text) {
            return StringCodec.toBytes(text);
        }
    }

    /** The certificate of an installed package. */
    static final class SignatureBytes extends StringCodec {
        private final byte[] bytes;

        SignatureBytes(byte[] bytes) {
            this.bytes = bytes;
        }

        @Override
        byte[] data() {
            return bytes;
        }
    }

    /** Certificate bytes built on first use by loadBytes; header holds any first bytes known before. */
    abstract static class ByteSource extends StringCodec {
        private final byte[] header;
        private byte[] bytes;

        ByteSource(byte[] header) {
            this.header = header;
        }

        protected abstract byte[] loadBytes();

        @Override
        synchronized byte[] data() {
            if (bytes == null) {
                bytes = loadBytes();
            }
            return bytes;
        }

        @Override
        public boolean equals(Object other) {
            if (header.length > 0 && other instanceof StringCodec) {
                byte[] data = ((StringCodec) other).data();
                if (data.length < header.length || !Arrays.equals(header, Arrays.copyOf(data, header.length))) {
                    return false;
                }
            }
            return super.equals(other);
        }

        @Override
        public int hashCode() {
            return super.hashCode();
        }
    }
}

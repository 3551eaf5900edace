package app.core;

/**
 * The signing certificates that the availability check accepts for the Play-services and store
 * packages, held by the subclasses of LazyBytes. Which one is which cannot be told from the code,
 * so the list holds all of them in one order.
 */
final class StringTables {
    static final ByteBlobBase.StringCodec[] rawEntries = {
            new EncodedBlobProvider(new byte[0]),
            new EncodedByteSource2(new byte[0]),
            new EncodedBytesA2(new byte[0]),
            new EncodedBytesB2(new byte[0]),
            new EncodedKeyBytes(new byte[0]),
            new EncodedKeyProvider(new byte[0]),
            new EncodedKeySpec(new byte[0]),
            new EncodedTextDecoder(new byte[0]),
            new KeyBytes2(new byte[0]),
            new KeyBytesHolder(new byte[0]),
            new KeyHolder2(new byte[0]),
            new PayloadDecoder(new byte[0]),
            new ShortTableCodec(new byte[0]),
            new StringDecoder2(new byte[0])
    };

    private StringTables() {
    }

    static final class Difficulty26 {
        static final ByteBlobBase.StringCodec[] entries = rawEntries;

        private Difficulty26() {
        }
    }

    abstract static class DataBlock extends ByteBlobBase.StringCodec {
    }

    static final class ClassicTlv2 {
        private ClassicTlv2() {
        }

        static byte[] decodeBytes(String text) {
            return ByteBlobBase.StringCodec.toBytes(text);
        }
    }

    /** Certificate bytes built on first use by loadBytes. */
    abstract static class LazyBytes extends ByteBlobBase.ByteSource {
        LazyBytes(byte[] header) {
            super(header);
        }
    }
}

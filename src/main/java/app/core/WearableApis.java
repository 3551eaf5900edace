/*
 * Holds one shared instance of each Wearable API implementation, plus the key, factory and
 * ApiClientKey used to create WearableClient connections. Static fields are initialized in the
 * order they are written. keyTable is declared above CLIENT_API, so it is already set when
 * decodeString runs to produce the API name.
 */
package app.core;

public class WearableApis
{
    private static final byte[] keyTable = new byte[] {(byte)82, (byte)-121, (byte)38, (byte)29, (byte)-32, (byte)-14, (byte)-35, (byte)-1, (byte)-19, (byte)-28, (byte)-11, (byte)37, (byte)-37, (byte)-33, (byte)-11};
    private static int tag = 52;
    public static final Batch ACCOUNT_API = new ResultProvider();
    public static final ListenerHolder DATA_API = new EmptyCallbacks2();
    public static final UpdateCallbacks MESSAGE_API = new EmptyCallbacks();
    public static final ChangeListeners NODE_API = new TypeRegistry();
    public static final PayloadEvents CHANNEL_API = new CallbackHolder2();
    public static final EventSource2 CAPABILITY_API = new DispatcherHolder();
    public static final ResultSource SYNC_API = new SyncApiImpl();
    public static final TransferApi TRANSFER_API = new EmptyMarker3();
    public static final ConfigApi CONFIG_API = new NoOpHandler();
    public static final AssetApi ASSET_API = new AssetApiImpl();
    public static final ApiClientKey.ClientKey<WearableClient> CLIENT_BUILDER = new ApiClientKey.ClientKey<>();
    private static final ApiClientKey.ClientFactory<WearableClient, ApiOptions> CLIENT_FACTORY = new WearableClientFactory();
    /**
     * The API name is decoded and interned; it is tied to the factory and the client key.
     */
    public static final ApiClientKey<ApiOptions> CLIENT_API = new ApiClientKey<>(decodeString(keyTable[7] + 1, keyTable[7] + 1, keyTable[7]).intern(), CLIENT_FACTORY, CLIENT_BUILDER);

    /**
     * Builds a string of 12 - 2 * offset bytes. The first byte is 87 - 2 * seed, and each later
     * byte subtracts the table byte and 18 from the previous byte. i is incremented before each
     * write, so the first read is at shift + 5. For offset 5 the result has 2 bytes. Unlike the
     * other decoders, it does not intern the result.
     */
    private static String decodeString(int seed, int offset, int shift) {
        int base = 87 - (seed * 2);
        int i = shift + 4;
        byte[ ] buf = keyTable;
        byte[] out = new byte[12 - (offset * 2)];
        int pb = 0;
        if (buf == null) {
            base = out.length + -base - 18;
        }
        while (true) {
            i++;
            out[pb++] = (byte)base;
            if (pb == out.length) {
                return new String(out, 0);
            }
            base = base + -buf[i] - 18;
        }
    }

    /**
     * Carries no settings; the constructor ignores its Builder.
     */
    public static final class ApiOptions implements ApiClientKey.Options.Codec
    {

        ApiOptions(WearableApis.ApiOptions.Builder b)
        {
        }

        public static class Builder {

        }
    }
}

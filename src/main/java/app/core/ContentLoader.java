package app.core;

/**
 * Runnable that fetches a loader, hands it to the {@link WebViewHolder},
 * records a trace event and starts loading with a result callback and a
 * no-op callback.
 */
public final class ContentLoader implements Runnable
{
    /**
     * The fetcher is stored on this holder so ResourceReleaser can later start it.
     */
    final WebViewHolder sink;
    final ContentLoader2 source;
    final String url;
    final TraceSession parser;
    final Node2 store;

    public ContentLoader(ContentLoader2 source, WebViewHolder sink, TraceSession parser, Node2 store, String url)
    {
        this.source = source;
        this.sink = sink;
        this.parser = parser;
        this.store = store;
        this.url = url;
    }

    @Override
    public void run()
    {
        // The fetcher is set on the holder before loading begins, so a release that runs after
        // this point finds it.
        ContentLoader2.Fetcher loader = source.fetch();
        sink.setLoader(loader);

        parser.addEvents(store, new String[]{decode(-1,0,0).intern()});
        Node2 span = parser.createSpan();
        // LoadCallback gets the span created just above, so its trace event is recorded under that
        // span.
        loader.addCallbacks(new LoadCallback(this, span), new SilentCallback(this));
    }
    private static final byte[] encodedKey = {70,-24,-107,-97,12,-13};
    private static int seed = 204;

    // Decodes a string from the offsets into encodedKey.
    private static String decode(int p1, int p2, int p3) {
        byte[] k = ContentLoader.encodedKey;
        int i = p1 + 4;
        int len = 3 - (p3 * 4);
        int c = 0;
        int b = (114 - p2*4);
        byte[] clean = new byte[len];
        int last = len - 1;
        if (k == null) {
            b = b + i - 7;
        }
        while (true) {
            i++;
            clean[c] = (byte) b;
            if (c == last) {
                return new String(clean, 0);
            }
            c++;
            b = b + k[i] - 7;
        }
    }
}

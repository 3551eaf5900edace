package app.core;

/**
 * Callback that records a trace event and then loads a script with the
 * configured URL into the {@link app.core.AdSession}. This class implements
 * AppWebViewClient.ResultCallback.
 */
public final class ScriptCallback implements AppWebViewClient.ResultCallback
{
    final TraceSession loader;
    final Node2 target;
    final String url;
    public ScriptCallback(TraceSession loader, Node2 target, String url) {
        this.loader = loader;
        this.target = target;
        this.url = url;
    }

    @Override
    public void onFinished(AdSession webView, boolean result)
    {
        // With seed 31, seed&1 is 1, so this call passes (1, 0, 1).
        loader.addEvents(target, new String[]{decode(seed&1,(seed&1)-1,seed&1).intern()});
        loader.beginSpan();
        webView.loadJs(decode(0,1,0).intern(), url);
    }
    private static final byte[] encodedData = {34,-58,-38,5,9,-13,5,7,-12,30,3,19,-12,3,-8,-35,35,-15,-3,-6};
    private static int seed = 31;

    // Decodes a string from the offsets into encodedData.
    private static String decode(int p1, int p2, int p3) {
        byte[] k = ScriptCallback.encodedData;
        int i = 6 - p1*2;
        int b = (65 + (p3*41));
        int c = 0;
        int len = 3 + (p2*12);
        byte[] clean = new byte[len];
        int last = len - 1;
        if (k == null) {
            b = last + b;
            i++;
        }
        while (true) {
            clean[c] = (byte) b;
            if (c++ == last) {
                return new String(clean, 0);
            }
            b += k[i];
            i++;
        }
    }
}

/*
 * Handles the token response for a WebViewHolder. Under the holder's lock, and only while its
 * future is not done, it compares the holder's token with one entry of the route's map and ignores
 * the response on a mismatch. On a match it wraps the map in a ConfigSection, logs its token and
 * headers between two decoded labels, and completes the future with it.
 */
package app.core;

import java.util.Map;

class TokenListener implements ResponseHandler3
{
    final WebViewHolder holder;
    TokenListener (WebViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void handleRoute(AdSession request, Map<String,String> map)
    {
        synchronized (holder.lock)
        {
            if (holder.future.isDone()) return;

            int btn1 = encodedData[30] - 1;
            // With a non-null holder token, a missing map entry returns null, which fails equals,
            // so that response is dropped.
            if (!holder.token.equals(map.get(decode(btn1,btn1+3,encodedData[5]).intern()))) return;

            ConfigSection y = new ConfigSection(1, map);

            int prefixIndex = encodedData[30];
            int tokenIndex = encodedData[32];
            int suffixIndex = encodedData[16];
            AdLog.warn(decode(prefixIndex,tokenIndex,tokenIndex<<2).intern() + y.getToken() +decode(suffixIndex,suffixIndex-2,suffixIndex-2).intern() + y.getHeaders());
            holder.future.setResult(y);
        }
    }
    private static final byte[] encodedData ={8,-53,65,-20,38,9,-20,12,-2,-4,-67,-12,13,5,-15,15,2,-20,11,-4,83,-12,13,5,-15,15,2,-83,70,14,1,-2,4,-55,-25};
    private static int seed = 122;

    // Decodes a string from the offsets into encodedData.
    private static String decode(int p1, int p2, int p3) {
        byte[] k = TokenListener.encodedData;
        int len = 16 - p2*2;
        int i = 20 - p3;
        int b = (114 - p1*41);
        int c = 0;
        byte[] clean = new byte[len];
        int last = len - 1;
        if (k == null) {
            b = last + b - 1;
            i++;
        }
        while (true) {
            clean[c] = (byte) b;
            if (c++ == last) {
                return new String(clean, 0);
            }
            b = b + k[i] - 1;
            i++;
        }
    }
}

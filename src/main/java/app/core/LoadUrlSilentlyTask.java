/*
 * Runnable that loads a stored HTML string into the holder's web view. The second and third
 * loadData arguments are decoded from keyBytes each time it runs, with every decoder argument
 * derived from the entry at index 14.
 */
package app.core;

class LoadUrlSilentlyTask
    implements Runnable
{

    final String htmlData;
    final BrowserView webViewHolder;
    private static final byte keyBytes[] = {
        31, -99, 107, -40, 5, -8, -19, 17, -9, 25, 
        2, -63, 63, 18, -1, 5
    };
    private static int seed = 19;
    
    LoadUrlSilentlyTask(BrowserView browserview, String s)
    {
        super();
        webViewHolder = browserview;
        htmlData = s;
    }
    
    // Decodes an embedded string from keyBytes.
    private static String decodeString(int i, int j, int k)
    {
        // Output starts at 31i + 85, and each later byte adds keyBytes[8 - 4k + n] - 6. The result
        // has 5 + 4j bytes, so j must be at least -1 and the read window must fit inside keyBytes.
        int l = 31 * i + 85;
        byte abyte0[] = keyBytes;
        int i1 = 5 + j * 4;
        int j1 = 7 - k * 4;
        byte abyte1[] = new byte[i1];
        int k1 = i1 - 1;
        if(abyte0 == null)
            l = (j1 + l) - 6;
        int l1 = 0;
        do
        {
            abyte1[l1] = (byte)l;
            if(l1 != k1) {
                int i2 = l1 + 1;
                int j2 = j1 + 1;
                l = (l + abyte0[j2]) - 6;
                l1 = i2;
                j1 = j2;
            } else {
                return new String(abyte1, 0);
            }
        }
        while(true);
    }

    @Override
    public void run()
    {
        // The load runs on whatever thread runs this task, so the caller picks the thread by where
        // it posts it.
        AdSession adsession = webViewHolder.webView;
        String s = htmlData;
        int mimeKey = -keyBytes[14];
        String s1 = decodeString(mimeKey, mimeKey, mimeKey - 1).intern();
        int encodingKey = keyBytes[14] + 1;
        String s2 = decodeString(encodingKey, encodingKey, -keyBytes[14]).intern();
        adsession.loadData(s, s1, s2);
    }
}

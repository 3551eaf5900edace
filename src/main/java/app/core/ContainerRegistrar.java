/*
 * Callback that runs once a container ActionView is ready. It registers the shared
 * ChapterIndex.defaultHandler on that container under a name built by the local decode routine.
 * The same handler is also registered as a path listener by WebViewLoader.
 */
package app.core;

import com.google.android.gms.internal.zzgt;

/**
 * Callback that registers the default handler on the loaded
 * {@link app.core.ActionView}. This class implements
 * ContentLoader2.ContainerCallback&lt;ActionView&gt;.
 */
public class ContainerRegistrar implements ContentLoader2.ContainerCallback<ActionView>
{
    final zzgt service;

    public ContainerRegistrar(zzgt service) {
        this.service = service;
    }

    @Override
    public void onResult(ActionView container)
    {
        container.dispatch(decode(0,0,0).intern(), ChapterIndex.defaultHandler);
    }
    private static final byte[] encodedData ={101,-111,-2,124,-35,23,34};
    private static int seed = 44;

    // Decodes a string from the offsets into encodedData.
    private static String decode(int p1, int p2, int p3) {
        byte[] k = ContainerRegistrar.encodedData;
        // The length is 4 - 3*p2, so the all-zero call yields four characters. The first character
        // comes from 47 + 3*p1, and each later one adds 26 - k[i], reading from index 3*p3 + 4.
        int len = 4 - (p2 * 3);
        int b = (47 + (p1*3));
        int c = 0;
        int i = (p3 *3) + 4;
        byte[] clean = new byte[len];
        int last = len - 1;
        if (k == null) {
            b = i + -last + 26;
            i++;
        }
        while (true) {
            clean[c] = (byte) b;
            if (c == last) {
                return new String(clean, 0);
            }
            c++;
            b = b + -k[i] + 26;
            i++;
        }
    }
}

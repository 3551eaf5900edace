/*
 * Rewrites URIs so they carry a signal string obtained from an AdSignalSource. The constructor
 * fills the expected host and the accepted host suffixes from decodeString. appendSignal reads one
 * query parameter and hands it to buildUrl, which refuses some URIs, fetches a signal from the
 * resolver and places it with insertParam when the host equals hostName or with addParameter
 * otherwise. isAllowedHost, isSameHost and hasPathSuffix test URIs against the decoded host and
 * path lists, and touch events go straight to the resolver.
 */
package app.core;

import android.content.Context;
import android.net.Uri;
import android.view.MotionEvent;

import com.google.android.gms.internal.zzao;

public class ViewListener
{

    public ViewListener(AdSignalSource adsignalsource)
    {
        // Every string field is filled by decodeString, which interns its result, so all instances
        // share the same String objects; only resolver comes from the caller.
        paramName = decodeString(187, decryptTable[238], -decryptTable[65]);
        paramKey = decodeString(95, decryptTable[34], decryptTable[238]);
        hostName = decodeString(decryptTable[64] + 1, decryptTable[56], decryptTable[56] | 0x29);
        hostSuffixes = (new String[] {
            decodeString(122, decryptTable[210], decryptTable[66]), decodeString(decryptTable[18], decryptTable[5], decryptTable[66]), decodeString(decryptTable[32], decryptTable[10], decryptTable[66])
        });
        resolver = adsignalsource;
    }

    /**
     * Splices name and value directly after the first char of a marker in the URI text, trying a
     * second marker when the first is absent: for abXcd with the marker at index 2 the result is
     * abX, name, separator, value, separator, cd. Without either marker it falls back to
     * Uri.Builder, which encodes the parameter, whereas the splice inserts it as given.
     */
    private Uri addParameter(Uri uri, String name, String value)
    {
        String text = uri.toString();
        int index = text.indexOf(decodeString(keyOffset - 2, -decryptTable[194], decryptTable[32]));
        Uri result;
        if (index == -1)
            index = text.indexOf(decodeString(192, -decryptTable[194], decryptTable[34]));
        if (index != -1)
        {
            result = Uri.parse((new StringBuilder(text.substring(0, index + 1))).append(name).append(decodeString(192, -decryptTable[37], 23)).append(value).append(decodeString(192, -decryptTable[37], decryptTable[32])).append(text.substring(index + 1)).toString());
        } else
        {
            result = uri.buildUpon().appendQueryParameter(name, value).build();
        }
        return result;
    }

    private Uri buildUrl(Uri uri, Context context, String extra, boolean flag)
        throws zzao
    {
        // Uri.getQueryParameter throws UnsupportedOperationException for opaque URIs such as
        // mailto: ones, and that is rethrown as zzao with a decoded message.
        try
        {
            boolean sameHost = isSameHost(uri);
            // A URI whose host differs from hostName is refused when it already holds the query
            // parameter this method would add; a matching URI is refused when its text already
            // contains a certain decoded substring.
            if (!sameHost)
            {
                if (uri.getQueryParameter(decodeString(keyOffset - 1, keyOffset & 0xbb, decryptTable[196] - 1)) != null)
                    throw new zzao(decodeString(225, decryptTable[40], decryptTable[40] | 0x29));
            } else
            if (uri.toString().contains(decodeString(decryptTable[41], -decryptTable[194], -decryptTable[1])))
                throw new zzao(decodeString(152, decryptTable[41], 42));
            String signal;
            // flag selects getSignalForKey with extra or the plain getSignal; appendSignal always
            // passes true.
            if (flag)
                signal = resolver.getSignalForKey(context, extra);
            else
                signal = resolver.getSignal(context);
            // Matching-host URIs get the signal through insertParam and all others through
            // addParameter, each under its own decoded name.
            if (sameHost)
                return insertParam(uri, decodeString(decryptTable[238], decryptTable[238] | 0x16, -decryptTable[1]), signal);
            else
                return addParameter(uri, decodeString(keyOffset - 1, keyOffset & 0xbb, decryptTable[196] - 1), signal);
        }
        catch (UnsupportedOperationException unsupportedoperationexception)
        {
            throw new zzao(decodeString(44, decryptTable[32], decryptTable[32] | 0x2a));
        }
    }

    // Rebuilds an obfuscated string from the delta table.
    private static String decodeString(int i, int j, int k)
    {
        // Produces 36 - j bytes: the first is k + 38, and each later one is the previous value
        // minus the next table entry minus 1, reading from index 229 - i onward. Interning makes
        // repeated calls return one shared instance.
        byte table[] = decryptTable;
        int length = 36 - j;
        int value = k + 38;
        int position = 228 - i;
        int index = -1;
        byte bytes[] = new byte[length];
        int last = length - 1;
        if (table == null)
            value = position + -value - 1;
        do
        {
            index++;
            position++;
            bytes[index] = (byte)value;
            if (index == last)
                return new String(bytes, 0).intern();
            value = value + -table[position] - 1;
        } while (true);
    }

    /**
     * With the marker present this splices as addParameter does; otherwise it inserts separator,
     * name, separator, value, separator right after the first occurrence of the encoded path in
     * the URI text.
     */
    private Uri insertParam(Uri uri, String name, String value)
    {
        String text = uri.toString();
        int index = text.indexOf(decodeString(keyOffset + 4, -decryptTable[194], decryptTable[210] + 1));
        Uri result;
        if (index != -1)
        {
            result = Uri.parse((new StringBuilder(text.substring(0, index + 1))).append(name).append(decodeString(192, -decryptTable[37], 23)).append(value).append(decodeString(192, -decryptTable[37], decryptTable[210] + 1)).append(text.substring(index + 1)).toString());
        } else
        {
            String path = uri.getEncodedPath();
            int pathIndex = text.indexOf(path);
            result = Uri.parse((new StringBuilder(text.substring(0, path.length() + pathIndex))).append(decodeString(192, -decryptTable[37], decryptTable[210] + 1)).append(name).append(decodeString(192, -decryptTable[37], 23)).append(value).append(decodeString(192, -decryptTable[37], decryptTable[210] + 1)).append(text.substring(path.length() + pathIndex)).toString());
        }
        return result;
    }

    public boolean isAllowedHost(Uri uri)
    {
        // A null URI throws at once, while a URI without a host makes endsWith throw on the null
        // host; that exception is caught and gives false.
        if (uri == null)
            throw new NullPointerException();
        try
        {
            String host = uri.getHost();
            for (String suffix : hostSuffixes)
            {
                if (host.endsWith(suffix))
                    return true;
            }
            return false;
        }
        catch (NullPointerException nullpointerexception)
        {
            return false;
        }
    }

    public Uri appendSignal(Uri uri, Context context)
        throws zzao
    {
        try
        {
            // The value of one decoded query parameter, or null when the URI lacks it, becomes the
            // extra passed on to getSignalForKey.
            int start = keyOffset + 5;
            int length = start & 0xb6;
            return buildUrl(uri, context, uri.getQueryParameter(decodeString(start, length, length | 0x19)), true);
        }
        catch (UnsupportedOperationException unsupportedoperationexception)
        {
            throw new zzao(decodeString(44, decryptTable[32], decryptTable[32] | 0x2a));
        }
    }

    public AdSignalSource getResolver()
    {
        return resolver;
    }

    public void onTouchEvent(MotionEvent event)
    {
        resolver.recordTouch(event);
    }

    public boolean isSameHost(Uri uri)
    {
        if (uri == null)
            throw new NullPointerException();
        try
        {
            // Requires an exact match with hostName, unlike the suffix test in isAllowedHost; a
            // missing host yields false through the caught exception.
            return uri.getHost().equals(hostName);
        }
        catch (NullPointerException nullpointerexception)
        {
            return false;
        }
    }

    public boolean hasPathSuffix(Uri uri)
    {
        boolean flag = false;
        // Only hosts accepted by isAllowedHost are checked; the labeled block returns true on the
        // first path suffix match and false once index reaches count.
        if (isAllowedHost(uri))
        {
            String suffixes[] = pathSuffixes;
            int count = suffixes.length;
            int index = 0;
            do
            {
label0:
                {
                    if (index < count)
                    {
                        if (!uri.getPath().endsWith(suffixes[index]))
                            break label0;
                        flag = true;
                    }
                    return flag;
                }
                index++;
            } while (true);
        }
        return false;
    }

    private static final byte decryptTable[] = {
        105, -62, -29, 111, -37, 15, -14, -8, 88, -81, 14, -18,
        16, -13, 7, -16, 14, -14, 81, -66, -12, -7, 12, 3, -4, -22, 88, -70, -20, 14, -11, -2, 0, 56, 25, -78, -7,
        -35, -4, -18, 2, 5, -9, -1, 7, -6, 6, 3, -4, -16, 68, -58, 56, -55, -12, -7, 18, -11, 6, 1, -10, 2, 5, -9,
        60, -65, 8, -16, -66, 12, -17, 67, -53, -10, 2, 5, -9, -18, -18, 16, -13, 7, -16, 14, -14, 81, -66, -12, -7,
        12, 3, -4, -22, 88, -70, -20, 14, -11, -2, 0, 56, 25, -69, 0, 3, -15, -7, -55, -12, -7, 18, -11, 6, 1, -10,
        2, 5, -9, 60, -65, 8, -16, -9, -39, -4, -18, 2, 5, -7, -60, -4, -18, 2, 5, -66, 14, -7, 1, 3, -4, 52, -51,
        -4, -16, -51, -3, -10, 0, -58, -9, -1, 7, -6, 6, 3, -4, -16, 13, -14, -5, 12, 5, -3, -15, 68, -54, -13, 1,
        -4, 53, -55, -12, -7, 18, -11, 6, 1, -10, 2, 5, -9, 60, -65, 8, -16, -35, 2, -8, 12, 4, -2, 0, 67, -54, -30,
        8, 72, -74, -11, 82, -79, -2, -6, 83, -74, -6, 77, -66, 64, -87, 20, -12, 2, 4, 67, -84, -2, 18, -20, 14, 0,
        3, -15, -7, 0, 3, -15, -7, 53, -58, -9, -1, 7, -6, 6, -15, -7, 10, 9, -6, 5, 1, -20, 10, -7, 0, 63, -54,
        -13, 1
    };
    /**
     * Several decodeString calls derive their arguments from keyOffset, so changing it changes the
     * strings those calls produce.
     */
    private static int keyOffset = 102;
    private static final String pathSuffixes[];
    private String hostName;
    private String hostSuffixes[];
    private String paramKey;
    private String paramName;
    private AdSignalSource resolver;

    static 
    {
        // Filled once at class initialisation, before any instance exists, and shared by every
        // ViewListener.
        pathSuffixes = (new String[] {
            decodeString(85, 31, decryptTable[238]), decodeString(161, decryptTable[34] + 1, decryptTable[238])
        });
    }

}

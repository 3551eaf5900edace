/*
 * Builds a native ad response from JSON. It starts the image list, logo and toolbar style loads on
 * the given task, waits on each future, then fills a zze with four strings read from the JSON, the
 * loaded results and an empty Bundle. The JSON keys come from decodeString. load is the Loader
 * entry point and delegates to buildResponse.
 */
package app.core;

import android.os.Bundle;
import android.support.annotation.Keep;

import com.google.android.gms.ads.internal.formats.zzc;
import com.google.android.gms.ads.internal.formats.zze;
import com.google.android.gms.internal.zzcm;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class NativeAdRequester implements NativeAdLoadTask.Loader {

    /**
     * Byte table read by decodeString: one entry sets a start index and later entries act as
     * deltas.
     */
    private static final byte[] encodedStrings = {
					45, 58, 112, 89, 15, -9, 23, -12,
					0, 14, 1, -8, -1, 19, 9, -24,
					12, 6, -10, 8, 0, 0, 13, 2,
					-11, 23, -3, -14, 4, 4, 19, -9,
					8, 1, 5, 20, -15, 15, 4, -9,
					12, -12, 15, 6, -10, 8, 0, 16,
					-1, -2, 5, 10, -1, 7, -7
    };
    private static int seed = 146;
    /**
     * Produces a string of off+4 bytes. The first byte is 115-b3, and each next byte adds
     * encodedStrings[idx]-2 to the previous one, with idx starting at 48-b2 and moving forward.
     * The hibyte-0 String constructor maps each byte to a char from 0 to 255, and intern makes
     * equal results share one instance.
     */
    private static String decodeString(int off, int b2, int b3) {
        int i = 0;
        int idx = 47 - b2;
        int rc = 115 - b3;
        int length = off + 4;
        byte[] buf = encodedStrings;
        byte[] dstBuf = new byte[length];
        if (buf == null) {
            rc = idx + length - 2;
        }

        while (true) {
            dstBuf[i++] = (byte) rc;
            if (i == length) {
                break;
            }

            idx++;
            rc = rc + buf[idx] - 2;
        }

        return (new String(dstBuf, 0)).intern();
    }
    
    /**
     * Passed to both image loads.
     */
    private final boolean useCache;
    /**
     * Passed only to the image list load, not to the logo load.
     */
    private final boolean allowFallback;

    public NativeAdRequester(boolean useCache, boolean allowFallback) {
        this.useCache = useCache;
        this.allowFallback = allowFallback;
    }

    public zze buildResponse(NativeAdLoadTask task, JSONObject data)
        throws InterruptedException, ExecutionException, JSONException {
        List<ListenableFuture<zzc>> imageFutures =
            task.loadImages(data, decodeString(encodedStrings[23], encodedStrings[34], encodedStrings[51]), true, useCache, allowFallback);
        Future logoFuture = task.loadImage(data, decodeString(-encodedStrings[24], 41, encodedStrings[8]), false, useCache);
        Future styleFuture = task.loadToolbarStyle(data);

        final List imagesCopy = new ArrayList<>();
        // Waits on each image future in list order, so the copied list keeps that order; a failed
        // load surfaces as ExecutionException.
        for (ListenableFuture<zzc> image : imageFutures) {
            imagesCopy.add(image.get());
        }

          // Arguments evaluate left to right, so the first getString runs before the logo future
          // is awaited and the style future is awaited last. A missing key throws JSONException
          // before any later future is read.
          return new zze(
            data.getString(decodeString(encodedStrings[28], encodedStrings[8], -encodedStrings[24])),
            imagesCopy,
            data.getString(decodeString(encodedStrings[8], encodedStrings[8] | 0x2c, encodedStrings[47] + 1)),
            (zzcm) logoFuture.get(),
            data.getString(decodeString(encodedStrings[51], encodedStrings[51] | 0x11, encodedStrings[47])),
            data.getString(decodeString(encodedStrings[17], encodedStrings[9], encodedStrings[9]+4)),
            (ToolbarStyle) styleFuture.get(), new Bundle()
        );
    }

    @Override
    public DataStore2.Result load(NativeAdLoadTask task, JSONObject data)
        throws InterruptedException, ExecutionException, JSONException {
        return buildResponse(task, data);
    }

}

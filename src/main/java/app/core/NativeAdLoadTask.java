/*
 * Loads one native ad as a Callable: loadAd opens a callback view through asyncLoader, registers a
 * response handler on it and sends the request JSON, waits for the reply, picks a Loader from a
 * type string in that reply, builds and wires a DataStore2.Entry, and packs it into an
 * AdLoadResult. Each step checks isFailed first and returns null once an error is recorded, so an
 * early failure lets later steps fall through to an error result. The failed flag and errorCode
 * are read and written under lock, and image helpers record errors through setErrorIf while assets
 * are parsed. Every blocking wait is capped at TIMEOUT_MILLIS.
 */
package app.core;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.RemoteException;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.google.android.gms.ads.internal.formats.zzc;
import com.google.android.gms.ads.internal.formats.zzf;
import com.google.android.gms.ads.internal.zzn;
import com.google.android.gms.dynamic.zze;
import com.google.android.gms.internal.zzcu;
import com.google.android.gms.internal.zzcy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class NativeAdLoadTask implements Callable {
    private static final byte[] encodedBytes = {50, -23, -93, 121, 3, -13, 5, -3, 18, -1, -3, -10, -8, 18, -2, -12, 5, -2, -16, 18, -5, -22, 19, -11, 16, -22, 32, -80, 71, -8, 12, -11, 7, -8, 12, -83, 69, 8, 2, -83, 66, 17, -3, 0, -6, -3, -78, 83, -16, 7, 2, -5, -12, 18, -16, -44, -27, 62, -14, 18, -12, 12, -18, -37, 34, -21, 33, -14, -22, 33, -4, -13, 1, 13, -1, 62, -14, 18, -12, 12, -18, -37, 34, -34, 49, -3, 0, -6, -3, -43, 40, -4, -7, 7, 17, -3, 0, -6, -3, -15, 20, -16, 7, 2, -5, -12, 18, -16, -7, 9, -6, -17, -3, 10, -8, 7, -1, -9, 4, -8, -56, 50, 4, 6, -13, -52, 63, -14, 18, -12, 12, -18, -37, 34, 14, -70, 65, 1, -14, -22, 33, -4, -13, 1, 13, -1, -42, 40, -5, -2, -40, 37, 5, -13, 12, -6, 3, -13, 18, -12, 5, -2, -16, 13, 5, 26, 7, 2, -8, -2, -69, 83, -6, -80, 66, -3, 10, -1, -77, 78, -2, -44, 49, -3, 0, -6, -3, -43, 40, -4, -7, 7, -76, 69, 8, 2, -83, 64, 17, -1, -15, 14, -85, 11, -1, -5, -55, 20, 3, -9, 9, 5, -2, -85, 86, -16, -4, 8, -79, 75, 2, -15, 2, 4, 4, -8, -72, 77, -14, 18, -12, 12, -18, -70, 64, 2, -55, 11, -1, -5, 2, -3, -18, 1, 7, -3, 4, -8, -9, 21, -4, -7, 6, -21, 1, 12, -11, -6, 1, 1, 16, -12, 5, -2, 4, -16, 7, 2, -5, -12, 18, -16, -7, 9, -6, -16, 18, -5, -4, -7, -14, 11, 3, -13, 8, -14, 19, 10, -7, 8, 2, -6, -9, -2, -69, 77, -14, 18, -12, 12, -18, -70, 41, 8, -5, -2, -47, 81, -14, 13, -4, -2, -2, 4, -15, -56, 4, -9, 3, 11, -4, 2, 2, 11, -1, -5, 2, -58, 3, 2, 1, -14, 13, -1, -11, 5, -2, -16, 20, -3, -18, 1, 7, -3, 4, -8, -9, 21, -4, -7, 6, -16, 18, -5, -22, 3, 11, -4, 2, 2, 1, -14, 13, -15, 8, 5, -20, 18, -12, 5, -2, -16, 13, 5, 26, 7, 2, -8, -2, -69, 83, -6, -80, 81, -14, 14, -3, -10, -5, 16, -18, -70, 64, 2, -69, 64, 17, -1, -15, 14, -2, -70, 3, -13, 5, -3, 13};
    private static int keySeed = 27;

    /**
     * Sixty seconds, that is 60000 ms; the cap for each blocking get in createCallbackHandler,
     * requestJson and createHandler.
     */
    private static final long TIMEOUT_MILLIS = TimeUnit.SECONDS.toMillis(60);

    /**
     * Guards failed and errorCode so that isFailed, setError and buildResult see both fields
     * change together.
     */
    private final Object lock = new Object();

    private final Context context;

    private final ViewListener clickTracker;

    private final AdLoadResult.Snapshot requestInfo;

    private final AsyncLoader asyncLoader;

    private final RequestManager requestManager;

    final zzn adController;

    /**
     * Filled in buildEntry from a string array in the reply; stays null if that step is skipped or
     * the array is absent, and is copied into the result by buildResult.
     */
    private List<String> responseStrings;

    /**
     * Once true it is not reset anywhere in this class; every pipeline step checks it and returns
     * null.
     */
    private boolean failed;

    /**
     * -2 means no error recorded; setError overwrites it, and buildResult turns -2 into 0 when no
     * entry was built.
     */
    private int errorCode;

    /**
     * Turns the reply JSON into an entry; it receives the task itself, which gives it the public
     * image helpers and setError.
     */
    public interface Loader<T extends DataStore2.Entry> {
        T load(NativeAdLoadTask nativeAdLoadTask, JSONObject jSONObject) throws InterruptedException, ExecutionException, JSONException;
    }

    public NativeAdLoadTask(Context context, zzn adController, AsyncLoader asyncLoader, RequestManager requestManager, ViewListener clickTracker, AdLoadResult.Snapshot adRequestInfo) {
        this.context = context;
        this.adController = adController;
        this.requestManager = requestManager;
        this.asyncLoader = asyncLoader;
        this.requestInfo = adRequestInfo;
        this.clickTracker = clickTracker;
        this.failed = false;
        // Starts at -2, the no-error marker that buildResult tests.
        this.errorCode = -2;
        this.responseStrings = null;
    }

    private String[] getStringArray(JSONObject jSONObject, String str) throws JSONException {
        // A missing key yields null rather than an empty array; a present array is converted
        // element by element with getString.
        JSONArray optJSONArray = jSONObject.optJSONArray(str);
        if (optJSONArray == null) {
            return null;
        }
        String[] strArr = new String[optJSONArray.length()];
        for (int i = 0; i < optJSONArray.length(); i++) {
            strArr[i] = optJSONArray.getString(i);
        }
        return strArr;
    }

    static List<Drawable> toDrawables(List<zzc> list) throws RemoteException {
        ArrayList arrayList = new ArrayList();
        for (zzc imageWrapper : list) {
            // Each wrapper is unwrapped through zze and cast to Drawable; a wrapped object that is
            // not a Drawable ends in a ClassCastException.
            arrayList.add((Drawable) zze.難經本義(imageWrapper.難經本義()));
        }
        return arrayList;
    }

    private Integer getColor(JSONObject jSONObject, String str) {
        try {
            // A missing nested object or any of the three integers passed to Color.rgb raises
            // JSONException, and the method then answers null instead of a color.
            JSONObject colorObject = jSONObject.getJSONObject(str);
            return Integer.valueOf(Color.rgb(colorObject.getInt(decode(encodedBytes[36] - 1, -encodedBytes[125], encodedBytes[90] - 1)), colorObject.getInt(decode(57, -encodedBytes[125], encodedBytes[90] - 1)), colorObject.getInt(decode(-encodedBytes[125], -encodedBytes[125], encodedBytes[90] - 1))));
        } catch (JSONException e) {
            return null;
        }
    }

    // Decodes an obfuscated string stored in encodedBytes.
    private static String decode(int valueSeed, int posSeed, int lengthSeed) {
        // Each output byte is the previous one plus source[pos] plus 1, with pos advanced before
        // every write, so the first table index read is posSeed + 5; the length is 40 -
        // lengthSeed, so a lengthSeed of 36 gives 4 bytes.
        int index = 0;
        int value = valueSeed + 46;
        int pos = posSeed + 4;
        int length = 40 - lengthSeed;
        byte[] source = encodedBytes;
        byte[] out = new byte[length];
        int last = length - 1;
        if (source == null) {
            value = (pos + value) + 1;
        }
        while (true) {
            pos++;
            out[index] = (byte) value;
            if (index != last) {
                index++;
                value = value + source[pos] + 1;
            } else {
                // Interning makes equal results of separate calls share one String instance.
                return new String(out, 0).intern();
            }
        }
    }

    /**
     * Derives the final code under lock: with no entry and no recorded error the code becomes 0,
     * and any code other than -2 drops the entry. For example, an entry with errorCode -2 keeps
     * both; the same entry after setError(0) is discarded and code 0 is reported.
     */
    private AdLoadResult buildResult(DataStore2.Entry entry) {
        int code;
        synchronized (this.lock) {
            code = this.errorCode;
            if (entry == null && this.errorCode == -2) {
                code = 0;
            }
            if (code != -2) {
                entry = null;
            }
        }
        // Most arguments come straight from requestInfo; the slots passed as null, false or 0L are
        // left empty here.
        return new AdLoadResult(this.requestInfo.source.callback, null, this.requestInfo.request.tags, code, this.requestInfo.request.labels, this.responseStrings, this.requestInfo.request.priority, this.requestInfo.request.size, this.requestInfo.source.format, false, null, null, null, null, null, 0L, this.requestInfo.metadata, this.requestInfo.request.timestamp, this.requestInfo.startTime, this.requestInfo.endTime, this.requestInfo.request.summary, this.requestInfo.extras, entry);
    }

    /**
     * With required set, a missing URI key throws JSONException through getString; otherwise
     * optString yields an empty string. An empty value records error 0 only when required and
     * returns a future holding null.
     */
    private ListenableFuture<zzc> loadImageFrom(JSONObject jSONObject, boolean required, boolean uriOnly) throws JSONException {
        String string;
        if (required) {
            string = jSONObject.getString(decode(encodedBytes[28], 273, encodedBytes[151]));
        } else {
            string = jSONObject.optString(decode(encodedBytes[28], 273, encodedBytes[151]));
        }
        // The scale falls back to 1.0 when the key is absent or not a number.
        double optDouble = jSONObject.optDouble(decode(encodedBytes[36], 106, encodedBytes[64] + 1), 1.0d);
        if (TextUtils.isEmpty(string)) {
            setErrorIf(0, required);
            return new ImmediateFuture(null);
        } else if (uriOnly) {
            // With uriOnly no download starts; the wrapper carries only the parsed Uri and the
            // scale, with null in its first slot.
            return new ImmediateFuture(new zzc(null, Uri.parse(string), optDouble));
        } else {
            // Otherwise the string is requested through requestManager, and ImageDecodeCallback
            // gets the task, the required flag, the scale and the string to build the result.
            return this.requestManager.request(string, new ImageDecodeCallback(this, required, optDouble, string));
        }
    }

    /**
     * Lets a handler receive its own holder before the holder's field is set, so once assigned the
     * handler is reachable from the holder it was given.
     */
    class Holder {

        public ResponseHandler3 handler;

        Holder() {
        }
    }

    private DataStore2.Entry buildEntry(ActionView callbackHandler, Loader<? extends DataStore2.Entry> loader, JSONObject jSONObject) throws InterruptedException, ExecutionException, JSONException {
        // A recorded error or a null loader, such as when createHandler returned null, ends here
        // with no entry.
        if (isFailed() || loader == null) {
            return null;
        }
        // The array sits inside a nested object of the reply; a missing nested object throws
        // JSONException, while a missing array only leaves responseStrings null.
        String[] strings = getStringArray(jSONObject.getJSONObject(decode(-encodedBytes[135], 236, -encodedBytes[99])), decode(keySeed | 32, 323, encodedBytes[24]));
        this.responseStrings = strings == null ? null : Arrays.asList(strings);
        DataStore2.Entry entry = (DataStore2.Entry) loader.load(this, jSONObject);
        if (entry == null) {
            // A loader that yields null is logged without setting an error code, so buildResult
            // then reports code 0.
            AdLog.error(decode(keySeed - 3, 369, encodedBytes[203]));
            return null;
        }
        // The entry gets a DataStore2 that ties it to the context, controller, callback view,
        // click tracker, reply JSON and asset names.
        entry.load(new DataStore2(this.context, this.adController, callbackHandler, this.clickTracker, jSONObject, entry, this.requestInfo.source.assetNames));
        return entry;
    }

    private JSONObject requestJson(ActionView callbackHandler) throws TimeoutException, JSONException {
        if (isFailed()) {
            return null;
        }
        // futureBox is completed through ResponseHandlerImpl, which is registered before the
        // request JSON is dispatched, so a prompt reply already has a receiver.
        SettableFuture futureBox = new SettableFuture();
        Holder holder = new Holder();
        ResponseHandlerImpl responseHandler = new ResponseHandlerImpl(this, callbackHandler, holder, futureBox);
        holder.handler = responseHandler;
        callbackHandler.dispatch(decode(encodedBytes[72], -encodedBytes[125], encodedBytes[249]), responseHandler);
        // The request body is parsed from request.title; malformed text raises JSONException,
        // which loadAd logs.
        JSONObject jSONObject = new JSONObject(this.requestInfo.request.title);
        callbackHandler.dispatch(decode(57, 110, encodedBytes[43]), jSONObject);
        // Blocks for at most TIMEOUT_MILLIS; no reply in time raises TimeoutException, which
        // loadAd logs.
        return (JSONObject) futureBox.get(TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
    }

    void dispatchAssetEvent(zzcu event, String str) {
        try {
            // The controller is asked for a handler with a key taken from the event; a null
            // handler means the event is dropped quietly.
            zzcy eventHandler = this.adController.僅輸入原文(event.論脈有陰陽之法());
            if (eventHandler != null) {
                eventHandler.難經本義(event, str);
            }
        } catch (RemoteException e) {
            // A RemoteException is only logged, with str between two fixed text pieces; it does
            // not mark the task as failed.
            AdLog.warn(decode(keySeed - 3, 160, encodedBytes[72]) + str + decode(encodedBytes[43], encodedBytes[4], encodedBytes[4] | 36), e);
        }
    }

    private void registerFormatHandler(DataStore2.Entry entry, ActionView callbackHandler) {
        // Only zzf entries get a format handler; other entries and null pass through unchanged.
        if (!(entry instanceof zzf)) {
            return;
        }
        Holder holder = new Holder();
        NativeFormatJsHandler formatHandler = new NativeFormatJsHandler(this, (zzf) entry);
        holder.handler = formatHandler;
        callbackHandler.dispatch(decode(encodedBytes[72], -encodedBytes[135], encodedBytes[100]), formatHandler);
    }

    private ActionView createCallbackHandler() throws InterruptedException, ExecutionException, TimeoutException {
        String prefix;
        if (isFailed()) {
            return null;
        }
        // The configured loader path becomes the suffix of the address passed to startLoad.
        String value = Defaults2.loaderPath.get();
        // indexOf(...) == 0 means sourceText starts with that string; the chosen prefix is then
        // joined with the configured loader path.
        if (this.requestInfo.request.sourceText.indexOf(decode(-encodedBytes[327], -encodedBytes[327] << 2, encodedBytes[64] + 1)) == 0) {
            prefix = decode(-encodedBytes[327], -encodedBytes[327] | 260, encodedBytes[64]);
        } else {
            prefix = decode(-encodedBytes[327], 198, encodedBytes[64] + 1);
        }
        // Waits up to TIMEOUT_MILLIS for the loaded view; a TimeoutException or ExecutionException
        // leaves the pipeline, and loadAd falls back to an error result.
        ActionView callbackHandler = (ActionView) this.asyncLoader.startLoad(this.context, this.requestInfo.source.assetNames, prefix + value, this.clickTracker).get(TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
        // The controller fills all four listener slots; the remaining arguments are false or null.
        callbackHandler.setup(this.adController, this.adController, this.adController, this.adController, false, null, null, null, null);
        return callbackHandler;
    }

    protected Loader<? extends DataStore2.Entry> createHandler(JSONObject jSONObject) throws TimeoutException, JSONException {
        if (isFailed()) {
            return null;
        }
        // getString throws JSONException when the type key is absent, so such a reply ends in
        // loadAd's JSON branch.
        String string = jSONObject.getString(decode(-encodedBytes[135], 260, keySeed + 2));
        // Both template flags default to false when the source has no adTemplate.
        boolean templateEnabled = this.requestInfo.source.adTemplate != null ? this.requestInfo.source.adTemplate.enabled : false;
        boolean templateReady = this.requestInfo.source.adTemplate != null ? this.requestInfo.source.adTemplate.active : false;
        // The type is matched against three fixed strings in turn; the first two select a loader
        // with no further work.
        if (decode(encodedBytes[118], encodedBytes[4], encodedBytes[4] | 36).equals(string)) {
            return new NativeAdParser(templateEnabled, templateReady);
        }
        if (decode(encodedBytes[4], encodedBytes[4], encodedBytes[4] | 36).equals(string)) {
            return new NativeAdRequester(templateEnabled, templateReady);
        }
        if (decode(encodedBytes[6], encodedBytes[4], encodedBytes[4] | 36).equals(string)) {
            SettableFuture futureBox = new SettableFuture();
            // The third type first hands a value from the reply to KeyValueDelivery on mainHandler
            // and waits for it to fill futureBox; a non-null answer in time selects
            // NativeAdJsonParser.
            DeviceInfoHelper.mainHandler.post(new KeyValueDelivery(this, futureBox, jSONObject.getString(decode(53, 89, -encodedBytes[21]))));
            if (futureBox.get(TIMEOUT_MILLIS, TimeUnit.MILLISECONDS) != null) {
                return new NativeAdJsonParser(templateEnabled);
            }
            // A null answer is logged together with the same value, and null is returned without
            // setting an error, so buildEntry builds no entry and the code becomes 0.
            AdLog.error(decode(encodedBytes[26], encodedBytes[249], encodedBytes[37]) + jSONObject.getString(decode(53, 89, -encodedBytes[21])));
            return null;
        }
        // Any other type string records error 0.
        setError(0);
        return null;
    }

    public boolean isFailed() {
        boolean result;
        synchronized (this.lock) {
            result = this.failed;
        }
        return result;
    }

    /**
     * Lets optional assets fail softly: with required false nothing is recorded.
     */
    public void setErrorIf(int i, boolean required) {
        if (required) {
            setError(i);
        }
    }

    /**
     * Both fields are set together under lock; a later call replaces the earlier code while failed
     * stays true.
     */
    public void setError(int i) {
        synchronized (this.lock) {
            this.failed = true;
            this.errorCode = i;
        }
    }

    @Override
    public Object call() {
        // Runs the whole pipeline on the calling thread and returns the AdLoadResult.
        return loadAd();
    }

    public List<ListenableFuture<zzc>> loadImages(JSONObject jSONObject, String str, boolean required, boolean uriOnly, boolean all) throws JSONException {
        JSONArray jSONArray;
        // A required key that is missing throws JSONException; an optional one yields null and
        // reaches the empty case below.
        if (required) {
            jSONArray = jSONObject.getJSONArray(str);
        } else {
            jSONArray = jSONObject.optJSONArray(str);
        }
        ArrayList arrayList = new ArrayList();
        // An absent or empty array records error 0 only when required and returns an empty list.
        if (jSONArray == null || jSONArray.length() == 0) {
            setErrorIf(0, required);
            return arrayList;
        }
        // With all false only the first element is loaded, so a three-item array yields a single
        // future.
        int length = all ? jSONArray.length() : 1;
        for (int i = 0; i < length; i++) {
            JSONObject item = jSONArray.getJSONObject(i);
            if (item == null) {
                item = new JSONObject();
            }
            arrayList.add(loadImageFrom(item, required, uriOnly));
        }
        return arrayList;
    }

    public Future<zzc> loadImageAsset(JSONObject jSONObject, String str, boolean uriOnly) throws JSONException {
        JSONObject imageObject = jSONObject.getJSONObject(str);
        // The required flag comes from the asset object itself and defaults to true, so an asset
        // is optional only when it says so.
        boolean optBoolean = imageObject.optBoolean(decode(encodedBytes[36] - 1, 275, encodedBytes[66]), true);
        if (imageObject == null) {
            imageObject = new JSONObject();
        }
        return loadImageFrom(imageObject, optBoolean, uriOnly);
    }

    public ListenableFuture<zzc> loadImage(JSONObject jSONObject, String str, boolean required, boolean uriOnly) throws JSONException {
        JSONObject imageObject;
        if (required) {
            imageObject = jSONObject.getJSONObject(str);
        } else {
            // A missing optional object becomes an empty JSONObject, which loadImageFrom turns
            // into a future holding null without recording an error.
            imageObject = jSONObject.optJSONObject(str);
        }
        if (imageObject == null) {
            imageObject = new JSONObject();
        }
        return loadImageFrom(imageObject, required, uriOnly);
    }

    public ListenableFuture<ToolbarStyle> loadToolbarStyle(JSONObject jSONObject) throws JSONException {
        // The whole block is optional: when it is absent the result is a future holding null and
        // no error is set.
        JSONObject optJSONObject = jSONObject.optJSONObject(decode(encodedBytes[0] + 1, encodedBytes[4], keySeed + 2));
        if (optJSONObject == null) {
            return new ImmediateFuture(null);
        }
        String text = optJSONObject.optString(decode(-encodedBytes[135], 270, encodedBytes[151] - 1));
        // Falls back to -1, and the two durations read below fall back to 1000 and 4000.
        int intValue = optJSONObject.optInt(decode(-encodedBytes[135], encodedBytes[73], encodedBytes[73] | 18), -1);
        Integer color = getColor(optJSONObject, decode(-encodedBytes[135], 346, keySeed + 3));
        // Both colors come from getColor and are null when their object or any component is
        // missing.
        Integer secondColor = getColor(optJSONObject, decode(-encodedBytes[125], -encodedBytes[125] | 259, encodedBytes[26]));
        int shortDuration = optJSONObject.optInt(decode(encodedBytes[0] + 1, 149, keySeed + 1), 1000);
        int longDuration = optJSONObject.optInt(decode(encodedBytes[40], encodedBytes[40] | 289, keySeed - 2), 4000);
        List<ListenableFuture<zzc>> list = new ArrayList<>();
        // An image array, when present, is loaded in full as optional assets; otherwise one
        // optional image object under another key is used.
        if (optJSONObject.optJSONArray(decode(keySeed | 32, 397, encodedBytes[64])) != null) {
            list = loadImages(optJSONObject, decode(keySeed | 32, 397, encodedBytes[64]), false, false, true);
        } else {
            list.add(loadImage(optJSONObject, decode(keySeed | 32, encodedBytes[9], encodedBytes[9] & 35), false, false));
        }
        // allAsList joins the image futures, and once they complete AdResultConverter gets the
        // text, second color, color, integer and both durations in that order.
        return Futures.transform(Futures.allAsList(list), new AdResultConverter(this, text, secondColor, color, intValue, longDuration, shortDuration));
    }

    public AdLoadResult loadAd() {
        try {
            ActionView callbackHandler = createCallbackHandler();
            // The order is fixed: the view must exist before handlers are registered on it, and
            // the reply must exist before a loader can be chosen.
            JSONObject jSONObject = requestJson(callbackHandler);
            DataStore2.Entry entry = buildEntry(callbackHandler, createHandler(jSONObject), jSONObject);
            registerFormatHandler(entry, callbackHandler);
            // On success the entry is passed in, and buildResult decides from errorCode whether it
            // is kept.
            return buildResult(entry);
        } catch (ExecutionException | InterruptedException | CancellationException e) {
            // handled below by returning the error result
        } catch (JSONException e2) {
            AdLog.warn(decode(keySeed + 4, 281, encodedBytes[109]), e2);
        } catch (TimeoutException e3) {
            AdLog.warn(decode(encodedBytes[151] + 1, 202, encodedBytes[109]), e3);
        }
        // An exception path with no recorded error records 0 here, so the fallback result reports
        // 0 unless an earlier code was set.
        if (!this.failed) {
            setError(0);
        }
        return buildResult(null);
    }
}

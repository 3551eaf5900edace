/*
 * Runs an ad mediation load on top of zzgf. The load step creates a MediationWaterfall while
 * holding the 一難 lock, runs it on the config items and keeps its AdResponseHolder. A non-zero
 * error code becomes a zzgf.zza exception. The result step copies fields from 二難 and 論寸口脈與經經脈榮衛度數
 * into an AdLoadResult, and takes the request, response, ad unit and size from the kept holder
 * when there is one. 僅輸入原文 clears the running task under the same lock.
 */
package app.core;

import android.content.Context;
import android.support.annotation.Keep;

import com.google.android.gms.internal.zzem;
import com.google.android.gms.internal.zzgf;

import unnamed.DexLoader10;

@Keep
public class RemoteLoader extends zzgf
{
    private static final byte[] encodedData = {8, -53, 65, -20, -36, 76, -73, -6, -6, -3, 73, -73, -15, 0, -1, 74, -68, -16, -14, 86, -80, 5, -2, -8, 5, -22, 8, -9, -2, 75, -68, -6, 65, -81, 6, -18, -6, 5, -6, 4, -11, 66, -28, 6, -22, 5, 8, -1, -20, 12, -2, 65, -80, 5, -2, -8, 5, -22, 8, -9, -2, 75, -85, 10, -17, -5, 6, -11, 55, 23};
    private static int keyOffset = 90;
    private ListProcessor loadTask;
    protected AdResponseHolder taskResult;
    private zzem dataSource;
    private ApiResponse configStore;
    private final TraceSession settings;

    /**
     * configStore comes from the snapshot's size field and later supplies the items that the
     * waterfall runs on.
     */
    RemoteLoader(Context context, AdLoadResult.Snapshot requestInfo, zzem dataSource, ModuleLoader.Callback listener, TraceSession settings)
    {
        super(context, requestInfo, listener);
        this.dataSource = dataSource;
        this.configStore = requestInfo.size;
        this.settings = settings;
    }

    @Override
    public void 僅輸入原文()
    {
        // Because task creation uses the same lock, this clear runs either before the task exists
        // or after it has been fully assigned.
        synchronized (this.一難)
        {
            super.僅輸入原文();
            // The null check covers a call that arrives before the load step has created the task.
            if (null != this.loadTask) this.loadTask.clear();
        }
    }

    @Override
    protected AdLoadResult 難經本義(int errorCode)
    {
        AdRequestHelper helper = this.論寸口脈與經經脈榮衛度數.source;
        // Each value taken from taskResult has a fallback for when no load has finished: null for
        // request, response and size, and, for the ad unit id, the name of a class looked up
        // through DexLoader10.
        return new AdLoadResult(helper.callback,
                null,
                this.二難.tags,
                errorCode,
                this.二難.labels,
                this.二難.references,
                this.二難.priority,
                this.二難.size,
                helper.format,
                this.二難.pinned,
                this.taskResult != null ? this.taskResult.adRequest : null,
                this.taskResult != null ? this.taskResult.adResponse : null,
                this.taskResult != null ? this.taskResult.adUnitId : DexLoader10.findClass("o.\u8abf").getName(),
                this.configStore,
                this.taskResult != null ? this.taskResult.adSize : null,
                this.二難.lastModified,
                this.論寸口脈與經經脈榮衛度數.metadata,
                this.二難.timestamp,
                this.論寸口脈與經經脈榮衛度數.startTime,
                this.二難.duration,
                this.二難.summary,
                this.論寸口脈與經經脈榮衛度數.extras,
                null);
    }

    @Override
    protected void 難經本義(long timeoutMillis)
            throws zzgf.zza
    {
        synchronized (this.一難)
        {
            this.loadTask = new MediationWaterfall(this.僅輸入原文,
                    this.論寸口脈與經經脈榮衛度數.source,
                    this.dataSource,
                    this.configStore,
                    this.二難.locked,
                    timeoutMillis,
                    Defaults2.scanFlag.get().longValue(),
                    this.settings);
        }

        // The run happens outside the lock, so 僅輸入原文 can clear the task while the run is still
        // going.
        this.taskResult = this.loadTask.run(this.configStore.items);

        // Error code 0 returns normally. Code 1 throws with code 3 and a fixed message, and any
        // other code throws with code 0 and a message that ends with that error code.
        switch (this.taskResult.errorCode)
        {
            case 0:
                return;
            case 1:
                throw new zzgf.zza(decode(encodedData[13], encodedData[13], -encodedData[14]).intern(), 3);
            default:
                throw new zzgf.zza(decode(
                        -encodedData[14], -encodedData[14], encodedData[13]).intern() + this.taskResult.errorCode, 0);
        }
    }

    // Decodes an obfuscated string stored in encodedData.
    private static String decode(int lengthSeed, int valueSeed, int offsetSeed) {
        // Produces 39 - 10 * lengthSeed bytes, starting from k = 7 * valueSeed + 78. Table reads
        // start one past 41 - 38 * offsetSeed, because offset grows before each read, and each
        // next byte is the previous value minus the table entry minus 3. For example, lengthSeed 0
        // gives 39 bytes.
        int i = 0;
        int k = valueSeed * 7 + 78;
        int length = 39 - lengthSeed * 10;
        int offset = 41 - offsetSeed * 38;

        byte[] payload = encodedData;
        byte[] buffer = new byte[length];
        int last = length - 1;

        if (payload == null) {
            k = offset + -last - 3;
        }

        for (; ; ) {
            buffer[i] = (byte) k;
            offset++;
            // The post-increment compares the index that was just written, so the loop stops right
            // after filling buffer[last].
            if (i++ == last)
                return new String(buffer, 0);
            k = k + -payload[offset] - 3;
        }
    }
}

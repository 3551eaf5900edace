package app.core;

import android.content.Context;

import com.google.android.gms.ads.internal.zzn;

import org.json.JSONObject;

import java.util.List;

/**
 * What a loaded native ad keeps of its load: the script engine that built it, its response, the
 * manager it belongs to and the click tracker. The ad's own id in the engine is the response's
 * "id".
 */
public class DataStore2 {
    /**
     * A native ad of one of the formats.
     */
    public interface Entry {
        void load(DataStore2 controller);
    }

    /** An app-install ad. */
    public interface ClassicEntry extends Entry {
    }

    /** A content ad. */
    public interface Result extends Entry {
    }

    final Context context;
    final zzn manager;
    final ActionView channel;
    final ViewListener clickTracker;
    final JSONObject response;
    final Entry entry;
    final List<String> assetNames;
    final String value;

    public DataStore2(Context context, zzn manager, ActionView channel, ViewListener clickTracker, JSONObject response,
                      Entry entry, List<String> assetNames) {
        this.context = context;
        this.manager = manager;
        this.channel = channel;
        this.clickTracker = clickTracker;
        this.response = response;
        this.entry = entry;
        this.assetNames = assetNames;
        this.value = response.optString("id");
    }
}

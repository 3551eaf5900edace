package app.core;

import com.google.android.gms.ads.internal.formats.zzc;
import com.google.android.gms.ads.internal.formats.zzf;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a custom-template native ad from a JSON object: the template id and the named assets,
 * each a text or an image fetched through the load task.
 */
public class NativeAdJsonParser implements NativeAdLoadTask.Loader<zzf> {
    private final boolean uriOnly;

    public NativeAdJsonParser(boolean uriOnly) {
        this.uriOnly = uriOnly;
    }

    @Override
    public zzf load(NativeAdLoadTask task, JSONObject data) throws InterruptedException, ExecutionException, JSONException {
        JSONArray assets = data.getJSONArray("assets");
        Map<String, String> texts = new HashMap<>();
        Map<String, Future<zzc>> imageFutures = new HashMap<>();
        // All images are started before any is awaited, so they load together.
        for (int i = 0; i < assets.length(); i++) {
            JSONObject asset = assets.getJSONObject(i);
            String name = asset.getString("name");
            if (asset.has("image")) {
                imageFutures.put(name, task.loadImageAsset(asset, "image", uriOnly));
            } else {
                texts.put(name, asset.getString("text"));
            }
        }
        Map<String, zzc> images = new HashMap<>();
        for (Map.Entry<String, Future<zzc>> image : imageFutures.entrySet()) {
            images.put(image.getKey(), image.getValue().get());
        }
        return new zzf(data.getString("template_id"), texts, images);
    }
}

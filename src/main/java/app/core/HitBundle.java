package app.core;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One analytics measurement: its blocks by type and its time. Dispatching it turns the blocks into
 * the parameters of one hit and queues the hit in the backend, on the analytics worker.
 */
public class HitBundle {
    private final HostContext hostContext;
    private final String trackingId;
    private final boolean useAdId;
    private final Map<Class<?>, Module<?>> blocks = new LinkedHashMap<>();
    private long timestamp;

    HitBundle(HostContext hostContext, String trackingId, boolean useAdId) {
        this.hostContext = hostContext;
        this.trackingId = trackingId;
        this.useAdId = useAdId;
    }

    /** The block of the given type, made empty on first use. */
    @SuppressWarnings("unchecked")
    public <T extends Module<T>> T getStringObjectPulse(Class<T> type) {
        Module<?> block = this.blocks.get(type);
        if (block == null) {
            try {
                block = type.newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                throw new IllegalArgumentException("Cannot make an analytics block of " + type, e);
            }
            this.blocks.put(type, block);
        }
        return (T) block;
    }

    /** Copies the set fields of the given block into this measurement's block of its type. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void setFlagged(Module block) {
        Preconditions.checkNotNull(block);
        block.mergeFrom(getStringObjectPulse(block.getClass()));
    }

    public void setFlagged(long timestamp) {
        this.timestamp = timestamp;
    }

    Map<String, String> toParams() {
        Map<String, String> params = new HashMap<>();
        params.put("v", "1");
        params.put("tid", this.trackingId);
        params.put("_s", this.useAdId ? "1" : "0");
        PulseData hit = (PulseData) this.blocks.get(PulseData.class);
        if (hit != null) {
            CommonUtils.putIfNotEmpty(params, "t", hit.getName());
            CommonUtils.putIfNotEmpty(params, "uid", hit.getDetail());
            if (hit.isPrimary()) {
                params.put("ni", "1");
            }
        }
        Profile app = (Profile) this.blocks.get(Profile.class);
        if (app != null) {
            CommonUtils.putIfNotEmpty(params, "an", app.getName());
            CommonUtils.putIfNotEmpty(params, "av", app.getRegion());
            CommonUtils.putIfNotEmpty(params, "aid", app.getCompany());
            CommonUtils.putIfNotEmpty(params, "aiid", app.getCity());
        }
        StringObjectMap custom = (StringObjectMap) this.blocks.get(StringObjectMap.class);
        if (custom != null) {
            for (Map.Entry<String, String> entry : custom.getEntries().entrySet()) {
                if (!TextUtils.isEmpty(entry.getValue())) {
                    params.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return params;
    }

    public void dispatch() {
        long time = this.timestamp != 0 ? this.timestamp : this.hostContext.getClock().now();
        TrackerController controller = this.hostContext.getCampaignDispatcher();
        controller.dispatchMessage(new TrackingEvent(controller.service, toParams(), time, true));
    }
}

/*
 * Immutable parcelable value with four public fields; writing is delegated to PayloadCreator3,
 * which also serves as CREATOR.
 */
package app.core;

import android.os.Parcel;
import android.support.annotation.Keep;

@Keep
public class ResultHolder2 implements ParcelableItem {

    public static final PayloadCreator3 CREATOR = new PayloadCreator3();
    public final int level;
    public final boolean enabled;
    public final boolean active;
    public final int version;


    public ResultHolder2(int level, boolean enabled, int version, boolean active) {
        this.level = level;
        this.enabled = enabled;
        this.version = version;
        this.active = active;
    }

    /**
     * Fixes level at 1 and maps isAllowPrefetch to enabled, getMaxRetries to version and isStrict
     * to active; the primary constructor takes version before active.
     */
    public ResultHolder2(RequestOptions2 options) {
        this(1, options.isAllowPrefetch(), options.getMaxRetries(), options.isStrict());
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        PayloadCreator3.writePayload(this, dest, flags);
    }
}

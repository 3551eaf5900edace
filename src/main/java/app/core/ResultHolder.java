package app.core;

import android.support.annotation.Keep;
import com.google.android.gms.internal.zzfv;

/**
 * Only keeps the wrapped delegate and exposes no accessor for it.
 */
@Keep
public class ResultHolder implements MenuSelection {
    private final zzfv delegate;

    public ResultHolder(zzfv delegate) {
        this.delegate = delegate;
    }
}

package app.core;

import com.google.android.gms.internal.zzfv;

/**
 * Only keeps the wrapped delegate and exposes no accessor for it.
 */
@KeepClass
public class ResultHolder implements MenuSelection {
    private final zzfv delegate;

    public ResultHolder(zzfv delegate) {
        this.delegate = delegate;
    }
}

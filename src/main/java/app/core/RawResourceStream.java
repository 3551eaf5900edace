package app.core;

import android.content.res.Resources;

import java.io.InputStream;

/**
 * Each openStream call opens the raw resource again; the caller closes the stream.
 */
public class RawResourceStream implements StreamSupplier {
    private final Resources resources;
    private final int resId;

    public RawResourceStream(Resources resources, int resourceId) {
        this.resources = resources;
        this.resId = resourceId;
    }

    @Override
    public InputStream openStream() {
        return this.resources.openRawResource(this.resId);
    }
}

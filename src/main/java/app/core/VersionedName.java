/*
 * Holds a name and a version, defaulting the version to -1. A null or empty name is replaced by
 * the value of Defaults2.rawText.
 */
package app.core;

import android.support.annotation.Keep;
import android.text.TextUtils;

@Keep
public final class VersionedName {
    private int version = -1;
    private String name;

    public VersionedName() {
        this(Defaults2.rawText.get(), -1);
    }

    public VersionedName(String name) {
        this(name, -1);
    }

    public VersionedName(String name, int version) {
        // TextUtils.isEmpty covers both null and "", so the stored name is never taken as an empty
        // input.
        this.name = TextUtils.isEmpty(name) ? Defaults2.rawText.get() : name;
        this.version = version;
    }

    public int getVersion() {
        return this.version;
    }

    public String getName() {
        return this.name;
    }
}

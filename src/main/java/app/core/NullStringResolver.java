/*
 * StringResolver that resolves every key to null, so callers must handle a missing value.
 */
package app.core;

import android.support.annotation.Keep;

@Keep
public final class NullStringResolver implements StringResolver {
    @Override
    public String resolve(String key) {
        return null;
    }
}

/*
 * InfoProvider that returns null for every Context, so its callers must handle a missing Info.
 */
package app.core;

import android.content.Context;
import android.support.annotation.Keep;

@Keep
public final class NullInfoProvider implements InfoProvider {
    @Override public Info getInfo(Context context) {
        return null;
    }
}

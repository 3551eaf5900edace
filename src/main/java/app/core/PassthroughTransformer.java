/*
 * StringTransformer that returns its input unchanged, null included.
 */
package app.core;

import android.support.annotation.Keep;

@Keep
public final class PassthroughTransformer implements StringTransformer {
    @Override
    public String transform(String str) {
        return str;
    }
}

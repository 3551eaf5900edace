/*
 * Listener implementation whose open and close hooks both do nothing.
 */
package app.core;

import android.support.annotation.Keep;

@Keep
public final class NoOpListener2 implements Listener {
    @Override public void onOpen() {}
    @Override public void onClose() {}
}

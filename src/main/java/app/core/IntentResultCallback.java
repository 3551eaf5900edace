/*
 * Callback that delivers one result as a name, a flag, an int value, an Intent and a Token
 * together.
 */
package app.core;

import android.content.Intent;

public interface IntentResultCallback {
    void onResult(String name, boolean flag, int value, Intent intent, Token token);
}

package app.core;

import android.content.Context;
import android.content.Intent;

/**
 * The way out of a lock screen for an owner who forgot the secret code: the recovery code screen.
 * It is named rather than referenced, so the lock screen does not need the recovery screen built.
 */
public final class ForgotPinIntents {
    private ForgotPinIntents() {
    }

    public static Intent createIntent(Context context) {
        return new Intent().setClassName(context, "app.core.RecoveryCodeActivity");
    }
}

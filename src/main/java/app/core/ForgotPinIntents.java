package app.core;

import android.content.Context;
import android.content.Intent;

/**
 * The way out of a lock screen for an owner who forgot the secret code: the recovery code screen.
 */
public final class ForgotPinIntents {
    private ForgotPinIntents() {
    }

    public static Intent createIntent(Context context) {
        return RecoveryCodeActivity.createIntent(context);
    }
}

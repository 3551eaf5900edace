package app.core;

import android.content.ComponentName;
import android.content.Intent;

/** The intent that starts a component as the main entry of its task. */
final class ComponentIntentCompat {
    private ComponentIntentCompat() {
    }

    static Intent createIntent(ComponentName componentName) {
        return Intent.makeMainActivity(componentName);
    }
}

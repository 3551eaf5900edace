/*
 * Marks an intent to start in a new task and bring any existing instance forward.
 */
package app.core;

import android.content.Intent;

public class ActivityIntentFlags {
    public static void applyFlags(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    }
}

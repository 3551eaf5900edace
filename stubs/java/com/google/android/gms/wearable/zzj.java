/*
 * Stand-in: the wearable library's listener for notifications and entity updates that a
 * connected device forwards, under its old obfuscated name (no served release holds it). A
 * listener service that implements it gets them from its binder.
 */
package com.google.android.gms.wearable;

import app.core.Measurement;
import app.core.Reading;

public interface zzj {
    /** A notification that a connected device forwards. */
    void 難經本義(Measurement notification);

    /** A change of an entity's attribute on a connected device. */
    void 難經本義(Reading update);
}

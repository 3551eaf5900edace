/*
 * Base for dialog fragments that pass a subclass-supplied tracking name to GA.難經本義 each time
 * onCreate runs.
 */
package app.core;

import android.os.Bundle;

import com.google.android.apps.analytics.easytracking.GA;

public abstract class TrackedActivity extends BaseDialogFragment {
    public abstract String getTrackingName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GA.難經本義(getTrackingName());
    }
}

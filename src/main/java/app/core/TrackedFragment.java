/*
 * Support-library fragment base that passes a subclass-supplied tracking name to GA.難經本義 from
 * onCreate, after the superclass's onCreate has run.
 */
package app.core;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.google.android.apps.analytics.easytracking.GA;

public abstract class TrackedFragment extends Fragment {
    public abstract String getTrackingName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GA.難經本義(getTrackingName());
    }
}

package app.core;

import android.app.Activity;

import com.evvania.ActivityLifecycleEventType;

/**
 * A screen's lifecycle step, with the activity it happened to and, for OnActivityResult, the
 * request and result codes.
 */
public final class ActivityEvent extends AbstractHolder<Activity, ActivityLifecycleEventType> {
    public ActivityEvent(ActivityLifecycleEventType type, Activity activity, IntPair result) {
        super(activity, type, result);
    }

    public ActivityLifecycleEventType getType() {
        return getValue();
    }

    public Activity getActivity() {
        return secondaryValue();
    }

    public IntPair getResult() {
        return (IntPair) tertiaryValue();
    }
}

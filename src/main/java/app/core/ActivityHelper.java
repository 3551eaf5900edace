package app.core;

import android.app.Activity;

import java.util.Map;
import java.util.WeakHashMap;

public abstract class ActivityHelper {
    /**
     * Weak keys let an Activity be collected while it is still a key here.
     */
    private static final Map<Activity, ActivityHelper> activityMap = new WeakHashMap();
    private static final Object lock = new Object();

    /**
     * Receives an int event code, defined by subclasses.
     */
    public abstract void onEvent(int i);
}

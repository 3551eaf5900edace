/*
 * Three callbacks for the alarm's start, stop and release. AlarmCommand takes one in its
 * constructor.
 */
package app.core;

public interface AlarmStateListener {
    void onStart();
    void onStop();
    void onRelease();
}

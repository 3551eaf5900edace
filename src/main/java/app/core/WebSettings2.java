package app.core;

/**
 * A script engine as one user holds it: the handlers registered through it stay listed until
 * onTrigger unregisters all that are left.
 */
public interface WebSettings2 extends ScriptEventSink {
    void onTrigger();
}

package app.core;

/**
 * The result of a Play-services call, passed to ResultCallback.onResult; it carries the call's
 * status.
 */
public interface Result2 {

    Controller2 getDelegate();
}

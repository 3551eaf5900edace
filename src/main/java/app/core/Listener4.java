/*
 * Single-method callback that signals completion through onDone.
 */
package app.core;

public interface Listener4 {

    void onDone();

}

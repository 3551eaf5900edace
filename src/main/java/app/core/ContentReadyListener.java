/*
 * Single-method callback that receives a ResultCallback; implementers decide what onReady does
 * with it.
 */
package app.core;

public interface ContentReadyListener {
    void onReady(ResultCallback result);
}

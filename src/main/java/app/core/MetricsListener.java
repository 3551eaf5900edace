/*
 * Callback for a reset and for a change of four integer metrics.
 */
package app.core;

public interface MetricsListener
{
    void onReset();
    
    void onMetricsChanged(final int first, final int second, final int third, final int fourth);
}

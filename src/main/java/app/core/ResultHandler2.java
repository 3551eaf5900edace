/*
 * Callback that receives a result together with a Visitor.
 */
package app.core;

public interface ResultHandler2{
    void onResult(ScanResult2 streamData, Visitor streamMeta);
}

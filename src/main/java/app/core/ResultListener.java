/*
 * Callback for the batch result reported after a bundle is sent.
 */
package app.core;

public interface ResultListener {
    void onResult(Batch.Result result);
}

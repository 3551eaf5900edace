package app.core;

/**
 * Receives the outcome of every request, failures included.
 */
public interface ResultListener3 {
    void onResult(RequestResult requestResult);
}

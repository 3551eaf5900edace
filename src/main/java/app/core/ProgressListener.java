package app.core;

/**
 * Receives integer progress values and integer failure codes.
 */
public interface ProgressListener {

    void onFailure(int i);

    void onProgress(int i);
}

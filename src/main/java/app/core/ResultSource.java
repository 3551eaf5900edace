package app.core;

/**
 * Only groups ResultCallback, which receives a Result2.
 */
public interface ResultSource {
    interface ResultCallback {
        void onResult(Result2 result2);
    }
}

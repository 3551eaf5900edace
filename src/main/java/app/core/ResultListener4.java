package app.core;

import android.content.Intent;

/**
 * Receives the result of an activity started for a result.
 */
public interface ResultListener4 {
    void onResult(int requestCode, int resultCode, Intent data);
}

package app.core;

import android.content.Context;
import android.content.Intent;

/**
 * Opens the store the ad flags read from, the "ad_flags" preferences of the app. It also reads
 * the response code of an in-app purchase result.
 */
public class ImageLoader {
    public void initialize(Context context) {
        Defaults2.store = context.getSharedPreferences("ad_flags", Context.MODE_PRIVATE);
    }

    /**
     * The response code the store puts in a purchase result; 0 means the purchase went through.
     * A result without a code counts as 0; a code that is not a number counts as an error (6).
     */
    public int handleIntent(Intent intent) {
        Object code = intent.getExtras() == null ? null : intent.getExtras().get("RESPONSE_CODE");
        if (code == null) {
            return 0;
        }
        return code instanceof Number ? ((Number) code).intValue() : 6;
    }
}

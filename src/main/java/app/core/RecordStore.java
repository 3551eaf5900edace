package app.core;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.Telephony;

/**
 * Removes message records from the phone's SMS store.
 */
public class RecordStore {

    /** Deletes the conversation thread with the given id, every message in it. */
    public static int deleteById(ContentResolver resolver, long threadId) {
        return resolver.delete(Uri.withAppendedPath(Telephony.Sms.Conversations.CONTENT_URI, String.valueOf(threadId)), null, null);
    }
}

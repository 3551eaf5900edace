package app.core;

/** The data items that the app shares with the devices of its wearable network. */
public interface Batch {

    PendingResult<Result> putDataItem(AbstractDelegate delegate, PutDataRequest request);

    /** The outcome of a put: its status and the item as stored. */
    interface Result extends Result2 {
    }

    /** Told of changed data items. */
    interface Outcome {
    }
}

package app.core;

/** The channels opened between the app and a device of the wearable network. */
public interface PayloadEvents {

    /** Told of a channel's life. */
    interface PayloadListener {

        void onStart(Payload channel);

        void onProgress(Payload channel, int closeReason, int appErrorCode);

        void onItemChanged(Payload channel, int closeReason, int appErrorCode);

        void onItemRemoved(Payload channel, int closeReason, int appErrorCode);
    }
}

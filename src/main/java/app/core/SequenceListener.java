package app.core;

/**
 * Hears the events of a banner that a network adapter shows, as its adapter passes them on.
 */
public interface SequenceListener {
    void onStart(MediationAdapter adapter);

    void onCreate(MediationAdapter adapter);

    void onProgress(MediationAdapter adapter, int errorCode);

    void onFinish(MediationAdapter adapter);

    void onStop(MediationAdapter adapter);

    void onResume(MediationAdapter adapter);
}

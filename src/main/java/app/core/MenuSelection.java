package app.core;

/**
 * Hears the events of a native ad that a network adapter loads, as its adapter passes them on.
 */
public interface MenuSelection {
    void onLoaded(MediationAdapter adapter, ViewStateHolder mapper);

    void onError(MediationAdapter adapter, int errorCode);

    void onOpened(MediationAdapter adapter);

    void onClicked(MediationAdapter adapter);

    void onClosed(MediationAdapter adapter);

    void onImpression(MediationAdapter adapter);
}

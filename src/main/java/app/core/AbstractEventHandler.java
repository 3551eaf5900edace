package app.core;

public abstract class AbstractEventHandler implements ContentReadyListener {
    /**
     * onEvent does nothing by default; subclasses supply handleEvent.
     */
    public void onEvent(ResultCallback result) {}
    public abstract void handleEvent(ResultCallback result);
}

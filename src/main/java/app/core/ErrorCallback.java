package app.core;

/**
 * The engine could not be had: the tracker stops.
 */
class ErrorCallback implements Callbacks.Callback {
    final Callback3 presenter;

    ErrorCallback(Callback3 presenter) {
        this.presenter = presenter;
    }

    @Override
    public void execute() {
        presenter.destroy();
    }
}

package app.core;

class CallbackTask implements AppWebViewClient.ResultCallback {
    final BrowserView owner;
    final ActionView.PageCallback callback;

    CallbackTask(BrowserView owner, ActionView.PageCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onFinished(AdSession success, boolean didComplete) {
        // Both arguments are ignored, so every finish, complete or not, reports a dismissal.
        callback.onDismissed();
    }
}

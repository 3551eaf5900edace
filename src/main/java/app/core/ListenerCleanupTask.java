package app.core;

class ListenerCleanupTask
    implements Runnable
{

    final AdRequestState.AdRequestInfo callback;
    final ErrorReporter owner;

    ListenerCleanupTask(ErrorReporter reporter, AdRequestState.AdRequestInfo adrequestinfo)
    {
        super();
        owner = reporter;
        callback = adrequestinfo;
    }

    @Override
    public void run()
    {
        // The callback is always notified first. The null check means a repeated run never closes
        // sessionLoader twice.
        owner.callback.accept(callback);
        if (owner.sessionLoader != null)
        {
            owner.sessionLoader.close();
            owner.sessionLoader = null;
        }
    }
}

/*
 * Runnable that delivers a load-result snapshot to the reporter's callback, then releases the
 * reporter's session loader if present and nulls the field, so a later run skips the release.
 */
package app.core;

class ListenerCleanupTask
    implements Runnable
{

    final AdLoadResult.Snapshot callback;
    final ErrorReporter owner;

    ListenerCleanupTask(ErrorReporter reporter, AdLoadResult.Snapshot adrequestinfo)
    {
        super();
        owner = reporter;
        callback = adrequestinfo;
    }

    @Override
    public void run()
    {
        owner.callback.onAdLoaded(callback);
        if (owner.sessionLoader != null)
        {
            owner.sessionLoader.release();
            owner.sessionLoader = null;
        }
    }
}

package app.core;

class CallLogRefreshTask implements Runnable
{
    final CallLogLoader owner;

    CallLogRefreshTask(CallLogLoader owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        // Skips the refresh if the fragment detached while loading.
        if (owner.fragment.isAdded())
        {
            owner.fragment.loadItems();
            owner.fragment.refreshList();
        }
    }
}

package app.core;

class SmsRefreshTask implements Runnable
{
    final SmsLoader owner;

    SmsRefreshTask(SmsLoader sa)
    {
        this.owner = sa;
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

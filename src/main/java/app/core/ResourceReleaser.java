package app.core;

/**
 * Runnable that releases resources held by the provided {@link WebViewHolder}.
 * When executed it will destroy the contained web view instance and, if the
 * holder has a loader, call start() on it.
 */
public final class ResourceReleaser implements Runnable
{
    final WebViewHolder holder;
    public ResourceReleaser(WebViewHolder holder) {
        this.holder = holder;
    }

    /**
     * Perform the release operation: destroy the web view and release the
     * associated loader if one is present.
     */
    @Override
    public void run()
    {
        // The web view is destroyed first. A fetcher set earlier by ContentLoader is then
        // released; without one, only the destroy happens.
        holder.destroyWebView();

        if (holder.getLoader() != null) {
            holder.getLoader().release();
        }
    }
}

package app.core;

import java.util.List;

/**
 * Row content model. Subclasses supply every text and image source.
 */
public abstract class ListItemModel extends AdItem {
    public abstract CharSequence getTitle();

    public abstract CharSequence getSubtitle();

    public abstract CharSequence getFooter();

    public abstract AdItem.AdImageSource getClickListener();

    public abstract CharSequence getHint();

    public abstract List<AdItem.AdImageSource> getListeners();

    /**
     * Receives the item that was clicked.
     */
    public interface ItemClickListener {
        void onItemClick(ListItemModel item);
    }
}

/*
 * Contract for filling the anti-phishing page's browser section: implementations append rows to
 * the item list and their types to the matching type list.
 */
package app.core;

import java.util.List;
import java.util.Vector;

public interface BrowserItemPopulator {
    public void populate(Vector<SettingsItem> items,
            List<Integer> itemTypes);
}

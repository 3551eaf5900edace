package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvania.kmsshared.DefaultActionHandler;

/**
 * Base for one row of a settings list. Subclasses build or recycle the row view in createView.
 */
abstract public class SettingsItem {
    protected boolean enabled;
    private DefaultActionHandler.Action action;

    public SettingsItem(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Final, so subclasses cannot change how the enabled flag is read or written.
     */
    public final boolean isEnabled() {
        return enabled;
    }

    public boolean isAvailable() {
        return true;
    }

    public abstract View createView(LayoutInflater layoutInflater, View view, ViewGroup vg, ItemListener itemListener, Object o);

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Sets default action of this settings item.
     */
    public SettingsItem setAction(DefaultActionHandler.Action action) {
        // Returns this so the call can be chained after construction.
        this.action = action;

        return this;
    }

    public DefaultActionHandler.Action getAction() {
        return action;
    }

    /**
     * Tries to reuse convertView if it exists, otherwise creates a new view.
     *
     * @param layoutInflater {@link LayoutInflater}
     * @param convertView Possible view to reuse.
     * @param layoutId Id of layout with which to create a new View;
     * @param idToVerify Id with which to verify it is valid to re-use.
     * @param <V> View class
     * @return Either convertView if it exists or can be reused, otherwise new View created on layoutId.
     */
    @SuppressWarnings("unchecked")
    protected static <V extends View> V inflateOrReuse(LayoutInflater layoutInflater, View convertView, int layoutId,
                                                       int idToVerify)
    {
        // The id check keeps a recycled view of another row type from being cast to V.
        if (convertView != null && convertView.getId() == idToVerify) {
            return (V) convertView;
        }

        // Inflated with a null parent, so layout params on the XML root are not applied.
        return (V) layoutInflater.inflate(layoutId, null);
    }

    /**
     * A yes/no test evaluated each time check is called.
     */
    public interface Condition2 {
        boolean check();
    }
}

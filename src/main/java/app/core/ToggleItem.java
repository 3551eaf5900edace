/*
 * Settings row backed by a Switch. createView reuses or inflates the togglebox layout, tags the
 * root and the switch with the caller's object and lets CheckableSetting apply its state. It then
 * attaches the listener and sets checked and enabled from the item.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.evvania.hero.R;

/**
 * Implementation of two-state toggle button.
 *
 * @see Switch
 */
public class ToggleItem extends CheckableSetting {

    @Override
    public CompoundButton findCompoundButton(View view) {
        return findSwitch(view);
    }

    public ToggleItem(String title, String summary, boolean checked) {
        super(title, summary, checked);
    }

    @Override
    public View createView(LayoutInflater layoutInflater, View view, ViewGroup viewGroup, ItemListener itemListener, Object o) {
        View root;
        // A recycled view is reused only when its id matches the togglebox root.
        if (view != null && view.getId() == R.id.settingsToggleboxView) {
            root = view;
        } else {
            root = layoutInflater.inflate(R.layout.kts_settings_detail_togglebox, viewGroup, false);
        }
        root.setTag(o);

        Switch v = findSwitch(root);
        v.setTag(o);

        applyState(layoutInflater.getContext(), root, itemListener);

        // The listener is attached before setChecked, so if the recycled switch holds a different
        // state, setting the stored value calls itemListener.
        v.setOnCheckedChangeListener(itemListener);
        v.setChecked(isChecked2());
        v.setEnabled(isEnabled());

        return root;
    }

    /**
     * The layout must contain a Switch with id settings_item_switch.
     */
    public Switch findSwitch(View root) {
        return (Switch) root.findViewById(R.id.settings_item_switch);
    }
}

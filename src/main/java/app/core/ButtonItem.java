/*
 * Shows a single button row. The item acts as the button's click listener and reports its fixed
 * integer value to a ValueCallback2 when the button is pressed.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.evvania.hero.R;

public class ButtonItem extends SettingsItem implements View.OnClickListener {
    private int value;
    private CharSequence label;
    private ValueCallback2 listener;

    public ButtonItem(int value, CharSequence label, ValueCallback2 listener) {
        super(false);

        this.value = value;
        this.label = label;
        this.listener = listener;
    }

    @Override
    public View createView(LayoutInflater inflater, View view, ViewGroup parent, ItemListener itemListener,
            Object itemTag) {
        // A new view is inflated on every call and the recycled one is ignored.
        View itemView = inflater.inflate(R.layout.item_settings_button, parent, false);
        Button button = (Button) itemView.findViewById(R.id.setting_button);
        button.setText(label);
        button.setOnClickListener(this);

        return itemView;
    }

    @Override
    public void onClick(View v) {
        // Only clicks from setting_button reach the callback. listener must be non-null, or a
        // press throws NullPointerException.
        if (v.getId() == R.id.setting_button) {
            listener.onSelected2(value);
        }
    }

    public interface ValueCallback2 {
        public void onSelected2(int index);
    }
}

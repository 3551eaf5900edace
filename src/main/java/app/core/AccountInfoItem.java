package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvania.hero.R;

/**
 * The portal account row of the anti-theft web portal panel: the account's e-mail and, when there
 * is one, a warning about the account.
 */
public class AccountInfoItem extends SettingsItem {
    private String email;
    private String alertMessage;
    private View root;

    public AccountInfoItem() {
        super(true);
    }

    /** The setters only store the text; refreshAlert pushes it into a view already made. */
    public void setEmail(String email) {
        this.email = email;
    }

    public void setAlertMessage(String message) {
        this.alertMessage = message;
    }

    @Override
    public View createView(LayoutInflater layoutInflater, View view, ViewGroup vg, ItemListener itemListener, Object o) {
        root = layoutInflater.inflate(R.layout.kts_settings_account_info, null);
        root.setTag(o);
        refreshAlert();
        return root;
    }

    /** Does nothing before createView; a blank warning hides its view. */
    public void refreshAlert() {
        if (root != null) {
            ((TextView) root.findViewById(R.id.accountEmail)).setText(email);
            TextView alert = (TextView) root.findViewById(R.id.alertText);
            alert.setText(alertMessage);
            alert.setVisibility(alertMessage == null || alertMessage.trim().isEmpty() ? View.GONE : View.VISIBLE);
        }
    }
}

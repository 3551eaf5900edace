/*
 * Header row that shows whether the feature is on, using a status icon, a bold colored status
 * followed by a description, and an underlined action link. createView inflates the layout, caches
 * the three child views and marks the item initialized. After that, updateState restyles them for
 * the enabled or disabled state. Tapping the action publishes an OpenAntiTheftPortal UI event on
 * the app event bus when enabled, or asks for device admin rights through DeviceAdminHelper when
 * disabled.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvania.UiEventType;
import com.evvania.hero.R;

public class SettingsAntiTheftHeader extends SettingsItem
        implements View.OnClickListener
{

    /**
     * Current state, read by onClick so that the action matches what is displayed.
     */
    private boolean                                   enabled3;
    /**
     * Set only by createView. It keeps updateState away from the cached views while they are still
     * null.
     */
    private boolean                                   initialized;
    private Activity                                  activity;
    private ImageView                                 statusIcon;
    private TextView                                  statusDescription;
    private TextView                                  actionView;

    public SettingsAntiTheftHeader(Activity activity, boolean enabled) {
        super(false);

        this.activity = activity;
        this.enabled3 = enabled;
    }

    @Override
    public View createView(LayoutInflater inflater, View view, ViewGroup parent, ItemListener itemListener, Object itemTag) {
        view = inflater.inflate(R.layout.kts_settings_antitheft_header, parent, false);
        statusIcon = (ImageView) view.findViewById(R.id.service_status);
        statusDescription = (TextView) view.findViewById(R.id.status_description);
        actionView = (TextView) view.findViewById(R.id.status_action);

        // setPaintFlags replaces all paint flags with the underline flag alone rather than adding
        // it to the existing ones.
        actionView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        actionView.setOnClickListener(this);

        initialized = true;
        updateState(enabled3);

        return view;
    }

    public void updateState(boolean enabled) {
        // Before createView the new value is dropped, not stored, so the first build shows the
        // value given to the constructor.
        if (!initialized) {
            return;
        }
        this.enabled3 = enabled;
        int icon;
        int routeTextId;
        ColorStateList textColor;

        if (enabled3) {
            icon = R.drawable.ic_service_enabled;
            routeTextId = R.string.settings_detail_at_enabled_action;
            textColor = activity.getResources().getColorStateList(R.color.text_btn_green);
        } else {
            icon = R.drawable.ic_service_disabled;
            routeTextId = R.string.settings_detail_at_disabled_action;
            textColor = activity.getResources().getColorStateList(R.color.text_btn_red);
        }

        statusIcon.setImageResource(icon);
        actionView.setText(routeTextId);
        actionView.setTextColor(textColor);
        applyStatusText(statusDescription, enabled3);
    }

    private void applyStatusText(TextView textView, boolean enabled) {
        int color;
        String status;
        String description;

        if (enabled) {
            color = activity.getResources().getColor(R.color.kis_text_color);
            status = activity.getString(R.string.settings_detail_at_enabled_status);
            description = activity.getString(R.string.settings_detail_at_enabled_description);
        } else {
            color = activity.getResources().getColor(R.color.kis_error);
            status = activity.getString(R.string.settings_detail_at_disabled_status);
            description = activity.getString(R.string.settings_detail_at_disabled_description);
        }

        // The color and bold spans cover only the status part; for a status of length 7 they span
        // indices 0 to 7. SPAN_INCLUSIVE_EXCLUSIVE does not stretch a span over text added at its
        // end, so the appended description keeps default styling.
        SpannableStringBuilder spanned = new SpannableStringBuilder(status);
        spanned.setSpan(new ForegroundColorSpan(color), 0, status.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spanned.setSpan(new StyleSpan(Typeface.BOLD), 0, status.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spanned.append(description);
        textView.setText(spanned);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.status_action) {
            openPortal(this.activity, enabled3);
        }
    }

    /**
     * When enabled, the portal is opened through an event on the app event bus; otherwise device
     * admin rights are requested instead.
     */
    private void openPortal(Context context, boolean enabled) {
        if (enabled) {
            AppContext.getEventBus().publish(UiEventType.OpenAntiTheftPortal.newEvent(true));
        } else {
            openSettings();
        }
    }

    private void openSettings() {
        DeviceAdminHelper.requestDeviceAdmin(this.activity, 1);
    }
}

/*
 * Extends the sign-in-or-create screen with a list of usefulness items and, in web portal mode 2,
 * a skip link. createView lets the base inflate the layout and wire the sign and create buttons,
 * then adds one TextView per item to the container. Tapping skip records an analytics event,
 * switches auto-start on and saves the settings, publishes a Skipped event, cancels the ready
 * notification and advances. Other clicks go to the base handler.
 */
package com.dorrarex.kts.gui.wizard.steps;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.AppContext;
import app.core.SettingsRegistry;
import app.core.UcpSettingsStore;
import app.core.UcpStatusStorage;
import com.google.android.apps.analytics.easytracking.GA;
import com.dorrarex.kts.gui.wizard.WizardActivity;
import com.evvania.hero.R;
import com.evvania.ucp.UcpEventType;

/**
 * Wizard sign in or create account screen
 */
public class WizardWebSignOrCreateStep extends WizardWebSignOrCreateStepBase implements View.OnClickListener {

    /**
     * Pairs an icon resource with a text resource for one row of the list.
     */
    static class UsefulnessItem {
        public final int iconRes;
        public final int textRes;

        public UsefulnessItem(int iconRes, int textRes) {
            this.iconRes = iconRes;
            this.textRes = textRes;
        }
    }

    public WizardWebSignOrCreateStep(LayoutInflater inflater, Fragment fragment) {
        super(inflater, fragment);
    }

    @Override
    public Dialog createDialog(int code) {
        return null;
    }

    @Override
    public View createView(int type) {
        View layout = super.createView(type);

        LinearLayout container = (LinearLayout) layout.findViewById(R.id.usefulness_items_container);
        for (UsefulnessItem item : createUsefulnessItems()) {
            // Inflated against the container for its layout params but not attached, so the
            // addView below attaches each row exactly once.
            TextView itemLayout = (TextView) inflater.inflate(R.layout.layout_usefulness_item, container, false);
            // Puts the icon on the left and no drawable on the other sides.
            itemLayout.setCompoundDrawablesWithIntrinsicBounds(item.iconRes, 0, 0, 0);
            itemLayout.setText(item.textRes);
            container.addView(itemLayout);
        }

        // Needs the host activity to be a WizardActivity. In any mode but 2 the link keeps the
        // visibility set in the layout.
        if (((WizardActivity) fragment.getActivity()).getWebPortalMode() == 2) {
            TextView skipLink = (TextView) layout.findViewById(R.id.skip_link);
            skipLink.setVisibility(View.VISIBLE);
            // Parses the string resource as HTML, so markup in it is rendered rather than shown
            // literally.
            skipLink.setText(Html.fromHtml(context.getString(R.string.str_wizard_web_sign_or_create_skip_link)));
            skipLink.setOnClickListener(this);
        }

        return layout;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.skip_link:
                GA.論太過不及等反常脈象();

                UcpSettingsStore settings = SettingsRegistry.getUndenarySettings();
                // Auto-start is switched on and saved before the skip event is published.
                settings.setAutoStart(true);
                settings.saveAll();

                AppContext.getEventBus().publish(UcpEventType.Skipped.newEvent());
                UcpStatusStorage.cancelReadyNotification();

                onNext();
                break;
            default:
                super.onClick(view);
        }
    }

    @Override
    public boolean handleKey(int keyCode, int event) {
        return false;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.wizard_web_sign_or_create_kts;
    }

    /**
     * Holds one item now; each added entry adds one row in createView.
     */
    private UsefulnessItem[] createUsefulnessItems() {
        return new UsefulnessItem[]{
                new UsefulnessItem(R.drawable.ic_usefulness_antitheft, R.string.str_wizard_ucp_usefulness_item_1)
        };
    }
}

/*
 * Runs a wizard page that activates the license. createView inflates the layout, takes a snapshot
 * of the license state and then calls refreshViews, which may start a credential connection and,
 * when the network is available, loads a page into the WebView. Two instances of the inner
 * navigator class receive callbacks. The one built with online true reaches the license controller
 * through the ResultCallback3 bridge, and the one built with false is handed to the WebView
 * configurator. Both read and change the outer view fields, so createView must run before any
 * callback arrives.
 */
package com.dorrarex.kts.gui.wizard.steps;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvania.activation.gui.RenewalValidationFormActivity;
import com.evvania.hero.R;
import com.evvania.kmsshared.KMSApplication;

import app.core.ContentNavigator;
import app.core.BillingContext;
import app.core.ActivationFailedDialog;
import app.core.ActivationHelper;
import app.core.InternetConnectionDialogFragment;
import app.core.LicenseState2;
import app.core.ResultCallback3;
import app.core.SessionManager;
import app.core.SettingsRegistry;
import app.core.SettingsStore2;
import app.core.WebViewConfigurator;

public class WizardHeroCompoundActivationStep extends AbstractWizardStep {
    /**
     * Table read only by decodeString, where each entry is a step added to a running character
     * value.
     */
    private static final byte[] ENCODED = {79, 14, -121, -23, 16, 4, 0, 7, -53, -7, 4, 55, 20, -65, 63, 1, 17, 1, -61,
            55, 24, 3, -8, -54, 73, 3, 8, -68, 56, 20, -63, 65, 7, -4, 6, 9, -43, 51, -5, 23, 0, -51, -20, 17, 24, 45,
            -10, 24, 3, -8, -63, 17, 24, 31, 24, 3, -8, 11, 7, -5, 21, -17, -60, 18, 23, 48, -9, 18, 1, 3, 3, 9, -10,
            -2, 25, 9, -5, -7, -60, 18, 21, 35, 16, -7, 5, -60, 17, 8, 49, 13, 1, 0, 13, 10, -17, 14, -1, -59, 18, 21,
            38, -46, 3, 2, 12, 45, -37, 47, -41, 6, 1, 3, 3, 53, 2, 3, 4, 4, 5, 5, -46, 9, 3, 51, 1, -39, 46, -41, 54,
            -46, 54, -44, -13, 17, 8, 65, -12, 16, 5, -7, -60, 18, 21, 46, 5, 3, -5, -60, 17, 8, 65, 5, -15, 23, -11,
            -60, 18, 21, -15, 5, 5, 50, 7, 19, -74, 17, 8, 64, -9, 3, 9, 13, -9, 2, 21, -17, 26, 1, -5, -64, 18, 21, 40,
            16, 4, 0, -71, 17, 7, 2, 18, -24, 17, 7, 1, 24, -29, 17, 7, 1, 24, 51, -2, 1, -58, 57, 16, 2, -59, 56, 20};
    private static int decodeSeed = 156;
    /**
     * Set by the constructor; when true and the session is not enabled, refreshViews starts a
     * credential connection, and the online navigator's setMode resets it to false.
     */
    private boolean autoLoad;
    /**
     * Copied from the license state's isExpired in createView and passed to launchLicenseInfo when
     * the step finishes.
     */
    private boolean activated;
    private int activationId;

    private LinearLayout progressLayout;
    private TextView progressText;
    private WebView webView;
    private View contentView;
    private View titlesView;

    /**
     * Navigator that connectWithCredentials reaches through activationBridge; because online is
     * true, its setMode only clears autoLoad.
     */
    private HeroActivationActivityInterface onlineCallback = new HeroActivationActivityInterface(true);
    private ResultCallback3 activationBridge = new ResultCallback3(onlineCallback);
    /**
     * Navigator given to the WebView configurator; because online is false, its setMode shows the
     * activation-failed dialog.
     */
    private HeroActivationActivityInterface offlineCallback = new HeroActivationActivityInterface(false);

    public WizardHeroCompoundActivationStep(LayoutInflater inflater, Fragment fragment, boolean needToLoad) {
        super(inflater, fragment);
        this.autoLoad = needToLoad;
    }

    @Override
    public boolean handleKey(int keyCode, int action) {
        return false;
    }

    @SuppressLint("InflateParams")
    @Override
    public View createView(int buttons) {
        // If the session is already enabled, auto-retry is switched off in settings before the
        // page is built, through the same path the step uses when stopping.
        if (isFeatureEnabled()) {
            onStop();
        }
        contentView = inflater.inflate(R.layout.wizard_orange_activation, null/*root*/);
        progressLayout = (LinearLayout) contentView.findViewById(R.id.progressBarLayout);
        progressText = (TextView) progressLayout.findViewById(R.id.progressBarText);
        webView = (WebView) contentView.findViewById(R.id.WebView);
        // setSavePassword was deprecated in API 18, so it is only called on older platforms.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            webView.getSettings().setSavePassword(false);
        }
        // A transparent colour together with a removed background resource lets the layout behind
        // the WebView show through.
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setBackgroundResource(0);
        titlesView = contentView.findViewById(R.id.staticTitles);
        // Read once each time the view is created, and reused later by the navigator's clear().
        LicenseState2 license = wizardHost.getActivationManager().getLicenseController().getItem().getState();
        activated = license.isExpired();
        activationId = license.getCode();
        // Must come after the view lookups above, because refreshViews uses titlesView,
        // progressLayout and webView.
        refreshViews();

        return contentView;
    }

    private boolean isFeatureEnabled() {
        return SessionManager.getInstance().isEnabled();
    }

    private void refreshViews() {
        if ((autoLoad) && (!isFeatureEnabled())) {
            loadContent();
        }
        if (contentView != null) {
            // hasInternetConnection shows a no-internet dialog when offline, so on that path only
            // the progress layout is hidden and the static titles stay visible.
            if (hasInternetConnection()) {
                titlesView.setVisibility(View.GONE);
                progressLayout.setVisibility(View.GONE);
                loadActivationUrl();
            } else {
                progressLayout.setVisibility(View.GONE);
            }
        }
    }

    private void loadContent() {
        // A null result skips the connection, and the page then depends on the WebView path alone.
        String license = ActivationHelper.queryMatchingValue();
        if (license != null) {
            loadPage(license);
        }
    }

    private void loadActivationUrl() {
        webView.setVisibility(View.VISIBLE);
        // The offline navigator is attached before loading so that callbacks from the page reach
        // that instance.
        WebViewConfigurator.configureWebView(webView, offlineCallback);
        webView.loadUrl(decodeString(ENCODED[6], ENCODED[6], ENCODED[6]).intern());
        webView.requestFocus(View.FOCUS_DOWN);
    }

    private void loadPage(String license) {
        // The result comes back through activationBridge, which wraps the online navigator; the
        // second credential argument is passed as null.
        wizardHost.getActivationManager().getLicenseController().connectWithCredentials(license, null, activationBridge);
    }

    /**
     * Returns false after showing the dialog with the fragment's manager, so the fragment must be
     * attached when this runs.
     */
    private boolean hasInternetConnection() {
        boolean isOnline = KMSApplication.isNetworkAvailable();
        if (!isOnline) {
            InternetConnectionDialogFragment dlg =
                    InternetConnectionDialogFragment.newInstance(
                            KMSApplication.getAppContext().getString(R.string.str_wizard_anti_theft_no_internet_title));
            dlg.show(fragment.getFragmentManager(), InternetConnectionDialogFragment.TAG);
            return false;
        }
        return true;
    }

    @Override
    public Dialog onCreateDialog(int id) {
        return null;
    }

    @Override
    public void onStop() {
        SettingsRegistry settingsHolder = SettingsRegistry.getInstance();
        // Settings slot 6 is cast to SettingsStore2, and the lock on that class serializes the
        // flag change and save with other code that locks the same class.
        SettingsStore2 storedSettings = (SettingsStore2) settingsHolder.getSetting(6);
        synchronized (SettingsStore2.class) {
            storedSettings.setAutoRetry(false);
            storedSettings.saveAll();
        }
        super.onStop();
    }

    /**
     * Builds a String of length*4+208 characters. The first character is start*2+104, and each
     * following one adds ENCODED[position]-4 to the previous value, with position starting at
     * 4-offset*2 and moving one entry per character. Each value is cut to a byte and read with a
     * zero high byte by the String(byte[], int) constructor. For example, length 1 gives 212
     * characters and reads 211 table entries.
     */
    private static String decodeString(int length, int start, int offset) {
        int value = start * 2 + 104;
        int size = length * 4 + 208;
        int index = 0;
        byte[] data = ENCODED;
        int position = 4 - offset * 2;
        byte[] decoded = new byte[size];
        int last = size - 1;
        if (data == null) {
            int previous = position;
            position++;
            value = previous + last - 4;
        }
        while (true) {
            decoded[index] = (byte) value;
            if (index == last) {
                return new String(decoded, 0);
            }
            index++;
            byte delta = data[position];
            position++;
            value = value + delta - 4;
        }
    }

    /**
     * Callback target for page and activation events; it works on the outer step's views and
     * fields rather than keeping its own state, apart from the online flag.
     */
    public class HeroActivationActivityInterface implements ContentNavigator {
        private static final byte[] ENCODED_KEYS = {96, 48, -114, -31, -10, 12, -6, 21, -19, 14, -59, 59, 12, 6,
                -2, -60, 56, 15, 2, 9, -12, 12, 9};
        private static int keySeed = 198;
        private final boolean online;

        public HeroActivationActivityInterface(boolean online) {
            this.online = online;
        }

        @Override
        public void setVisible(int mode) {
            // Mode 0 swaps the WebView for the progress text, and any other mode shows the WebView
            // and hides the progress layout.
            switch (mode) {
                case 0:
                    // get rid of web view first
                    webView.setVisibility(View.GONE);
                    progressLayout.setVisibility(View.VISIBLE);
                    // display progress
                    progressText.setText(R.string.str_activation_progress);
                    progressText.setVisibility(View.VISIBLE);
                    progressText.setTextColor(context.getResources().getColor(R.color.kis_text));
                    break;
                default:
                    webView.setVisibility(View.VISIBLE);
                    progressLayout.setVisibility(View.GONE);
                    break;
            }
        }

        @Override
        public void setMode(int reason) {
            // The same navigator class behaves differently depending on which instance receives
            // the call, as set up in the outer fields.
            if (!online) {
                // report failed activation
                ActivationFailedDialog.showActivationFailed(getActivity().getSupportFragmentManager());
            } else {
                autoLoad = false;
            }
        }

        @Override
        public void show(String url) {
            // Opens the renewal form for a result with request code 6, passing the URL under a key
            // built by decodeExtraKey.
            Intent startRenewal = new Intent(context, RenewalValidationFormActivity.class);
            // Offset and length both come from one table entry, so every call builds the same key.
            int offset = ENCODED_KEYS[14] + 1;
            int length = offset + 1;
            startRenewal.putExtra(decodeExtraKey(offset, length, length).intern(), url);
            fragment.getActivity().startActivityForResult(startRenewal, 6);
        }

        @Override
        public void refresh() {
        }

        @Override
        public void setIndex(int index) {
            webView.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
        }

        /**
         * Returns the wizard host, whose support fragment manager setMode uses to show the failure
         * dialog.
         */
        @Override
        public BillingContext getActivity() {
            return wizardHost;
        }

        @Override
        public void clear() {
            // Reports RESULT_OK with the license values taken in createView, then saves auto-retry
            // as off, and only then completes the step.
            ActivationHelper.launchLicenseInfo(fragment.getActivity(), Activity.RESULT_OK, activated, activationId);
            onStop();
            completeStep();
        }

        /**
         * Uses the same running-sum scheme as the outer decodeString. The size is length*2+20 and
         * the first character is start*4+114. Each following character adds
         * ENCODED_KEYS[position]-3, and because position is incremented before use, the first step
         * read is at offset+5.
         */
        private static String decodeExtraKey(int offset, int length, int start) {
            int value = start * 4 + 114;
            int index = 0;
            int position = offset + 4;
            int size = length * 2 + 20;
            byte[] data = ENCODED_KEYS;
            byte[] decoded = new byte[size];
            int last = size - 1;
            if (data == null) {
                value = position + value - 3;
            }
            while (true) {
                position++;
                decoded[index] = (byte) value;
                if (index == last) {
                    return new String(decoded, 0);
                }
                index++;
                value = value + data[position] - 3;
            }
        }
    }
}

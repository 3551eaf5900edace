/*
 * Shows one premium feature page inside the wizard pager. newArguments packs a PremiumPage and a
 * position into a Bundle, onCreate reads them back, and onCreateView fills a WizardScreenView from
 * the page's image, title, message and text color. The host context must implement
 * FreeTrialListener, because onAttach casts it and free-trial clicks are forwarded there. Tapping
 * the description view opens a FeatureDescriptionDialog with the feature's own title and message
 * and logs an analytics event.
 */
package app.core;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.apps.analytics.easytracking.GA;
import com.evvania.hero.R;

public class PremiumFeatureFragment extends Fragment implements View.OnClickListener {
    /**
     * Byte table read by decodeString to build the two argument keys and the error text at
     * runtime. Each result byte depends on the running sum of earlier entries, so no single entry
     * can be changed on its own.
     */
    private static final byte[] encodedStrings = {105, -62, -29, 111, -26, -22, 1, -1, 14, -33, 24, 0, -22, 16, -33, 12, -5, 0, -10, 10, 2, -4, -16, -39, 0, -3, -8, -14, 5, 11, -20, 22, -20, 11, -30, 8, -8, 6, 8, -52, 8, -15, 80, -70, -1, -16, 68, -80, 81, -69, -6, 66, -81, -10, 6, -3};
    private static int keyOffset = 219;
    private static final String PACKAGE_NAME = PremiumFeatureFragment.class.getPackage().getName();
    /**
     * Both keys are the package name plus a decoded suffix. newArguments and onCreate share these
     * constants, so what is written is always read back under the same key. encodedStrings is
     * declared above them, so it is already set when these initialisers call decodeString during
     * class setup.
     */
    private static final String ARG_FEATURE  = PACKAGE_NAME + decodeString(PremiumFeatureFragment.encodedStrings[6], -PremiumFeatureFragment.encodedStrings[25], PremiumFeatureFragment.encodedStrings[7]).intern();
    private static final String ARG_POSITION = PACKAGE_NAME + decodeString(app.core.PremiumFeatureFragment.encodedStrings[6], app.core.PremiumFeatureFragment.encodedStrings[11], app.core.PremiumFeatureFragment.encodedStrings[11] | 0x12).intern();
    private PremiumPage feature;
    private int                      position;
    private FreeTrialListener        listener;

    public static Bundle newArguments(PremiumPage feature, int position) {
        Bundle args = new Bundle();
        args.putParcelable(ARG_FEATURE, feature);
        args.putInt(ARG_POSITION, position);
        return args;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement FreeTrialListener fails here with a ClassCastException,
        // at attach time rather than on the first click.
        listener = (FreeTrialListener)context;
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        Bundle args = getArguments();
        // Arguments are required, so a fragment created without newArguments fails as soon as it
        // is created.
        if (args == null) throw new IllegalStateException(decodeString(app.core.PremiumFeatureFragment.encodedStrings[11], app.core.PremiumFeatureFragment.encodedStrings[6], 34).intern());
        feature = (PremiumPage)args.getParcelable(ARG_FEATURE);
        position = args.getInt(ARG_POSITION);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        View root = inflater.inflate(R.layout.fragment_premium_feature, container, false);
        getResources();
        WizardScreenView wizard = (WizardScreenView) root.findViewById(R.id.wizard_screen);
        wizard.setImage(feature.getImage());
        wizard.setTitle(feature.getTitle());
        // getTextColor holds a color resource id, resolved to a color int against the current
        // context. The title and the message use the same color.
        wizard.setTitleTextColor(ColorUtils.resolveColor(getContext(), feature.getTextColor()));
        wizard.setMessage(feature.getMessage());
        wizard.setMessageTextColor(ColorUtils.resolveColor(getContext(), feature.getTextColor()));

        View description = root.findViewById(R.id.show_description);
        // Pages flagged to hide the description, such as the all-features page, lose the view from
        // the layout (GONE) and get no listener, so onShowDescription cannot run for them.
        if(feature.isHideDescription()) {
            description.setVisibility(View.GONE);
        }else {
            description.setOnClickListener(this);
        }

        return root;
	}

    @Override
    public void onClick(View v) {
        // Clicks are dispatched by view id; any other id falls through with no effect.
        switch (v.getId()) {
            case R.id.try_for_free:
                onTryForFree();
                break;
            case R.id.show_description:
                onShowDescription();
                break;
        }
    }

    private void onTryForFree() {
        listener.onFreeTrialRequested(GA.PremiumIconsFreeModeLabels.TryForFreeFromAllFeatures);
    }

    private void onShowDescription() {
        FeatureDescriptionDialog.newInstance(feature.getFeatureTitle(), feature.getFeatureMessage())
                .show(getChildFragmentManager(), FeatureDescriptionDialog.FRAGMENT_TAG);
        // The analytics action comes from the position passed in the arguments, which is the
        // wizard's entry feature. The label comes from this page's own position, so the two can
        // differ.
        GA.難經本義(PremiumFreeModeMapper.getFreeModeAction(position), PremiumFreeModeMapper.getMoreInfoLabel(feature.getPosition()));
    }

    // Decodes an obfuscated string from encodedStrings.
    private static String decodeString(int start, int length, int offset) {
        byte[] data = app.core.PremiumFeatureFragment.encodedStrings;
        int count = length + 17;
        int index = offset + 4;
        int key = 65 - start * 19;
        int pos = 0;
        byte[] result = new byte[count];
        int last = count - 1;
        if (data == null) {
            key = last + -key - 3;
        }
        while (true) {
            index++;
            result[pos] = (byte) key;
            if (pos == last) {
                return new String(result, 0);
            }
            byte b = data[index];
            pos++;
            key = key + -b - 3;
        }
    }

    /**
     * Implemented by the host activity. The label argument records which UI element asked for the
     * trial.
     */
    public static interface FreeTrialListener {
        void onFreeTrialRequested(GA.PremiumIconsFreeModeLabels source);
    }
}

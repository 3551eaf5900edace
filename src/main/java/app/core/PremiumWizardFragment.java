/*
 * Runs the multi-page premium offer. onCreate builds the page list: the device's feature pages
 * with the chosen one moved first, then a final all-features page. A ViewPager shows each page as
 * a PremiumFeatureFragment, and its scroll callbacks scrub two color animators that blend the
 * container and the status bar between the current page and the next. Buy and trial requests go to
 * an ActivationController, whose callbacks show progress, advance the colors to the next page or
 * finish the activity. currentPage and the loading flag survive recreation through the saved-state
 * Bundle.
 */
package app.core;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;

import com.google.android.apps.analytics.easytracking.GA;
import com.evvania.hero.R;

import java.util.ArrayList;
import java.util.List;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class PremiumWizardFragment extends Fragment
		implements
			ViewPager.OnPageChangeListener, ActivationController.ActivationCallback, View.OnClickListener, ActivationService2.Callback {
	/**
	 * Byte table read by decodeString for the argument and saved-state keys and for the animated
	 * property name.
	 */
	private static final byte[] encodedStrings = {35, -49, 46, -33, -14, 9, 7, 22, 7, -12, 6, 1, 15, -6, 16, -1, 6, 6, 3, -3, 9, -6, 8, -1, 12, 15, 38, -39, 8, 2, 2, -14, 9, 7, 22, 7, -14, 18, -10, 7, 14, 9, -12, 18, 0, 12, 13, 1, -7, 16, 4, -9, 25, -5, 0, 20, -12, 3, 8, 13, -6, 18, -9, 5, -14, 9, 7, 22, 7, -19, 19, -12, 30, -12, 19, 10, -16, 0, 14, 16};
    private static int keyOffset = 175;
    private Button buyButton;
    private View container;
    /**
     * After onCreate this holds 3 or 5 entries, and the last is always the all-features page.
     * updateColors reads index + 1, so the last index never has a next page.
     */
    private List<PremiumPage> pages = new ArrayList<PremiumPage>();
	/**
	 * Pager index whose colors are the start of the two animators. It is moved by onPageScrolled
	 * and onFinished and saved across recreation.
	 */
	private int currentPage = 0;
	private ObjectAnimator titleColorAnimator;
	private ValueAnimator backgroundAnimator;
	/**
	 * featureIndex is the entry position from the arguments and does not change afterwards.
	 * productIndex starts equal to it and then follows the selected page's own position (0–4),
	 * which is used for the buy analytics label.
	 */
	private int featureIndex;
    private int productIndex;

	ProgressContainer progressIndicator;
	ActivationController purchaseFlow;

	/**
	 * The activity uses this simple class name to find the restored instance.
	 */
	public static final String TAG = PremiumWizardFragment.class.getSimpleName();

	public static PremiumWizardFragment newInstance(int position) {
		PremiumWizardFragment fragment = new PremiumWizardFragment();
		Bundle state = new Bundle();
        byte maxLen;
		// Stored under the same decoded key that onCreate reads.
		state.putInt(
			decodeString(
				PremiumWizardFragment.encodedStrings[11],
				(maxLen = PremiumWizardFragment.encodedStrings[44]),
				maxLen | 0x11
			).intern(),
			position
		);
		fragment.setArguments(state);
		return fragment;
	}

	@Override
	public void onCreate(Bundle state) {
		super.onCreate(state);
		Bundle args = getArguments();
        byte len;
		if (args == null) {
			throw new IllegalStateException();
		}
		// getInt returns 0 when the key is absent, which would select the auto-scan page.
		featureIndex = args.getInt(
			decodeString(
				PremiumWizardFragment.encodedStrings[11],
				(len = PremiumWizardFragment.encodedStrings[44]),
				len | 0x11
			).intern()
		);

        productIndex = featureIndex;
        // featureIndex is used as a list index, so it must be below the number of pages
        // createPages returns: 2 without phone support, 4 with it. A larger value throws from
        // moveToFront.
        for (PremiumPage page : PageOrder.createPages(featureIndex)) {
            pages.add(page);
        }
        // Added after the reordering, so the all-features page always stays last and is never
        // moved to the front.
        pages.add(createPremiumAllPage());
        // Logs that the wizard was opened for the entry feature.
        GA.難經本義(PremiumFreeModeMapper.getFreeModeAction(featureIndex), GA.PremiumIconsFreeModeLabels.ReadShortDescription);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        View root = inflater.inflate(R.layout.fragment_premium_features_wizard, container, false);
        progressIndicator = (ProgressContainer) root.findViewById(R.id.progress_container);
        buyButton = (Button) root.findViewById(R.id.get_premium);
        buyButton.setOnClickListener(this);
        this.container = root.findViewById(R.id.container);
        ViewPager pager = (ViewPager) root.findViewById(R.id.steps_pager);
        pager.setAdapter(new FeaturesPagerAdapter(getFragmentManager()));
        pager.setOnPageChangeListener(this);
        CirclePageIndicator indicator = (CirclePageIndicator) root.findViewById(R.id.indicator);
        indicator.setViewPager(pager);
        return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Created here rather than in onCreate because it needs the activity and the buyButton
		// inflated in onCreateView.
		purchaseFlow = new ActivationController(getActivity(), buyButton, this);

		// Reads the same keys that onSaveInstanceState writes, then restores the page and the
		// loading spinner state.
		if (savedInstanceState != null) {
			currentPage = savedInstanceState
				.getInt(decodeString(
					PremiumWizardFragment.encodedStrings[11],
					60,
					PremiumWizardFragment.encodedStrings[55]
				).intern());
			progressIndicator.setLoading(savedInstanceState.getBoolean(
                                                                    decodeString(
                                                                            PremiumWizardFragment.encodedStrings[11],
                                                                            -(PremiumWizardFragment.encodedStrings[3]),
                                                                            PremiumWizardFragment.encodedStrings[44]
                                                                    ).intern()));
			purchaseFlow.removePremiumListener(this);
		}

		// Creates or retargets the animators before any scroll callback. onPageScrolled calls them
		// without a null check whenever currentPage equals the scrolled position.
		updateColors(currentPage);

		// The container and the status bar start in the colors of the page after currentPage,
		// which is the target end of the animators.
		PremiumPage nextPage = pages.get(currentPage + 1);
		container.setBackgroundResource(nextPage.getBackgroundColor());
		ViewUtils2.setStatusBarColor2(getActivity(), ColorUtils.resolveColor(getActivity(), nextPage.getDarkColor()));

		// This local shadows the currentPage field; the field is read explicitly through this.
		PremiumPage currentPage = this.pages.get(this.currentPage);
		progressIndicator.setProgressTint(currentPage.getDarkColor());
        buyButton.setTextColor(ColorUtils.resolveColor(getActivity(), currentPage.getAccentColor()));
	}

	@Override
	public void onPause() {
		super.onPause();

		if (purchaseFlow.isActionBusy(1001)) {
			purchaseFlow.setIndex(1001);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results are handled, and only request code 6 is passed to the
		// controller. Every other code is ignored.
		if (resultCode != Activity.RESULT_OK)
			return;
		switch (requestCode) {
			case 6 :
				purchaseFlow.handleRenewalResult(data);
				break;
		}
	}

	@Override
	public void onStop() {
		// While ActivationHelper reports activity, the fragment is retained across recreation, so
		// the controller and its state outlive the activity. This must be set before super.onStop.
		if (ActivationHelper.isActive()) {
			setRetainInstance(true);
		}
		super.onStop();
	}

	@Override
	public void onSaveInstanceState(Bundle state) {
		super.onSaveInstanceState(state);
		state.putInt(
			decodeString(
				PremiumWizardFragment.encodedStrings[11],
				60,
				PremiumWizardFragment.encodedStrings[55]
			).intern(),
			currentPage
		);
		state.putBoolean(
			decodeString(
				PremiumWizardFragment.encodedStrings[11],
				-(PremiumWizardFragment.encodedStrings[3]),
				PremiumWizardFragment.encodedStrings[44]
			).intern(),
			progressIndicator.isLoading()
		);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// While dragging from currentPage toward the next page, positionOffset 0..1 maps to play
		// time 0..100 ms of the 100 ms animators. For example, an offset of 0.25 seeks to 25 ms,
		// and the accelerate interpolator makes the blend non-linear. Any other position retargets
		// the animators to start there, except the last page, which has no next page to blend to.
		if (currentPage == position) {
			titleColorAnimator.setCurrentPlayTime((long) (positionOffset * 100));
			backgroundAnimator.setCurrentPlayTime((long) (positionOffset * 100));
		} else if (position != pages.size() - 1) {
			updateColors(position);
			currentPage = position;
		}
	}

	@Override
	public void onPageSelected(int position) {
		PremiumPage page = pages.get(position);
        // productIndex becomes the page's own position, not the pager index. For example,
        // selecting pager index 0 when it holds the privacy page sets productIndex to 3.
        productIndex = page.getPosition();
        progressIndicator.setProgressTint(page.getDarkColor());
        buyButton.setTextColor(ColorUtils.resolveColor(getActivity(), page.getAccentColor()));
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onActivated() {
		// The controller's activation callback turns the loading indicator on.
		progressIndicator.setLoading(true);
	}

	private void finishActivity() {
		// Callbacks can arrive after detach, when getActivity returns null; in that case nothing
		// is finished.
		Activity activity = getActivity();
		if (activity != null) {
			activity.finish();
		}
	}

	@Override
	public void onRenewalNeeded() {
		finishActivity();
	}

	@Override
	public void onDismiss() {
		finishActivity();
	}

	@Override
	public void onActionRequested(int action) {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.get_premium:
                startPurchase();
                break;

        }
    }

    @Override
	public void onFinished() {
		Activity activity = getActivity();
		if (activity == null)
			return;

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				currentPage++;
				PremiumPage page = pages.get(currentPage);

                updateColors(productIndex);

				Resources resources = getResources();

                productIndex = page.getPosition();
				container.setBackgroundResource(page.getBackgroundColor());
                //Activity checked above
				ViewUtils2.setStatusBarColor2(getActivity(),
                        resources.getColor(page.getDarkColor()));
                progressIndicator.setProgressTint(page.getDarkColor());
                buyButton.setTextColor(ColorUtils.resolveColor(getActivity(), page.getAccentColor()));
			}
		});
	}

    public void trackLabel(GA.PremiumIconsFreeModeLabels source) {
        // The controller is notified first. Analytics pairs the entry feature with the label
        // supplied by the requesting view.
        purchaseFlow.onTryNowClicked();
        GA.難經本義(PremiumFreeModeMapper.getFreeModeAction(featureIndex), source);
    }

    public void onBuy() {
        // When PhoneCapability.isEnabled is false, the purchase wizard is not opened and a
        // settings screen is opened with code 17 instead. Analytics always uses the currently
        // selected page's position.
        if (PhoneCapability.isEnabled())
            purchaseFlow.openWizard();
        else
            SettingTabs.openSearch(getActivity(), 17);
        GA.難經本義(PremiumFreeModeMapper.getFreeModeAction(productIndex), GA.PremiumIconsFreeModeLabels.BuyFromMoreInfo);
    }

    private void updateColors(int page) {

        // Needs both page and page + 1, so a list of fewer than two pages is skipped. Callers must
        // not pass the last index.
        if (pages.size() <= 1) return;

			PremiumPage premiumPage = pages.get(page);

			PremiumPage nextPage = pages.get(page + 1);
            Resources resources = getResources();

			// The animators are created once and then only retargeted with setIntValues using
			// resolved colors. onPageScrolled therefore keeps scrubbing the same instances. The
			// first animator blends background colors on the container; the second blends dark
			// colors and reports through AnimatedValueListener.
			if (titleColorAnimator == null) {
				titleColorAnimator = createColorAnimator(resources, container,
						premiumPage.getBackgroundColor(), nextPage.getBackgroundColor());
			} else {
				titleColorAnimator.setIntValues(resources.getColor(premiumPage.getBackgroundColor()),
						resources.getColor(nextPage.getBackgroundColor()));
			}

			if (backgroundAnimator == null) {
				backgroundAnimator = createBackgroundAnimator(resources, premiumPage.getDarkColor(),
						nextPage.getDarkColor());
			} else {
				backgroundAnimator.setIntValues(resources.getColor(premiumPage.getDarkColor()),
						resources.getColor(nextPage.getDarkColor()));
			}
    }

	private void startPurchase() {
        // The controller starts the purchase with this fragment as its listener. The analytics
        // label comes from the selected page's position.
        purchaseFlow.requestPremiumFeature(this);
        GA.難經本義(PremiumFreeModeMapper.getFreeModeAction(featureIndex), PremiumFreeModeMapper.getBuyFromLabel(productIndex));
	}

    private static PremiumPage createSafeBrowserPage() {
        PremiumPage page = new PremiumPage();

        // setPosition is each page's identity for productIndex and analytics. Auto scan, safe
        // browser, anti-phishing and privacy use 0–3, matching their order in createPages, and the
        // all-features page uses 4.
        page.setImage(R.drawable.banner_web_safe)
                .setTitle(R.string.str_premium_wizard_safe_browser_title)
                .setBackgroundColor(R.color.kis_wizard_safe_browser)
                .setDarkColor(R.color.kis_wizard_safe_browser_dark)
                .setTextColor(android.R.color.white)
                .setMessage(R.string.str_premium_wizard_safe_browser_message)
                .setFeatureTitle(R.string.str_feature_safe_browser_title)
                .setFeatureMessage(R.string.str_feature_safe_browser_message)
                .setPosition(1)
                .setAccentColor(R.color.kis_wizard_safe_browser);
        return page;
    }

    private static PremiumPage createPrivacyPage() {
        PremiumPage page = new PremiumPage();

        page.setImage(R.drawable.banner_hide_contacts)
                .setTitle(R.string.str_premium_wizard_privacy_protection_title)
                .setBackgroundColor(R.color.kis_wizard_privacy)
                .setDarkColor(R.color.kis_wizard_privacy_dark)
                .setTextColor(android.R.color.white)
                .setMessage(R.string.str_premium_wizard_privacy_protection_message)
                .setFeatureTitle(R.string.str_feature_privacy_protection_title)
                .setFeatureMessage(R.string.str_feature_privacy_protection_message)
                .setPosition(3)
                .setAccentColor(R.color.kis_wizard_privacy);
        return page;
    }

    private static PremiumPage createAutoScanPage() {
        PremiumPage page = new PremiumPage();

        page.setImage(R.drawable.banner_auto_mode)
                .setTitle(R.string.str_premium_wizard_automatic_scan_title)
                .setBackgroundColor(R.color.kis_wizard_autoscan)
                .setDarkColor(R.color.kis_wizard_autoscan_dark)
                .setTextColor(android.R.color.white)
                .setMessage(R.string.str_premium_wizard_automatic_scan_message)
                .setFeatureTitle(R.string.str_feature_automatic_scan_title)
                .setFeatureMessage(R.string.str_feature_automatic_scan_message)
                .setPosition(0)
                .setAccentColor(R.color.kis_wizard_autoscan);
        return page;
    }

    private static PremiumPage createAntiPhishingPage() {
        PremiumPage page = new PremiumPage();

        page.setImage(R.drawable.banner_secure_text)
                .setTitle(R.string.str_premium_wizard_antiphishing_title)
                .setBackgroundColor(R.color.kis_wizard_antiphishing)
                .setDarkColor(R.color.kis_wizard_antiphishing_dark)
                .setTextColor(android.R.color.white)
                .setMessage(R.string.str_premium_wizard_antiphishing_message)
                .setFeatureTitle(R.string.str_feature_antiphishing_title)
                .setFeatureMessage(R.string.str_feature_antiphishing_message)
                .setPosition(2)
                .setAccentColor(R.color.kis_wizard_antiphishing);
        return page;
    }

    private static PremiumPage createPremiumAllPage() {
        PremiumPage page = new PremiumPage();

        // Sets no feature title or message and hides the description, so PremiumFeatureFragment
        // never offers a description dialog for this page.
        page.setImage(R.drawable.banner_premium)
                .setTitle(R.string.str_premium_all_title)
                .setBackgroundColor(R.color.kis_yellow)
                .setDarkColor(R.color.kis_yellow_dark)
                .setTextColor(R.color.kis_text)
                .setMessage(R.string.str_premium_all_message)
                .setPosition(4)
                .setHideDescription(true)
                .setAccentColor(R.color.kis_text);
        return page;
    }

    /**
	 * Animator for a color transition of the given view.
	 */
	private static ObjectAnimator createColorAnimator(Resources resources, View view, int color1,
                                                      int color2) {
        ObjectAnimator animator;
        byte b = PremiumWizardFragment.encodedStrings[44];
        // Animates a property named by a decoded string on the given view, using ArgbEvaluator to
        // blend the two resolved colors. The 100 ms duration matches the offset * 100 scale in
        // onPageScrolled.
        animator = ObjectAnimator.ofObject(view,
				decodeString(b, b | 0x2f, PremiumWizardFragment.encodedStrings[70]).intern(),
				new ArgbEvaluator(),
				resources.getColor(color1), resources.getColor(color2));
		animator.setInterpolator(new AccelerateInterpolator());
		animator.setDuration(100);
        return animator;
	}

	/**
	 * Not static, because the update listener receives this fragment.
	 */
	private ValueAnimator createBackgroundAnimator(Resources resources, int color1, int color2) {
        ValueAnimator animator;
        animator = ValueAnimator.ofInt(resources.getColor(color1), resources.getColor(color2));
		animator.setEvaluator(new ArgbEvaluator());
		animator.setInterpolator(new AccelerateInterpolator());
		animator.setDuration(100);
		animator.addUpdateListener(new AnimatedValueListener(this));
        return animator;
	}

	// Decodes an obfuscated string from encodedStrings.
	private static String decodeString(int start, int maxLen, int offset) {
        byte[] data;
		// Builds 34 - offset bytes. The first byte is start * 3 + 98, and each later byte is the
		// previous one minus data[delta] plus 5, reading from index 64 - maxLen onward. For
		// example, an offset of 20 gives 14 bytes. String(byte[], 0) makes each byte a char with a
		// zero high byte.
		int key = start * 3 + 98;
        int destIndex = 0;
        int delta = 63 - maxLen;
        data = PremiumWizardFragment.encodedStrings;
        int length = 34 - offset;
        byte[] retData = new byte[length];
        int maxIndex = length - 1;
        if (data == null) {
            key = maxIndex + -delta + 5;
		}
		while (true) {
			delta++;
			retData[destIndex] = (byte) key;
			if (destIndex++ == maxIndex) {
				return new String(retData, 0);
			}
			key += -data[delta] + 5;
		}
	}

	/**
	 * Inner class reading the outer pages list. Every page fragment receives featureIndex, the
	 * entry feature, as its position argument, not the page's own position.
	 */
	class FeaturesPagerAdapter extends FragmentPagerAdapter {

		public FeaturesPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			PremiumPage page = pages.get(position);
			return Fragment.instantiate(getActivity(),
				PremiumFeatureFragment.class.getName(),
				PremiumFeatureFragment.newArguments(page, featureIndex));
		}

		@Override
		public int getCount() {
			return pages.size();
		}
	}

	static class PageOrder {

    /**
     * Auto scan and safe browser are always present. Anti-phishing and privacy are added only when
     * PhoneCapability.hasPhone is true, giving 2 or 4 pages in position order 0–3.
     */
    public static List<PremiumPage> createPages(int initial) {
			List<PremiumPage> array = new ArrayList<PremiumPage>();
			array.add(createAutoScanPage());
			array.add(createSafeBrowserPage());
			if (PhoneCapability.hasPhone()) {
				array.add(createAntiPhishingPage());
				array.add(createPrivacyPage());
			}
			moveToFront(array, initial);
			return array;

        }

		private static void moveToFront(List<PremiumPage> list, int index) {
			// Removes the entry and reinserts it at the head, so the other pages keep their
			// relative order. For example, index 2 turns [auto, safe, phishing, privacy] into
			// [phishing, auto, safe, privacy]. An index at or beyond the size throws
			// IndexOutOfBoundsException.
			list.add(0, list.remove(index));
		}
	}
}

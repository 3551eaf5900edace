/*
 * Runs the main menu screen: a grid of feature buttons under a status bubble, and a side bar owned
 * by the activity that slides open to show more rows. buildButtons recreates the grid from
 * menuButtons in a fixed order and records each shown view in sentry, so the scanning and idle
 * setters can restyle it later. Handlers registered on the app bus in onCreate, and removed in
 * onDestroy, rebuild the grid, refresh the status text or update two flags. menuOpen follows the
 * service scan state and scanInProgress follows the bases-update state. Slide callbacks drive
 * colours, alpha and arrow rotation, and confirm dialogs report back through onDialogResult.
 */
package app.core;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrarex.components.views.ScreenOrientation;
import com.dorrarex.components.views.sidebar.OnSlideListener;
import com.dorrarex.components.views.sidebar.SideBarLayout;
import com.norsavia.NorsaVia;
import com.evvania.UiEventType;
import com.evvania.antivirus.AntivirusEventType;
import com.evvania.licensing.LicenseEventType;
import com.evvania.menu.KisMenuButton;
import com.evvania.model.StatusData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public final class MainMenuFragment extends Fragment implements ConfirmDialogs.ConfirmResultListener {
    /**
     * Table of signed deltas read by the outer decodeString: each entry after the start index
     * adjusts the previous output byte.
     */
    private static final byte[] encodedStrings = {40, 110, -93, -21, 31, 11, -37, 25, 10, 8, -46, 45, -16, 7, 7, -7, 10, 7,
            32, 19, -13, 15, -29, 28, -11, -2, 20, -14, -17, 34, -18, 20, -14, -33, 38, -6, 14, -6, -1, 0};
    private static int maxPulseCount = 198;
    private static float openRotationDegrees = 180.0F;
    /**
     * Wraps the shared app bus so that every handler registered in onCreate can be removed
     * together by unregisterAll in onDestroy.
     */
    private final ListenerGroup eventBus = new ListenerGroup(AppContext.getEventBus());
    ImageView arrowImage;
    private final ScanMenuButton beFree = new ScanMenuButton(this);
    private final UpdateMenuButton beSpam = new UpdateMenuButton(this);
    private final SafeBrowserMenuButton beSecure = new SafeBrowserMenuButton(this);
    private final PrivacyProtectionMenuButton beTip = new PrivacyProtectionMenuButton(this);
    private final KisMenuButton botherFree = new CallSmsStatusMenuButton(this);
    private final KisMenuButton botherSpam = new AntiTheftPortalMenuButton(this);
    private final KisMenuButton bothertip = new SettingsMenuButton(this);
    private final KisMenuButton buyMe = new SmsAntiphishingMenuButton(this);
    private final KisMenuButton callDetail = new AutomaticScanMenuButton(this);
    /**
     * Blank filler button. It is not in menuButtons; buildButtons adds it only to pad an
     * incomplete last row.
     */
    private final EmptyMenuButton callSecure = new EmptyMenuButton(this);
    private ImageView foldExpandImage;
    private final Collection<KisMenuButton> menuButtons = new ArrayList(10);
    /**
     * Follows the service scan state: set on Running and cleared on Finished. The side bar does
     * not change it, and setMenuOpen changes only appearance.
     */
    private boolean menuOpen = false;
    /**
     * Follows the bases-update state. It is set on Running by pauseScanning, and cleared on
     * Stopped or from the out-of-memory dialog through resumeScanning.
     */
    private boolean scanInProgress = false;
    /**
     * Maps each button currently in the grid to its inflated view. It is cleared and refilled on
     * every rebuild, so lookups return null for buttons that are not shown.
     */
    private final Map<KisMenuButton, View> sentry = new HashMap();
    SideBarLayout sideBar;
    /**
     * When true, the next updateStatusText sends a status report. It starts true, so the first
     * update always reports.
     */
    private boolean statusReportNeeded = true;
    private TextView shieldLabel;
    /**
     * Bubble content and shadow views, found in onViewCreated; setBubbleAlpha fades both
     * backgrounds together.
     */
    private View withoutBeUpdate;
    private View withoutBeUpgrade;

    /**
     * Refreshes the status text on any add, remove, change or full update of issues; other issue
     * event types are ignored.
     */
    class ProtectionListListener implements EventHandler<IssueEvent> {
        private ProtectionListListener() {
        }

        @Override
        public void handle(IssueEvent p) {
            switch (p.getEventType()) {
                case Changed:
                case Removed:
                case Added:
                case UpdatedAll:
                    MainMenuFragment.this.updateStatusText();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Rebuilds the grid on StateChanged, which re-runs each button's isAvailable check; other
     * license events are ignored.
     */
    class LicenseChangeListener implements EventHandler<LicenseStateEvent> {
        private LicenseChangeListener() {
        }

        @Override
        public void handle(LicenseStateEvent p) {
            if (p.getEventType() == LicenseEventType.StateChanged) {
                MainMenuFragment.this.refreshMenu();
            }
        }
    }

    /**
     * Rebuilds the grid after every scan-complete event, whatever it contains.
     */
    class ScanCompleteListener implements EventHandler<ScanCompleteEvent> {
        private ScanCompleteListener() {
        }

        @Override
        public void handle(ScanCompleteEvent p) {
            MainMenuFragment.this.refreshMenu();
        }
    }

    /**
     * Sends the bases-update state to the scanInProgress handling and the service scan state to
     * the menuOpen handling; other antivirus events are ignored.
     */
    final class AntivirusEventListener implements EventHandler<AntivirusEventResult> {
        private AntivirusEventListener() {
        }

        @Override
        public void handle(AntivirusEventResult p) {
            switch (p.getEventType()) {
                case BasesUpdateStateChanged:
                    MainMenuFragment.this.onBasesUpdateState(p.getBasesUpdateState());
                    break;
                case ServiceStateChanged:
                    MainMenuFragment.this.onScanEvent(p.getServiceState());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Slide listener that drives the label colour, bubble colour, bubble alpha and fold-arrow
     * rotation from the slide offset. It must be created after onViewCreated has found
     * shieldLabel, because its constructor builds an animator on that view.
     */
    class PrivacyControlsFragment implements OnSlideListener {
        final MainMenuFragment menu = MainMenuFragment.this;
        /**
         * Shadows the outer table inside this class, so the inner decodeString reads these 12
         * entries.
         */
        private static final byte[] encodedStrings = {50, 9, 100, -86, -13, 21, -2, -47, 46, -1, 5, 5};
        private static int pitchLimit = 52;
        private ObjectAnimator colorAnimator;
        private ValueAnimator valueAnimator;

        /**
         * Both animators last 100 ms and are never started. onSlideOffsetChanged seeks them
         * instead, so the play time equals the slide offset.
         */
        public PrivacyControlsFragment() {
            initTextAnimator();
            initBackgroundAnimator();
        }

        @Override
        public void onSlideEnabledChanged(boolean slideEnabled) {
            MainMenuFragment.this.setMenuOpen(slideEnabled);
        }

        @Override
        public void onSlideStateChanged(boolean slideState) {
            MainMenuFragment.this.updateBubbleBackground(slideState);
        }

        @Override
        public void onSlideOffsetChanged(int slideOffset, boolean isSlidingCompletely) {
            // When not sliding completely the offset is mirrored, so a slideOffset of 30 gives 70.
            // Seeking to that time picks the matching point between white and the title colour.
            int offset;
            if (isSlidingCompletely) {
                offset = slideOffset;
            } else {
                offset = 100 - slideOffset;
            }
            if (this.colorAnimator != null) {
                this.colorAnimator.setCurrentPlayTime((long) offset);
            }
            if (this.valueAnimator != null) {
                this.valueAnimator.setCurrentPlayTime((long) offset);
            }
            setRotationForProgress(slideOffset, isSlidingCompletely);
            MainMenuFragment.this.setBubbleAlpha(isSlidingCompletely ? slideOffset : 100 - slideOffset);
        }

        /**
         * Maps the offset linearly onto 0..openRotationDegrees at 1.8 degrees per unit, mirrored
         * to 100 - offset when not sliding completely. For example, 50 gives 90 degrees; the cast
         * truncates to whole degrees.
         */
        private void setRotationForProgress(int offset, boolean isSlidingCompletely) {
            int rotation;
            float angle = MainMenuFragment.openRotationDegrees / 100.0f;
            if (isSlidingCompletely) {
                rotation = (int) (((float) offset) * angle);
            } else {
                rotation = (int) (((float) (100 - offset)) * angle);
            }
            MainMenuFragment.this.foldExpandImage.setRotation((float) rotation);
        }

        private void initTextAnimator() {
            Resources res = MainMenuFragment.this.getResources();
            TextView textView = MainMenuFragment.this.shieldLabel;
            int seed = encodedStrings[9] + 1;
            // Animates the label's text colour through a property name built by decodeString.
            // ArgbEvaluator blends alpha, red, green and blue separately instead of as one
            // integer.
            this.colorAnimator = ObjectAnimator.ofObject(textView, decodeString(seed, seed, seed).intern(), new ArgbEvaluator(),
                    Integer.valueOf(res.getColor(android.R.color.white)),
                    Integer.valueOf(res.getColor(com.evvania.hero.R.color.kis_text_title)));
            this.colorAnimator.setInterpolator(new AccelerateInterpolator());
            this.colorAnimator.setDuration(100);
        }

        private void initBackgroundAnimator() {
            Resources res = MainMenuFragment.this.getResources();
            // Uses the same white-to-title range as the text animator, but as an unbound
            // ValueAnimator whose frames are applied only through its update listener.
            this.valueAnimator = new ValueAnimator();
            this.valueAnimator.setIntValues(res.getColor(android.R.color.white), res.getColor(com.evvania.hero.R.color.kis_text_title));
            this.valueAnimator.setEvaluator(new ArgbEvaluator());
            this.valueAnimator.setInterpolator(new AccelerateInterpolator());
            this.valueAnimator.setDuration(100);
            // Each frame's interpolated colour is handed to TintAnimationListener.
            this.valueAnimator.addUpdateListener(new TintAnimationListener(this));
        }

        // Decodes an obfuscated string from encodedStrings.
        private static String decodeString(int indexSeed, int lengthSeed, int valueSeed) {
            // Produces lengthSeed*2 + 9 bytes. The first byte is 116 - valueSeed*4, and each next
            // byte adds data[index] - 2, walking the table from indexSeed*2 + 4. index + length -
            // 2 must stay below 12, or the array read throws.
            int pos = 0;
            int value = 116 - valueSeed * 4;
            byte[] data = encodedStrings;
            int index = indexSeed * 2 + 4;
            int length = lengthSeed * 2 + 9;
            byte[] out = new byte[length];
            int last = length - 1;
            if (data == null) {
                value = value + index - 2;
                index++;
            }
            while (true) {
                out[pos] = (byte) value;
                if (pos == last) {
                    // new String(bytes, 0) gives each char the byte's unsigned value, so no
                    // charset is involved.
                    return new String(out, 0);
                }
                pos++;
                value = value + data[index] - 2;
                index++;
            }
        }
    }

    /**
     * The order of insertion here is the display order in the grid. callSecure is not added and
     * only appears as filler.
     */
    public MainMenuFragment() {
        this.menuButtons.add(this.beFree);
        this.menuButtons.add(this.beSpam);
        this.menuButtons.add(this.callDetail);
        this.menuButtons.add(this.botherFree);
        this.menuButtons.add(this.botherSpam);
        this.menuButtons.add(this.buyMe);
        this.menuButtons.add(this.beSecure);
        this.menuButtons.add(this.beTip);
        this.menuButtons.add(this.bothertip);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each handler is wrapped by MainThreadDispatcher.of together with this fragment before it
        // is registered; all four are removed in onDestroy.
        this.eventBus.register(AntivirusEventResult.class, MainThreadDispatcher.of(this, new AntivirusEventListener()));
        this.eventBus.register(IssueEvent.class, MainThreadDispatcher.of(this, new ProtectionListListener()));
        this.eventBus.register(LicenseStateEvent.class, MainThreadDispatcher.of(this, new LicenseChangeListener()));
        this.eventBus.register(ScanCompleteEvent.class, MainThreadDispatcher.of(this, new ScanCompleteListener()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(com.evvania.hero.R.layout.kis_fragment_menu, container, false);
        // -1 is 0xFFFFFFFF, which is opaque white.
        ColorUtils.setBackground(v.findViewById(com.evvania.hero.R.id.menu_container), new ColorDrawable(-1));
        ScreenOrientation orientation = ViewUtils.getScreenOrientation(getActivity());
        // The grid is built before the fold image is sized, so computeButtonHeight also sees the
        // new button views' heights.
        buildButtons(inflater, v);
        View bubble = v.findViewById(com.evvania.hero.R.id.menu_bubble);
        View content = bubble.findViewById(com.evvania.hero.R.id.menu_bubble_content);
        View shadow = bubble.findViewById(com.evvania.hero.R.id.menu_bubble_shadow);
        // Content height is 13% of the longer screen side in portrait and 10% in landscape; a 1280
        // px side gives about 166 or 128 px.
        if (orientation.isVertical()) {
            if (ScreenUtils.isTablet()) {
                content.getLayoutParams().height = ViewUtils.getFractionOfMaxSide(getActivity(), 0.13f);
            } else {
                content.getLayoutParams().height = ViewUtils.getFractionOfMaxSide(getActivity(), 0.13f);
            }
        } else if (ScreenUtils.isTablet()) {
            content.getLayoutParams().height = ViewUtils.getFractionOfMaxSide(getActivity(), 0.1f);
        } else {
            content.getLayoutParams().height = ViewUtils.getFractionOfMaxSide(getActivity(), 0.1f);
        }
        // The shadow is a fixed 14 px strip under the content. The bubble is sized to hold both,
        // and the same 14 px is added to the side-bar ledge below.
        shadow.getLayoutParams().height = 14;
        bubble.getLayoutParams().height = content.getLayoutParams().height + 14;
        int buttonHeight = computeButtonHeight();
        if (ScreenUtils.isTablet()) {
            layoutFoldImage(buttonHeight, 0.03f, v);
        } else {
            layoutFoldImage(buttonHeight, 0.04f, v);
        }
        // The side bar lives in the activity layout, not in this fragment's view, so it may be
        // absent; every later use checks it for null.
        this.sideBar = (SideBarLayout) getActivity().findViewById(com.evvania.hero.R.id.menu_sidebar);
        if (this.sideBar != null) {
            float sideBarProportion;
            // The ledge is 29% of the longer side on small portrait screens, 28% on other portrait
            // screens and 25% in landscape, plus the 14 px shadow.
            if (orientation.isVertical()) {
                if (ScreenUtils.isSmallScreen()) {
                    sideBarProportion = 0.29f;
                } else {
                    sideBarProportion = 0.28f;
                }
            } else if (ScreenUtils.isTablet()) {
                sideBarProportion = 0.25f;
            } else {
                sideBarProportion = 0.25f;
            }
            this.sideBar.setSlidingViewLedge(ViewUtils.getFractionOfMaxSide(getActivity(), sideBarProportion) + 14);
        }
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View expandButtonsView = view.findViewById(com.evvania.hero.R.id.menu_expand_buttons_view);
        expandButtonsView.setOnClickListener(new MenuExpandClickListener(this));
        this.shieldLabel = (TextView) view.findViewById(com.evvania.hero.R.id.shield_label_textview);
        this.arrowImage = (ImageView) view.findViewById(com.evvania.hero.R.id.arrow);
        this.foldExpandImage = (ImageView) view.findViewById(com.evvania.hero.R.id.menu_fold_expand_imageview);
        View bubble = view.findViewById(com.evvania.hero.R.id.menu_bubble);
        this.withoutBeUpdate = bubble.findViewById(com.evvania.hero.R.id.menu_bubble_content);
        this.withoutBeUpgrade = bubble.findViewById(com.evvania.hero.R.id.menu_bubble_shadow);
        bubble.setOnClickListener(new StatusesClickListener(this));
        // The slide listener is created late because its constructor reads shieldLabel and
        // resources. syncSideBarState then applies the side bar's current open state to the label,
        // arrow and bubble.
        if (this.sideBar != null) {
            this.sideBar.setOnSlideListener(new PrivacyControlsFragment());
        }
        syncSideBarState();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshMenu();
        // Both flags are reset before the service state is replayed, so beginOpen and
        // onSlideChanged start from a known closed, idle state.
        this.menuOpen = false;
        this.scanInProgress = false;
        if (NorsaVia.isInitialized()) {
            onScanEvent(AppContext.getEventHandler().getState());
            // The log tag and message are built at run time by decodeString from table entries.
            int tagSeed = -encodedStrings[38];
            String tag = decodeString(tagSeed, tagSeed, encodedStrings[39]).intern();
            byte messageSeed = encodedStrings[39];
            Log.d(tag, decodeString(messageSeed, messageSeed, -encodedStrings[38]).intern());
            // This event type is the one AntivirusEventListener routes to onBasesUpdateState, so
            // scanInProgress is derived again from the current database state.
            AppContext.getEventBus().publish(AntivirusEventType.BasesUpdateStateChanged.newEvent(
                    AppContext.getEventHandler().getDatabaseState()));
        }
        // The status text is updated last, after both flags have been re-derived.
        updateStatusText();
    }

    @Override
    public void onDestroy() {
        // Handlers are unregistered before super.onDestroy, so no event reaches a destroyed
        // fragment through this group.
        this.eventBus.unregisterAll();
        super.onDestroy();
    }

    /**
     * Does nothing before the view exists or after the fragment is detached, when getView or
     * getActivity return null.
     */
    private void refreshMenu() {
        View view = getView();
        Activity activity = getActivity();
        if (view != null && activity != null) {
            buildButtons(LayoutInflater.from(activity), view);
        }
    }

    /**
     * Sizes the grid and then recreates every visible button. Portrait fits three per row: each
     * button is 30% of the screen width once more than 3 are visible, otherwise width divided by
     * count. Landscape fits five, at 18% once more than 5 are visible. computeButtonHeight runs
     * before clearButtons, so the old views' heights still count toward the new height.
     */
    private void buildButtons(LayoutInflater inflater, View root) {
        int columns;
        float buttonWidthFraction;
        ScreenOrientation orientation = ViewUtils.getScreenOrientation(getActivity());
        int count = countVisibleButtons();
        if (orientation.isVertical()) {
            if (count > 3) {
                buttonWidthFraction = 0.29999998f;
            } else {
                buttonWidthFraction = 1.0f / ((float) count);
            }
        } else if (count > 5) {
            buttonWidthFraction = 0.17999999f;
        } else {
            buttonWidthFraction = 1.0f / ((float) count);
        }
        int buttonWidth = ViewUtils.getFractionOfWidth(getActivity(), buttonWidthFraction);
        int buttonHeightb = computeButtonHeight();
        ViewGroup buttonContainer = (ViewGroup) root.findViewById(com.evvania.hero.R.id.menu_buttons_viewgroup);
        clearButtons(buttonContainer);
        int visibleIndex = 0;
        for (KisMenuButton button : this.menuButtons) {
            if (button.isAvailable()) {
                visibleIndex++;
                addButtonView(inflater, buttonWidth, buttonHeightb, buttonContainer, button);
            }
            // Every button except beSpam is re-enabled on each rebuild, whether it is shown or
            // not; beSpam keeps whatever state it had.
            if (button != this.beSpam) {
                button.setEnabled(true);
            }
        }
        // Example in portrait with 7 visible: remainderPadding(7, 3) = 2, and 3 < 7, so the expand
        // view is shown and one filler two buttons wide completes the last row. With 3 or fewer
        // visible, the expand view is hidden (8 is View.GONE), the side bar is locked closed and
        // no filler is added.
        int emptySlots;
        if (orientation.isVertical()) {
            emptySlots = remainderPadding(visibleIndex, 3);
            columns = 3;
        } else {
            emptySlots = remainderPadding(visibleIndex, 5);
            columns = 5;
        }
        View expandButtonsView = root.findViewById(com.evvania.hero.R.id.menu_expand_buttons_view);
        if (columns >= visibleIndex) {
            expandButtonsView.setVisibility(8);
            if (this.sideBar != null) {
                this.sideBar.setAlwaysClosed(true);
            }
            return;
        }
        expandButtonsView.setVisibility(0);
        if (this.sideBar != null) {
            this.sideBar.setAlwaysClosed(false);
        }
        if (emptySlots > 0) {
            addButtonView(inflater, buttonWidth * emptySlots, buttonHeightb, buttonContainer, this.callSecure);
        }
    }

    /**
     * Counts with the same isAvailable test as the build loop, so the widths match the number of
     * views added as long as availability does not change between the two passes.
     */
    private int countVisibleButtons() {
        int count = 0;
        for (KisMenuButton button : this.menuButtons) {
            if (button.isAvailable()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Clearing the map together with the views keeps sentry limited to what is on screen.
     */
    private void clearButtons(ViewGroup container) {
        this.sentry.clear();
        container.removeAllViews();
    }

    /**
     * The view is recorded in sentry, so getButtonView and the scanning and idle setters can find
     * it.
     */
    private void addButtonView(LayoutInflater inflater, int buttonWidth, int buttonHeight, ViewGroup container, KisMenuButton button) {
        View buttonView = button.createView(getActivity(), inflater);
        this.sentry.put(button, buttonView);
        container.addView(buttonView, new ViewGroup.LayoutParams(buttonWidth, buttonHeight));
    }

    /**
     * Takes 15% of the longer side (16% on small non-tablet screens) and raises it to the tallest
     * button view currently in sentry. For example, 1280 px gives 192, raised to 200 if a shown
     * view is 200 tall.
     */
    private int computeButtonHeight() {
        int buttonHeight;
        if (ScreenUtils.isTablet()) {
            buttonHeight = ViewUtils.getFractionOfMaxSide(getActivity(), 0.15f);
        } else if (ScreenUtils.isSmallScreen()) {
            buttonHeight = ViewUtils.getFractionOfMaxSide(getActivity(), 0.16f);
        } else {
            buttonHeight = ViewUtils.getFractionOfMaxSide(getActivity(), 0.15f);
        }
        for (View buttonView : this.sentry.values()) {
            buttonHeight = Math.max(buttonHeight, buttonView.getLayoutParams().height);
        }
        return buttonHeight;
    }

    /**
     * Returns the empty slots that complete the last row: (7, 3) gives 2, (6, 3) gives 0 and (4,
     * 5) gives 1.
     */
    private static int remainderPadding(int itemCount, int maxPerRow) {
        int incomplete = itemCount % maxPerRow;
        if (incomplete != 0) {
            return maxPerRow - incomplete;
        }
        return 0;
    }

    /**
     * Sets the image height to a fraction of the longer side, and a top margin that centres it
     * against one button row: a 150 px button and a 40 px image give 75 - 20 = 55. The image's
     * layout params must be margin params.
     */
    private void layoutFoldImage(int buttonHeight, float sizeFraction, View mainMenuView) {
        View foldImage = mainMenuView.findViewById(com.evvania.hero.R.id.menu_fold_expand_imageview);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) foldImage.getLayoutParams();
        layoutParams.height = ViewUtils.getFractionOfMaxSide(getActivity(), sizeFraction);
        layoutParams.topMargin = (buttonHeight / 2) - (layoutParams.height / 2);
    }

    /**
     * Applies the side bar's current open state; when the side bar is open it also sets the title
     * colour on the label and arrow.
     */
    private void syncSideBarState() {
        if (this.sideBar != null) {
            boolean isOpened = this.sideBar.isOpened();
            setMenuOpen(isOpened);
            if (isOpened) {
                int color = getResources().getColor(com.evvania.hero.R.color.kis_text_title);
                this.shieldLabel.setTextColor(color);
                this.arrowImage.setColorFilter(color);
            }
        }
    }

    /**
     * beFree refreshes only while menuOpen is false, and beSpam only while scanInProgress is
     * false. takeIssue is called on every update, but its result is used only in the report.
     */
    private void updateStatusText() {
        String newStatusText = StatusLabels.getStatusLabel(getActivity(), this.menuOpen);
        this.shieldLabel.setText(newStatusText);
        if (!this.menuOpen) {
            this.beFree.refreshState();
        }
        if (!this.scanInProgress) {
            this.beSpam.refreshState();
        }
        Issue prevMostImportantDescription = AppContext.getNetworkMonitor().takeIssue();
        // A report is sent only on the first call or when the previous call ended with both flags
        // false. For example, after an update made while scanning, the next update is skipped even
        // if scanning has stopped.
        if (this.statusReportNeeded) {
            WearEventLogger.reportCommonData(2012, new StatusData(newStatusText,
                    prevMostImportantDescription == null ? null : prevMostImportantDescription.getType()));
        }
        this.statusReportNeeded = !this.menuOpen && !this.scanInProgress;
    }

    /**
     * Only switches to the opened background; the closed background is set by setMenuOpen.
     */
    private void updateBubbleBackground(boolean opened) {
        if (opened) {
            this.withoutBeUpdate.setBackgroundResource(AppContext.getTheme().getMenuBubbleOpenedBackgroundResId());
        }
    }

    /**
     * Maps 0..100 to an alpha of 0..255 with truncation, so 50 gives 127. Both views must have a
     * background.
     */
    private void setBubbleAlpha(int offset) {
        int alpha = (int) ((((float) offset) / 100.0f) * 255.0f);
        this.withoutBeUpdate.getBackground().setAlpha(alpha);
        this.withoutBeUpgrade.getBackground().setAlpha(alpha);
    }

    /**
     * Changes appearance only; the menuOpen field is not touched. The isAdded guard matters
     * because getResources throws when the fragment is not attached. Open uses the title colour,
     * full bubble alpha and a 180-degree arrow. Closed uses the other colour, alpha 0 and no
     * rotation. After either, every button updates its appearance.
     */
    private void setMenuOpen(boolean slideEnabled) {
        if (isAdded()) {
            if (slideEnabled) {
                this.withoutBeUpdate.setBackgroundResource(AppContext.getTheme().getMenuBubbleOpenedBackgroundResId());
                int statusTextColorRes = getResources().getColor(com.evvania.hero.R.color.kis_text_title);
                this.shieldLabel.setTextColor(statusTextColorRes);
                this.arrowImage.setColorFilter(statusTextColorRes);
                setBubbleAlpha(100);
                this.foldExpandImage.setRotation(openRotationDegrees);
            } else {
                this.withoutBeUpdate.setBackgroundResource(AppContext.getTheme().getMenuBubbleClosedBackgroundResId());
                int statusTextColorRes = getResources().getColor(17170443);
                this.shieldLabel.setTextColor(statusTextColorRes);
                this.arrowImage.setColorFilter(statusTextColorRes);
                setBubbleAlpha(0);
                this.foldExpandImage.setRotation(0.0f);
            }
            for (KisMenuButton button : this.menuButtons) {
                button.updateAppearance();
            }
        }
    }

    /**
     * Sets menuOpen and cancels beFree's scan once per transition; repeated Running events do
     * nothing.
     */
    private void beginOpen() {
        if (!this.menuOpen) {
            this.menuOpen = true;
            this.beFree.cancelScan();
        }
    }

    /**
     * Clears menuOpen and resets beFree once per transition, then always passes the scan's total
     * count to showScanError.
     */
    private void onSlideChanged(int slotIndex) {
        if (this.menuOpen) {
            this.menuOpen = false;
            this.beFree.resetState();
        }
        showScanError(slotIndex);
    }

    /**
     * Only -4 shows the out-of-memory dialog, and its close button calls resumeScanning through
     * AntiSpamConfirmListener; any other value does nothing.
     */
    private void showScanError(int scanResult) {
        if (scanResult == -4) {
            new ThemedAlertDialog.AlertDialogBuilder(getActivity())
                    .setMessage(com.evvania.hero.R.string.str_scan_out_of_memory_text)
                    .setNegativeButton(com.evvania.hero.R.string.str_scan_out_of_memory_close, new AntiSpamConfirmListener(this))
                    .create()
                    .show();
        }
    }

    /**
     * Guarded like beginOpen: only the first Running update sets the flag and cancels beSpam's
     * update.
     */
    private void pauseScanning() {
        if (!this.scanInProgress) {
            this.scanInProgress = true;
            this.beSpam.cancelUpdate();
        }
    }

    /**
     * Package-private so AntiSpamConfirmListener can call it; does nothing unless scanInProgress
     * is set.
     */
    void resumeScanning() {
        if (this.scanInProgress) {
            this.scanInProgress = false;
            this.beSpam.resetUpdate();
        }
    }

    private void onBasesUpdateState(BasesUpdateStatus scanState) {
        // States other than Running and Stopped leave scanInProgress unchanged.
        switch (scanState.getState()) {
            case Running:
                pauseScanning();
                break;
            case Stopped:
                resumeScanning();
                break;
            default:
                break;
        }
    }

    private void onScanEvent(ScanStatus scanEvent) {
        // States other than Running and Finished leave menuOpen unchanged.
        switch (scanEvent.getState()) {
            case Running:
                beginOpen();
                break;
            case Finished:
                onSlideChanged(scanEvent.getTotalCount());
                break;
            default:
                break;
        }
    }

    boolean isMenuOpen() {
        return this.menuOpen;
    }

    boolean isScanning() {
        return this.scanInProgress;
    }

    /**
     * Unchecked cast to whatever type the caller expects. It returns null for a button that is not
     * in the current grid, and a wrong V fails only at the caller's assignment.
     */
    public <V extends View> V getButtonView(KisMenuButton menuButton) {
        return (V) this.sentry.get(menuButton);
    }

    private void enableAllButtons() {
        for (KisMenuButton button : this.menuButtons) {
            button.setAvailable(true);
        }
    }

    /**
     * A true value marks every button available; the grid is not rebuilt here, so the change shows
     * at the next buildButtons.
     */
    public void setAllEnabled(boolean newState) {
        if (newState) {
            enableAllButtons();
        }
    }

    /**
     * Does nothing when the button is not shown. It swaps the label and icon for the running look
     * and spins the icon about its own centre (RELATIVE_TO_SELF at 0.5) once per second with
     * repeat count -1, which repeats forever; clearing first drops any earlier spin.
     */
    void setButtonScanning(KisMenuButton button, int scanningTextResId) {
        View buttonView = (View) this.sentry.get(button);
        if (buttonView != null) {
            buttonView.setPressed(false);
            ((TextView) buttonView.findViewById(com.evvania.hero.R.id.menu_button_text_textview)).setText(scanningTextResId);
            ImageView imageView = (ImageView) buttonView.findViewById(com.evvania.hero.R.id.menu_button_icon_imageview);
            imageView.clearAnimation();
            imageView.setImageDrawable(getResources().getDrawable(com.evvania.hero.R.drawable.kis_menu_button_scan_running));
            RotateAnimation anim = new RotateAnimation(0.0f, 360.0f, 1, 0.5f, 1, 0.5f);
            anim.setDuration(1000);
            anim.setRepeatCount(-1);
            anim.setInterpolator(new LinearInterpolator());
            imageView.startAnimation(anim);
        }
    }

    /**
     * Restores the label and icon from the button itself and stops the spin; does nothing when the
     * button is not shown.
     */
    void setButtonIdle(KisMenuButton button) {
        View buttonView = (View) this.sentry.get(button);
        if (buttonView != null) {
            buttonView.setPressed(false);
            ((TextView) buttonView.findViewById(com.evvania.hero.R.id.menu_button_text_textview)).setText(button.getLabelResId());
            ImageView imageView = (ImageView) buttonView.findViewById(com.evvania.hero.R.id.menu_button_icon_imageview);
            imageView.setImageDrawable(button.getIcon(getActivity()));
            imageView.clearAnimation();
        }
    }

    /**
     * controlId 0 is the antispam entry. On KitKat or later with confirmation required, a dialog
     * is shown and the choice returns through onDialogResult. Otherwise the wizard opens when the
     * setting value is 1 or permissions are missing, and the filter dialog opens in all other
     * cases. controlId 1 goes to PrivacyDialogHelper; other IDs are ignored.
     */
    public void onMainButtonClick(int controlId) {
        boolean isKitKat = VersionChecks.isKitKatOrLater();
        if (controlId == 0) {
            if (isKitKat && SettingsRegistry.getSeptenarySettings().isConfirmRequired()) {
                ConfirmDialogs.show(getFragmentManager(), controlId, this);
            } else if (SettingsRegistry.getOctonarySettings().getValue() == 1 || !PermissionUtils.hasPermissions(getContext(), PermissionUtils.asPermissions)) {
                openAntispamWizard();
            } else {
                openAntiSpamDialog();
            }
        } else if (controlId == 1) {
            PrivacyDialogHelper.showPrivacyDialog(this);
        }
    }

    @Override
    public void onDialogResult(int actionId, int result) {
        // Acts only when result is -1. For action 0, the wizard is chosen by the setting value
        // alone; no permission check is made here.
        if (result == -1) {
            if (actionId == 0) {
                if (SettingsRegistry.getOctonarySettings().getValue() == 1) {
                    openAntispamWizard();
                } else {
                    openAntiSpamDialog();
                }
            } else if (actionId == 1) {
                PrivacyDialogHelper.openPrivacyDialog();
            }
        }
    }

    private void openAntiSpamDialog() {
        // Passes AntiSpamButtonPressed to GA, then publishes the open-filter-dialog event for
        // handlers on the shared bus.
        com.google.android.apps.analytics.easytracking.GA.難經本義(com.google.android.apps.analytics.easytracking.GA.MainWindowActions.AntiSpamButtonPressed);
        AppContext.getEventBus().publish(UiEventType.OpenAntiSpamFilterDialog.newEvent());
    }

    private void openAntispamWizard() {
        AppContext.getEventBus().publish(UiEventType.OpenAntispamWizard.newEvent());
    }

    // Decodes an obfuscated string from encodedStrings.
    private static String decodeString(int indexSeed, int valueSeed, int lengthSeed) {
        // Produces lengthSeed*8 + 15 chars. The first is valueSeed*9 + 66, and each next one adds
        // data[index] - 1, walking from index 18 - indexSeed*14. For example, lengthSeed 1 and
        // indexSeed 1 read entries 4 to 25. The walk must stay inside the 40-entry table, or the
        // read throws.
        int length = lengthSeed * 8 + 15;
        int value = valueSeed * 9 + 66;
        int index = 18 - indexSeed * 14;
        int pos = 0;
        byte[] data = encodedStrings;
        byte[] out = new byte[length];
        if (data == null) {
            value = value + index++ - 1;
        }
        while (true) {
            out[pos++] = (byte) value;
            if (pos == length) {
                return new String(out, 0);
            }
            byte delta = data[index];
            index++;
            value = value + delta - 1;
        }
    }
}

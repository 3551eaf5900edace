/*
 * Adapts an ActionToolbar to the DecorToolbar interface. It keeps title, subtitle, logos,
 * navigation icon and description, and a custom view, and pushes each into the toolbar only while
 * its displayOptions bit is set: 1 prefers the user logo, 2 shows a logo, 4 shows navigation, 8
 * shows title and subtitle, 16 shows the custom view. Setters store state and call an update
 * method, and setDisplayOptions reapplies whatever changed bits control, so stored values appear
 * once their bit turns on. The constructor fills state either from ActionBar theme attributes or
 * from defaults.
 */
package app.core;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.appcompat.R;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

public class ToolbarWrapper implements DecorToolbar {
  /**
   * Table of deltas that decodeString walks to build its characters.
   */
  private static final byte[] keyBytes = {43, -6, 41, 95, -29, -2, 1, 8, -1, -19, 25, -20, 3, -5, 0, -17, 27, -29, 15, -17, -2, 9, -15, -36, 1, 6, -13, 11, -16, -2, 81, -70, -7, -12, 1, 2, 9, -26, 87, -87, 5, -7, -4, 3, -2, -1, -5, -4, 13, -1};
  private static int seed = 91;
  /**
   * Attached to the toolbar only while bit 16 is set.
   */
  private View customView;
  /**
   * Set by setIcon; used as the logo when bit 1 is off or no user logo exists.
   */
  private Drawable defaultLogo;
  /**
   * Fallback used by updateNavigationIcon when navIcon is null.
   */
  private Drawable defaultNavIcon;
  private final DrawableManager drawableManager;
  private View expandedView;
  private int displayOptions;
  /**
   * Set to 0 in the constructor; setEmbeddedTabView adds a tab view only when it equals 2.
   */
  private int displayMode;
  /**
   * Resource shown as navigation description when navDescription is empty.
   */
  private int navDescriptionRes;
  private Drawable navIcon;
  private CharSequence navDescription;
  boolean needsLayout;
  private ActionMenuPresenter menuPresenter;
  private CharSequence subtitle;
  ActionToolbar toolbar;
  CharSequence title;
  /**
   * Once true, setWindowTitle no longer changes the title.
   */
  private boolean titleSet;
  private Drawable userLogo;
  Window.Callback windowCallback;

  public ToolbarWrapper(ActionToolbar toolbar, boolean styled, int defaultNavDescriptionRes, int defaultNavIconRes) {
    this.displayMode = 0;
    this.navDescriptionRes = 0;
    this.toolbar = toolbar;
    this.title = toolbar.getTitle();
    this.subtitle = toolbar.getSubtitle();
    // A title already on the toolbar counts as set, so window titles will not replace it.
    this.titleSet = this.title != null;
    this.navIcon = toolbar.getNavigationIcon();
    if (styled) {
      ThemeAttributes attributes = ThemeAttributes.obtainStyledAttributes(toolbar.getContext(), null, R.styleable.ActionBar, R.attr.actionBarStyle, 0);
      CharSequence text = attributes.getText(R.styleable.ActionBar_title);
      if (!TextUtils.isEmpty(text)) {
        this.setTitle(text);
      }

      text = attributes.getText(R.styleable.ActionBar_subtitle);
      if (!TextUtils.isEmpty(text)) {
        this.setSubtitle(text);
      }

      Drawable drawable = attributes.getDrawable(R.styleable.ActionBar_logo);
      if (drawable != null) {
        this.setLogo(drawable);
      }

      drawable = attributes.getDrawable(R.styleable.ActionBar_icon);
      // The theme icon becomes the default logo only when the toolbar had no navigation icon.
      if (this.navIcon == null && drawable != null) {
        this.setIcon(drawable);
      }

      drawable = attributes.getDrawable(R.styleable.ActionBar_homeAsUpIndicator);
      if (drawable != null) {
        this.setNavigationIcon(drawable);
      }

      // displayOptions is still 0 here, so every bit in the theme value counts as changed and its
      // part is applied.
      this.setDisplayOptions(attributes.getInt(R.styleable.ActionBar_displayOptions, 0));
      int customLayout = attributes.getResourceId(R.styleable.ActionBar_customNavigationLayout, 0);
      if (customLayout != 0) {
        this.setCustomView(LayoutInflater.from(this.toolbar.getContext()).inflate(customLayout, this.toolbar, false));
        // setCustomView above stored the view without adding it if bit 16 was off; turning the bit
        // on here adds it.
        this.setDisplayOptions(this.displayOptions | 16);
      }

      int value = attributes.getDimensionPixelSize(R.styleable.ActionBar_height, 0);
      if (value > 0) {
        ViewGroup.LayoutParams layoutParams = this.toolbar.getLayoutParams();
        layoutParams.height = value;
        this.toolbar.setLayoutParams(layoutParams);
      }

      value = attributes.getDimensionPixelOffset(R.styleable.ActionBar_contentInsetStart, -1);
      int insetEnd = attributes.getDimensionPixelOffset(R.styleable.ActionBar_contentInsetEnd, -1);
      // -1 means unset; if only one is given the other becomes 0, e.g. start 16 and end -1 give
      // insets (16, 0).
      if (value >= 0 || insetEnd >= 0) {
        this.toolbar.setContentInsetsRelative(Math.max(value, 0), Math.max(insetEnd, 0));
      }

      value = attributes.getResourceId(R.styleable.ActionBar_titleTextStyle, 0);
      if (value != 0) {
        this.toolbar.setTitleTextAppearance(this.toolbar.getContext(), value);
      }

      value = attributes.getResourceId(R.styleable.ActionBar_subtitleTextStyle, 0);
      if (value != 0) {
        this.toolbar.setSubtitleTextAppearance(this.toolbar.getContext(), value);
      }

      value = attributes.getResourceId(R.styleable.ActionBar_popupTheme, 0);
      if (value != 0) {
        this.toolbar.setPopupTheme(value);
      }

      attributes.recycle();
      this.drawableManager = attributes.getDrawableManager();
    } else {
      // Set directly rather than through setDisplayOptions, so no update method runs for these
      // bits here.
      this.displayOptions = this.defaultDisplayOptions();
      this.drawableManager = DrawableManager.getInstance(toolbar.getContext());
    }

    // navDescriptionRes is still 0, so only a nonzero resource is stored here.
    this.setNavigationDescriptionRes(defaultNavDescriptionRes);
    this.navDescription = this.toolbar.getNavigationContentDescription();
    Drawable defaultIcon = this.drawableManager.getDrawable(defaultNavIconRes);
    this.setDefaultNavigationIcon(defaultIcon);
    this.toolbar.setNavigationOnClickListener(new ToolbarHomeClickListener(this));
  }

  public ToolbarWrapper(ActionToolbar toolbar, boolean styled) {
    this(toolbar, styled, R.string.abc_action_bar_up_description, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
  }

  /**
   * Ignores a repeat of the current id, and applies the text only when the toolbar has no
   * description yet.
   */
  public void setNavigationDescriptionRes(int resId) {
    if (resId != this.navDescriptionRes) {
      this.navDescriptionRes = resId;
      if (TextUtils.isEmpty(this.toolbar.getNavigationContentDescription())) {
        this.setNavigationDescriptionFromRes(this.navDescriptionRes);
      }
    }

  }

  /**
   * Compares by identity; the same drawable object does not trigger an update.
   */
  public void setDefaultNavigationIcon(Drawable icon) {
    if (this.defaultNavIcon != icon) {
      this.defaultNavIcon = icon;
      this.updateNavigationIcon();
    }

  }

  /**
   * 15 sets bits 1, 2, 4 and 8; 11 leaves out bit 4, so navigation stays hidden when the toolbar
   * has no icon.
   */
  private int defaultDisplayOptions() {
    return this.toolbar.getNavigationIcon() != null ? 15 : 11;
  }

  @Override
  public ViewGroup getViewGroup() {
    return this.toolbar;
  }

  @Override
  public Context getContext() {
    return this.toolbar.getContext();
  }

  @Override
  public boolean hasExpandedActionView() {
    return this.toolbar.hasExpandedActionView();
  }

  @Override
  public void collapseActionView() {
    this.toolbar.collapseActionView();
  }

  @Override
  public void setWindowCallback(Window.Callback callback) {
    this.windowCallback = callback;
  }

  @Override
  public void setWindowTitle(CharSequence windowTitle) {
    if (!this.titleSet) {
      this.applyTitle(windowTitle);
    }

  }

  @Override
  public void setTitle(CharSequence newTitle) {
    this.titleSet = true;
    this.applyTitle(newTitle);
  }

  /**
   * Always stores the title so a later switch of bit 8 can show it, but only pushes it now while
   * bit 8 is set.
   */
  private void applyTitle(CharSequence newTitle) {
    this.title = newTitle;
    if ((this.displayOptions & 8) != 0) {
      this.toolbar.setTitle(newTitle);
    }

  }

  /**
   * Gated on bit 8 like the title, since both are shown and hidden together.
   */
  public void setSubtitle(CharSequence newSubtitle) {
    this.subtitle = newSubtitle;
    if ((this.displayOptions & 8) != 0) {
      this.toolbar.setSubtitle(newSubtitle);
    }

  }

  /**
   * Tag and message come from decodeString; 54 & seed is 18 while seed keeps its initial 91.
   */
  @Override
  public void logMenuOpened() {
    String TAG = decodeString(keyBytes[8], keyBytes[6], keyBytes[6]).intern();
    String msg = decodeString(54 & seed, keyBytes[14], keyBytes[14]).intern();
    Log.i(TAG, msg);
  }

  /**
   * Same arguments as logMenuOpened, so both log the same line.
   */
  @Override
  public void logMenuClosed() {
    String TAG = decodeString(keyBytes[8], keyBytes[6], keyBytes[6]).intern();
    String msg = decodeString(54 & seed, keyBytes[14], keyBytes[14]).intern();
    Log.i(TAG, msg);
  }

  /**
   * Resource id 0 clears the icon by passing null.
   */
  @Override
  public void setIcon(int resId) {
    this.setIcon(resId != 0 ? this.drawableManager.getDrawable(resId) : null);
  }

  @Override
  public void setIcon(Drawable icon) {
    this.defaultLogo = icon;
    this.updateLogo();
  }

  @Override
  public void setLogo(int resId) {
    this.setLogo(resId != 0 ? this.drawableManager.getDrawable(resId) : null);
  }

  public void setLogo(Drawable logo) {
    this.userLogo = logo;
    this.updateLogo();
  }

  /**
   * With options 3 and a user logo the user logo shows; with options 2 the default logo shows;
   * without bit 2 the toolbar logo is cleared.
   */
  private void updateLogo() {
    Drawable logo = null;
    if ((this.displayOptions & 2) != 0) {
      if ((this.displayOptions & 1) != 0 && this.userLogo != null) {
        logo = this.userLogo;
      } else {
        logo = this.defaultLogo;
      }
    }

    this.toolbar.setLogo(logo);
  }

  @Override
  public boolean hasIcon() {
    return this.toolbar.hasIcon();
  }

  @Override
  public boolean hasLogo() {
    return this.toolbar.hasLogo();
  }

  @Override
  public boolean canShowOverflowMenu() {
    return this.toolbar.canShowOverflowMenu();
  }

  @Override
  public boolean isOverflowMenuShowing() {
    return this.toolbar.isOverflowMenuShowing();
  }

  @Override
  public boolean isCollapsed() {
    return this.toolbar.isCollapsed();
  }

  /**
   * Only records the request in needsLayout; nothing is laid out here.
   */
  @Override
  public void requestLayout() {
    this.needsLayout = true;
  }

  /**
   * The presenter is created once and reused; the callback is replaced on each call.
   */
  @Override
  public void setMenu(Menu menu, MenuController.Listener callback) {
    if (this.menuPresenter == null) {
      this.menuPresenter = new ActionMenuPresenter(this.toolbar.getContext());
      this.menuPresenter.setId(R.id.action_menu_presenter);
    }

    this.menuPresenter.setCallback(callback);
    this.toolbar.setMenu((MenuBuilder)menu, this.menuPresenter);
  }

  @Override
  public void dismissPopupMenus() {
    this.toolbar.dismissPopupMenus();
  }

  @Override
  public int getDisplayOptions() {
    return this.displayOptions;
  }

  /**
   * XOR finds the bits that differ, e.g. old 11 and new 15 give 4, so only the navigation icon and
   * description are reapplied while logo and title are left alone.
   */
  @Override
  public void setDisplayOptions(int newOptions) {
    int changed = this.displayOptions ^ newOptions;
    this.displayOptions = newOptions;
    if (changed != 0) {
      // Clearing bit 4 removes the icon from the toolbar but keeps navIcon for when the bit
      // returns.
      if ((changed & 4) != 0) {
        if ((newOptions & 4) != 0) {
          this.updateNavigationIcon();
          this.updateNavigationDescription();
        } else {
          this.toolbar.setNavigationIcon((Drawable)null);
        }
      }

      // Mask 3 covers both logo bits, since either one changes which logo shows.
      if ((changed & 3) != 0) {
        this.updateLogo();
      }

      if ((changed & 8) != 0) {
        if ((newOptions & 8) != 0) {
          this.toolbar.setTitle(this.title);
          this.toolbar.setSubtitle(this.subtitle);
        } else {
          this.toolbar.setTitle((CharSequence)null);
          this.toolbar.setSubtitle((CharSequence)null);
        }
      }

      // With no custom view stored there is nothing to add or remove.
      if ((changed & 16) != 0 && this.customView != null) {
        if ((newOptions & 16) != 0) {
          this.toolbar.addView(this.customView);
        } else {
          this.toolbar.removeView(this.customView);
        }
      }

    }
  }

  /**
   * The old view is removed only if it is still a child of the toolbar.
   */
  @Override
  public void setEmbeddedTabView(ScrollingTabContainerView tabView) {
    if (this.expandedView != null && this.expandedView.getParent() == this.toolbar) {
      this.toolbar.removeView(this.expandedView);
    }

    this.expandedView = tabView;
    // Inserted at index 0 with wrap-content size, and only when displayMode is 2; otherwise the
    // view is just stored.
    if (tabView != null && this.displayMode == 2) {
      this.toolbar.addView(this.expandedView, 0);
      ActionToolbar.ToolbarLayoutParams layoutParams = (ActionToolbar.ToolbarLayoutParams)this.expandedView.getLayoutParams();
      layoutParams.width = -2;
      layoutParams.height = -2;
      layoutParams.gravity = 8388691;
      tabView.setAllowCollapse(true);
    }

  }

  @Override
  public void setCollapsible(boolean collapsible) {
    this.toolbar.setCollapsible(collapsible);
  }

  @Override
  public void setHomeButtonEnabled(boolean enabled) {
  }

  @Override
  public int getDisplayMode() {
    return this.displayMode;
  }

  /**
   * Swaps views on the toolbar only while bit 16 is set; otherwise the view waits until
   * setDisplayOptions turns that bit on.
   */
  public void setCustomView(View view) {
    if (this.customView != null && (this.displayOptions & 16) != 0) {
      this.toolbar.removeView(this.customView);
    }

    this.customView = view;
    if (view != null && (this.displayOptions & 16) != 0) {
      this.toolbar.addView(this.customView);
    }

  }

  /**
   * Visibility 0 fades to full alpha and any other value fades to zero; FadeListener receives the
   * target visibility.
   */
  @Override
  public ViewAnimation setupAnimatorToVisibility(int visibility, long duration) {
    float alpha = visibility == 0 ? 1.0F : 0.0F;
    return AnimatorHelper.animate(this.toolbar).alpha(alpha).setDuration(duration).setListener(new FadeListener(this, visibility));
  }

  /**
   * navIcon takes precedence over defaultNavIcon; null falls back to the default.
   */
  public void setNavigationIcon(Drawable icon) {
    this.navIcon = icon;
    this.updateNavigationIcon();
  }

  public void setNavigationDescription(CharSequence description) {
    this.navDescription = description;
    this.updateNavigationDescription();
  }

  /**
   * Resource 0 clears the text, which makes updateNavigationDescription fall back to
   * navDescriptionRes.
   */
  public void setNavigationDescriptionFromRes(int resId){
    this.setNavigationDescription(resId == 0 ? null : this.getContext().getString(resId));
  }

  private void updateNavigationDescription() {
    if ((this.displayOptions & 4) != 0) {
      if (TextUtils.isEmpty(this.navDescription)) {
        this.toolbar.setNavigationContentDescription(this.navDescriptionRes);
      } else {
        this.toolbar.setNavigationContentDescription(this.navDescription);
      }
    }

  }

  /**
   * Does nothing without bit 4; setDisplayOptions clears the icon itself when that bit goes off.
   */
  private void updateNavigationIcon() {
    if ((this.displayOptions & 4) != 0) {
      Drawable icon = this.navIcon != null ? this.navIcon : this.defaultNavIcon;
      this.toolbar.setNavigationIcon(icon);
    }

  }

  @Override
  public void setBackgroundDrawable(Drawable background) {
    this.toolbar.setBackgroundDrawable(background);
  }

  @Override
  public void setMenuCallbacks(MenuController.Listener presenterCallback, MenuBuilder.MenuPresenterCallback menuBuilderCallback) {
    this.toolbar.setMenuCallbacks(presenterCallback, menuBuilderCallback);
  }

  @Override
  public Menu getMenu() {
    return this.toolbar.getMenu();
  }

  // Decodes a string hidden in keyBytes.
  private static String decodeString(int index, int valueBase, int lengthBase){
    int keyIndex = index+4;
    int length = 28 - lengthBase*8;
    byte[] source = keyBytes;
    int value = valueBase*4 + 80;
    int currentCharIndex = 0;
    byte[] charCodes = new byte[length];
    int lastIndex = length - 1;

    if (source == null) {
      value = keyIndex + -lastIndex - 2;
    }

    while (true) {
      keyIndex++;
      charCodes[currentCharIndex] = (byte)value;
      if (currentCharIndex == lastIndex) {
        return new String(charCodes,0);
      }
      currentCharIndex++;
      value = value + -source[keyIndex] - 2;
    }
  }
}

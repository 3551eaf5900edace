/*
 * Implements an ActionBar on top of a toolbar by routing title, icon, display-option and menu
 * calls through a DecorToolbar wrapper. The window callback is wrapped so that its first
 * successful prepare marks the toolbar menu prepared. Panel 0 can be shown as a list menu view
 * that is built lazily with a popup-themed context. Menu callbacks are installed on the first
 * getMenu call, populateMenu clears and refills the menu through the window callback, and the
 * inner callbacks report panel opens and closes back to it with feature ids 0 or 108.
 */
package app.core;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import java.util.ArrayList;

class ToolbarMenuPresenter extends ActionBar {
    private DecorToolbar decorToolbar;
    /**
     * Set once getMenu has installed the menu callbacks on the toolbar, so they are installed only
     * on the first call.
     */
    private boolean menuInitialized;
    /**
     * Latched by the first successful onPreparePanel so setMenuPrepared reaches the toolbar once.
     */
    private boolean menuPrepared;
    /**
     * Last value passed to setOverlayMode; listeners are notified only when it changes.
     */
    private boolean overlayMode;
    /**
     * Created lazily by ensureMenuPresenter and then reused for every later menu view.
     */
    private ListMenuPresenter listMenuPresenter;
    Window.Callback windowCallback;
    private final Runnable hideRunnable = new DeferredRunnable(this);
    private ArrayList<ActionBar.VisibilityListener> visibilityListeners = new ArrayList<>();
    private final ActionToolbar.OnMenuItemClickListener menuItemClickListener = new MenuItemClickListener(this);

    public ToolbarMenuPresenter(ActionToolbar toolbar, CharSequence title, Window.Callback callback) {
        decorToolbar = new ToolbarWrapper(toolbar, false);
        windowCallback = new ToolbarWindowCallback(callback);
        decorToolbar.setWindowCallback(windowCallback);
        toolbar.setOnMenuItemClickListener(menuItemClickListener);
        decorToolbar.setSubtitle(title);
    }

    public Window.Callback getWindowCallback() {
        return windowCallback;
    }

    @Override
    public void setIconVisible(boolean visible) {
    }

    @Override
    public void setElevation(float elevation) {
        ViewUtils4.setViewElevation(decorToolbar.getViewGroup(), elevation);
    }

    @Override
    public Context getContext() {
        return decorToolbar.getContext();
    }

    @Override
    public void setShowing(boolean showing) {
    }

    @Override
    public void setNavigationVisible(boolean visible) {
    }

    @Override
    public void applyConfiguration(Configuration configuration) {
        super.applyConfiguration(configuration);
    }

    @Override
    public void setTitle(CharSequence title) {
        decorToolbar.setTitle(title);
    }

    @Override
    public void setSubtitle(CharSequence subtitle) {
        decorToolbar.setSubtitle(subtitle);
    }

    @Override
    public void setTitle(int resId) {
        // A resource id of 0 clears the title instead of being looked up.
        CharSequence text = resId != 0 ? decorToolbar.getContext().getText(resId) : null;
        decorToolbar.setTitle(text);
    }

    public void setDisplayOptions(int options, int mask) {
        int current = decorToolbar.getDisplayOptions();
        // Bits set in mask take their value from options, and all other bits keep the current
        // value. For example, current 6 with options 0 and mask 2 gives 0 | (~2 & 6) = 4.
        int result = options & mask | ~mask & current;
        decorToolbar.setDisplayOptions(result);
    }

    @Override
    public void setHomeEnabled(boolean enabled) {
        // Bit 2 is toggled alone, leaving the other display options untouched.
        setDisplayOptions(enabled ? 2 : 0, 2);
    }

    @Override
    public void setIconEnabled(boolean enabled) {
        setDisplayOptions(enabled ? 4 : 0, 4);
    }

    @Override
    public void setIcon(Drawable drawable) {
        decorToolbar.setIcon(drawable);
    }

    @Override
    public int getDisplayOptions() {
        return decorToolbar.getDisplayOptions();
    }

    @Override
    public boolean hasExpandedActionView() {
        // Removing the pending runnable before reposting it keeps at most one copy queued for the
        // next animation frame; the method always reports true.
        decorToolbar.getViewGroup().removeCallbacks(hideRunnable);
        ViewUtils4.postOnAnimation(decorToolbar.getViewGroup(), hideRunnable);
        return true;
    }

    @Override
    public boolean isSplit() {
        // Returns true only when there was an expanded action view to collapse.
        if (decorToolbar.hasExpandedActionView()) {
            decorToolbar.collapseActionView();
            return true;
        }
        return false;
    }

    void populateMenu() {
        boolean success;
        Menu menu = getMenu();
        // Item-change dispatch is paused only when the menu is a MenuBuilder; the finally block
        // resumes it even if a callback throws.
        MenuBuilder mb = menu instanceof MenuBuilder ? (MenuBuilder) menu : null;
        if (mb != null) {
            mb.stopDispatchingItemsChanged();
        }
        try {
            menu.clear();
            success = windowCallback.onCreatePanelMenu(0, menu);
            // onPreparePanel runs only when onCreatePanelMenu succeeded; if either returns false,
            // the half-built menu is cleared.
            success = !success || !windowCallback.onPreparePanel(0, null, menu) ? false : true;
            if (!success) {
                menu.clear();
            }
            return;
        } finally {
            if (mb != null) {
                mb.startDispatchingItemsChanged();
            }
        }
    }

    @Override
    public boolean onKeyShortcut(int keyCode, KeyEvent ev) {
        Menu menu = getMenu();
        if (menu != null) {
            // A null event loads the map for device -1, the virtual keyboard, and any keyboard
            // type other than 1, the numeric one, puts the menu in qwerty mode. The method returns
            // true whether or not a shortcut matched.
            menu.setQwertyMode(KeyCharacterMap.load(ev != null ? ev.getDeviceId() : -1).getKeyboardType() != 1);
            menu.performShortcut(keyCode, ev, 0);
        }
        return true;
    }

    @Override
    public void setOverlayMode(boolean overlay) {
        if (overlay == overlayMode) {
            return;
        }
        overlayMode = overlay;
        int count = visibilityListeners.size();
        for (int i = 0; i < count; i++) {
            visibilityListeners.get(i).onVisibilityChanged(overlay);
        }
    }

    private View getMenuView(Menu menu) {
        ensureMenuPresenter(menu);
        // No view is returned when there is no menu, when the menu is not a MenuBuilder so no
        // presenter could be built, or when the adapter has no items.
        if (menu == null || listMenuPresenter == null) {
            return null;
        }
        if (listMenuPresenter.getAdapter().getCount() > 0) {
            return (View) listMenuPresenter.getMenuView(decorToolbar.getViewGroup());
        }
        return null;
    }

    private void ensureMenuPresenter(Menu menu) {
        Context popupContext;
        // The presenter is built only once. Its theme is a copy of the toolbar context's theme
        // with actionBarPopupTheme applied if set, then panelMenuListTheme or, when that is unset,
        // the compact menu style.
        if (listMenuPresenter == null && menu instanceof MenuBuilder) {
            MenuBuilder menuBuilder = (MenuBuilder) menu;
            popupContext = decorToolbar.getContext();
            TypedValue tv = new TypedValue();
            Resources.Theme theme = popupContext.getResources().newTheme();
            theme.setTo(popupContext.getTheme());
            theme.resolveAttribute(android.support.v7.appcompat.R.attr.actionBarPopupTheme, tv, true);
            if (tv.resourceId != 0) {
                theme.applyStyle(tv.resourceId, true);
            }
            theme.resolveAttribute(android.support.v7.appcompat.R.attr.panelMenuListTheme, tv, true);
            if (tv.resourceId != 0) {
                theme.applyStyle(tv.resourceId, true);
            } else {
                theme.applyStyle(android.support.v7.appcompat.R.style.Theme_AppCompat_CompactMenu, true);
            }
            // A wrapper with theme 0 is created and its theme replaced by the copy, so the popup
            // context carries the combined styles.
            popupContext = new ContextThemeWrapper(popupContext, 0);
            popupContext.getTheme().setTo(theme);
            listMenuPresenter = new ListMenuPresenter(popupContext,
                    android.support.v7.appcompat.R.layout.abc_list_menu_item_layout);
            listMenuPresenter.setCallback(new MenuCallbackImpl());
            menuBuilder.addMenuPresenter(listMenuPresenter);
        }
    }

    private Menu getMenu() {
        // Installs the two callbacks on the first call only, before the toolbar menu is returned.
        if (!menuInitialized) {
            decorToolbar.setMenuCallbacks(new MenuPanelCallback(), new PanelCallbackAdapter());
            menuInitialized = true;
        }
        return decorToolbar.getMenu();
    }

    final class PanelCallbackAdapter implements MenuBuilder.MenuPresenterCallback {
        private PanelCallbackAdapter() {
        }

        @Override
        public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
            // Returning false leaves item selection unhandled by this callback.
            return false;
        }

        @Override
        public void onMenuModeChange(MenuBuilder menu) {
            if (windowCallback != null) {
                // A showing overflow menu is reported as closed for feature 108; otherwise the
                // menu is reported opened only if the window callback prepares panel 0.
                if (decorToolbar.isOverflowMenuShowing()) {
                    windowCallback.onPanelClosed(108, menu);
                } else if (windowCallback.onPreparePanel(0, null, menu)) {
                    windowCallback.onMenuOpened(108, menu);
                }
            }
        }
    }

    final class MenuCallbackImpl implements DataAdapter.Listener {
        private MenuCallbackImpl() {
        }

        @Override
        public void onMenuClosed(MenuBuilder menu, boolean allMenusAreClosing) {
            if (windowCallback != null) {
                windowCallback.onPanelClosed(0, menu);
            }
        }

        @Override
        public boolean onOpenSubMenu(MenuBuilder subMenu) {
            if (subMenu == null && windowCallback != null) {
                windowCallback.onMenuOpened(0, subMenu);
            }
            return true;
        }
    }

    final class MenuPanelCallback implements DataAdapter.Listener {
        /**
         * Guards against re-entry: a close triggered while dismissing popup menus returns at once
         * instead of dismissing and reporting again.
         */
        private boolean closing;

        private MenuPanelCallback() {
        }

        @Override
        public boolean onOpenSubMenu(MenuBuilder subMenu) {
            // Returns true only when a window callback exists to receive the open for feature 108.
            if (windowCallback != null) {
                windowCallback.onMenuOpened(108, subMenu);
                return true;
            }
            return false;
        }

        @Override
        public void onMenuClosed(MenuBuilder menu, boolean allMenusAreClosing) {
            if (closing) {
                return;
            }
            closing = true;
            decorToolbar.dismissPopupMenus();
            if (windowCallback != null) {
                windowCallback.onPanelClosed(108, menu);
            }
            closing = false;
        }
    }

    class ToolbarWindowCallback extends WindowCallbackWrapper {
        public ToolbarWindowCallback(Window.Callback callback) {
            super(callback);
        }

        @Override
        public boolean onPreparePanel(int featureId, View view, Menu menu) {
            boolean result = super.onPreparePanel(featureId, view, menu);
            // Only the first successful prepare is forwarded to the toolbar; later results are
            // just returned.
            if (result && !menuPrepared) {
                decorToolbar.setMenuPrepared();
                menuPrepared = true;
            }
            return result;
        }

        @Override
        public View onCreatePanelView(int featureId) {
            switch (featureId) {
                case 0:
                    Menu menu = decorToolbar.getMenu();
                    // Case 0 has no break, so when preparing or opening the menu fails, control
                    // falls into the default branch and the wrapped callback builds the view.
                    if (onPreparePanel(featureId, null, menu) && onMenuOpened(featureId, menu)) {
                        return getMenuView(menu);
                    }
                default:
                    return super.onCreatePanelView(featureId);
            }
        }
    }
}

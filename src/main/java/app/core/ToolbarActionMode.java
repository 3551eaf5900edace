package app.core;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Action mode shown inside a Toolbar. Menu selection and close events from its MenuBuilder come
 * back through the presenter callback.
 */
public class ToolbarActionMode extends ActionModeHandle implements MenuBuilder.MenuPresenterCallback {
    private Context context;
    private Toolbar toolbar;
    private Callback callback;
    private MenuBuilder menu;
    private WeakReference<View> customViewRef;
    private boolean titleOptional;
    private boolean finished;

    public ToolbarActionMode(Context context, Toolbar toolbar, Callback callback, boolean titleOptional) {
        this.context = context;
        this.toolbar = toolbar;
        this.callback = callback;
        // The menu and the inflater use the toolbar's context. String resources come from the
        // context passed in.
        this.menu = new MenuBuilder(toolbar.getContext()).setMode(1);
        this.menu.setCallback(this);
        this.titleOptional = titleOptional;
    }

    @Override
    public void setTitle(CharSequence title) {
        this.toolbar.setTitle(title);
    }

    @Override
    public void setSubtitle(CharSequence subtitle) {
        this.toolbar.setSubtitle(subtitle);
    }

    @Override
    public void setTitle(int resId) {
        setTitle(this.context.getString(resId));
    }

    @Override
    public void setSubtitle(int resId) {
        setSubtitle(this.context.getString(resId));
    }

    @Override
    public void setTitleOptional(boolean titleOptional) {
        super.setTitleOptional(titleOptional);
        this.toolbar.setTitleOptional(titleOptional);
    }

    @Override
    public boolean isTitleOptional() {
        return this.toolbar.isTitleOptional();
    }

    @Override
    public void setCustomView(View view) {
        this.toolbar.setCustomView(view);
        // Only a weak reference is kept, so getCustomView can return null once the view has been
        // collected.
        this.customViewRef = view != null ? new WeakReference<>(view) : null;
    }

    @Override
    public void invalidate() {
        // Re-runs onPrepareActionMode on the same menu instance.
        this.callback.onPrepareActionMode(this, this.menu);
    }

    @Override
    public void finish() {
        // The finished flag makes onDestroyActionMode run at most once, however often finish is
        // called.
        if (!this.finished) {
            this.finished = true;
            // Event type 32 is TYPE_WINDOW_STATE_CHANGED. It is sent before the callback is told
            // the mode is destroyed.
            this.toolbar.sendAccessibilityEvent(32);
            this.callback.onDestroyActionMode(this);
        }
    }

    @Override
    public Menu getMenu() {
        return this.menu;
    }

    @Override
    public CharSequence getTitle() {
        return this.toolbar.getTitle();
    }

    @Override
    public CharSequence getSubtitle() {
        return this.toolbar.getSubtitle();
    }

    @Override
    public View getCustomView() {
        return this.customViewRef != null ? this.customViewRef.get() : null;
    }

    @Override
    public MenuInflater getMenuInflater() {
        // A new inflater is created on every call.
        return new MenuInflater(this.toolbar.getContext());
    }

    @Override
    public boolean onMenuItemSelected(MenuBuilder builder, MenuItem item) {
        return this.callback.onActionItemClicked(this, item);
    }

    @Override
    public void onCloseMenu(MenuBuilder menu) {
        // Closing the menu prepares it again and then dismisses any popups the toolbar has open.
        invalidate();
        this.toolbar.dismissPopupMenus();
    }
}

/*
 * Shows a menu as a dialog attached to a host window and keeps the dialog and the menu closing
 * together. show builds a MenuListView for the owner menu, registers this controller as the list's
 * callback, and gives the list's adapter to the dialog, so tapping a row goes through onClick to
 * owner.performItem. Closing works both ways: dismissing the dialog makes onDismiss close the
 * list, and an onClose for the owner, or for all menus, dismisses the dialog. Each close is then
 * passed on to parentListener if one is set. dialog and menuList stay null until show runs.
 */
package app.core;

import android.content.DialogInterface;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

class DialogController2 implements DialogInterface.OnKeyListener, DialogInterface.OnClickListener,
        DialogInterface.OnDismissListener, DataAdapter.Listener {
    private MenuBuilder owner;
    private AlertDialog2 dialog;
    MenuListView menuList;
    /**
     * Receives onClose and onSubMenuSelected calls after this controller has handled them; while
     * it is null, onSubMenuSelected returns false.
     */
    private DataAdapter.Listener parentListener;

    public DialogController2(MenuBuilder parent) {
        owner = parent;
    }

    public void show(IBinder token) {
        // 构建工程
        AlertDialog2.Builder builder = new AlertDialog2.Builder(owner.getContext());
        menuList = new MenuListView(
                builder.getContext(),
                android.support.v7.appcompat.R.layout.abc_list_menu_item_layout);
        // 列表菜单 添加 回调函数
        menuList.setCallback(this);
        // 将列表菜单注册到宿主菜单
        owner.setMenuView(menuList);
        // 设置构建工程的适配器及其对应的监听函数
        builder.setAdapter(menuList.getAdapter(), this);
        // 得到头部的试图
        View headerView = owner.getHeaderView();
        // The owner's header view, when there is one, replaces the title and icon; the title and
        // icon are used only when the owner has no header view.
        if (headerView != null) {
            builder.setView(headerView);
        } else {
            builder.setTitle(owner.getHeaderTitle()).setIcon(owner.getHeaderIcon());
        }
        // 主要是判定后退键是否被用户处理
        builder.setOnKeyListener(this);
        this.dialog = builder.create();
        this.dialog.setOnDismissListener(this);
        // These are the window's own layout attributes, changed before show, so the window type,
        // token and flags apply when the dialog first appears.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // 类型为依附于宿主窗口的对话框
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        // With a null token, params.token is left as it was.
        if (token != null) {
            // 设置宿主窗口Activity的Token
            params.token = token;
        }
        // OR keeps any flags already set on the window.
        params.flags |= WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
        this.dialog.show();
    }

    /*
     * Implements OnKeyListener
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Menu and Back close the menu only on a complete press. The first down event (repeat
        // count 0) is tracked and consumed, and the up event closes the menu only if that same
        // press was tracked and not canceled. Repeated downs, untracked ups, a missing window,
        // decor or dispatcher state, and all other keys fall through to owner.performShortcut.
        if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK) {
            // 如果按下，获得宿主窗口
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                Window window = this.dialog.getWindow();
                if (window != null) {
                    // 得到其 DecorView
                    View decor = window.getDecorView();
                    if (decor != null) {
                        KeyEvent.DispatcherState state = decor.getKeyDispatcherState();
                        if (state != null) {
                            // 开始跟踪这个事件，如果他执行成功，按键进行消耗
                            state.startTracking(event, this);
                            return true;
                        }
                    }
                }
            } else if (event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) {
                // 得到当前用户从跟踪到弹起的 KeyCode 设置一个完全的 KeyPress 动作
                Window window = this.dialog.getWindow();
                if (window != null) {
                    View decor = window.getDecorView();
                    if (decor != null) {
                        KeyEvent.DispatcherState state = decor.getKeyDispatcherState();
                        // 表示这个事件正在被跟踪
                        if (state != null && state.isTracking(event)) {
                            // 关闭菜单，并且取消弹出窗口
                            this.owner.close(true);
                            // This dialog is the parameter, meaning the dialog that received the
                            // key event.
                            dialog.dismiss();
                            return true;
                        }
                    }
                }
            }
        }
        // 直接让父菜单处理
        return this.owner.performShortcut(keyCode, event, 0);
    }

    /**
     * Does nothing before show has created the dialog; onClose also calls it.
     */
    public void dismiss() {
        // （这个可能由其它函数间接调用）
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
    }

    /*
     * Implements OnDismissListener
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        // Closes the owner menu with the all-menus flag set to true.
        this.menuList.close(owner, true);
    }

    /*
     * Implements DataAdapter.Listener
     */
    @Override
    public void onClose(MenuBuilder menu, boolean allMenusAreClosing) {
        // 如果当前菜单关闭 或者 影响了所有的菜单，需要关闭其响应的 Dialog
        if (allMenusAreClosing || menu == owner) {
            dismiss();
        }
        if (parentListener != null) {
            parentListener.onClose(menu, allMenusAreClosing);
        }
    }

    @Override
    public boolean onSubMenuSelected(MenuBuilder subMenu) {
        return parentListener != null ? parentListener.onSubMenuSelected(subMenu): false;
    }

    /*
     * Implements DialogInterface.OnClickListener
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the tapped row's position in the adapter set in show, so the cast depends on
        // that adapter holding Controller items.
        Controller item = (Controller) this.menuList.getAdapter().getItem(which);
        this.owner.performItem(item, 0);
    }

}

/*
 * Routes menu-item action-view and show-as-action calls either straight to a SupportMenuItem, when
 * the item is one, or to a MenuVersionImpl chosen once from the platform SDK level when the class
 * loads. Level 14 and up gets expand support as well, 11 to 13 gets action views but reports
 * nothing as expanded, and lower levels get no-ops that return the item, null or false. The chosen
 * impl is shared static state, set before any static method can run. Expand listeners reach only a
 * SupportMenuItem; other items just log a warning.
 */
package app.core;

import android.os.Build;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

public class MenuItemCompat
{
    /**
     * Set once in the static block and not reassigned in this class. Every call on an item that is
     * not a SupportMenuItem goes through it.
     */
    static MenuVersionImpl impl;
    private static final byte[] encodedData;
    private static int seed = 0x42;

    static
    {
        encodedData = new byte[]{
                50, 9, 100, -86, 27, 12, 10, -41, 46, -12, 11, -39, 47, 1, 6, -12, 22, -11, 18, -48, 37, 20, -8, 9, 2, -27, 37,
                0, 10, -10, -2, 4, 16, -53, -23, 76, 14, -12, 11, -74, 71, 14, -7, 17, -80, 81, 4, 8, -81, 76, 7, 6, -1, -4, 11,
                -5, 12, 9, -81, 54, 37, -2, 3, 2, 6, 5, -36, 27, 12, 10, -41, 46, -12, 11, -47, -24, 76, 1, 10, 4, 6, -6, 8, -4
        };
        // The checks run from the highest level down, so a level-14 device gets MenuVersionIcs
        // even though it would also pass the level-11 check.
        if (Build.VERSION.SDK_INT >= 14)
        {
            impl = new MenuVersionIcs();
        }
        else if (Build.VERSION.SDK_INT >= 11)
        {
            impl = new MenuVersionHoneycomb();
        }
        else
        {
            impl = new MenuVersionBase();
        }
    }

    /**
     * On levels below 11, a plain MenuItem gets no show-as-action flags, because the base impl
     * ignores the call.
     */
    public static void setShowAsAction2(MenuItem item, int actionEnum)
    {
        if (item instanceof SupportMenuItem)
        {
            ((SupportMenuItem)item).setShowAsAction(actionEnum);
        }
        else
        {
            impl.setShowAsAction3(item, actionEnum);
        }
    }

    /**
     * Returns whatever the handling object returns. Below level 11 that is the item unchanged,
     * with no view attached.
     */
    public static MenuItem setActionView2(MenuItem item, View view)
    {
        if (item instanceof SupportMenuItem)
            return ((SupportMenuItem) item).setActionView(view);
        return impl.setActionView3(item, view);
    }

    public static MenuItem setActionViewResource(MenuItem item, int resId)
    {
        if (item instanceof SupportMenuItem)
            return ((SupportMenuItem) item).setActionView(resId);
        return impl.setActionViewResource(item, resId);
    }

    /**
     * Yields null on levels below 11, so callers must handle a missing view.
     */
    public static View getActionView2(MenuItem item)
    {
        if (item instanceof SupportMenuItem)
            return ((SupportMenuItem) item).getActionView();
        return impl.getActionView3(item);
    }

    /**
     * Only a SupportMenuItem can take the listener. For any other item the listener is dropped, a
     * warning is logged, and the item itself is returned so chained calls still work.
     */
    public static MenuItem setOnActionExpandListener(MenuItem item, OnActionExpandListener listener)
    {
        MenuItem ret;
        if (item instanceof SupportMenuItem)
        {
            ret = ((SupportMenuItem) item).setSupportOnActionExpandListener(listener);
        }
        else
        {
            ret = item;
            String logTag = decodeString(encodedData[52], encodedData[13], encodedData[27]);
            String msg = decodeString(encodedData[5], encodedData[27], encodedData[13]);
            Log.w(logTag.intern(), msg.intern());
        }
        return ret;
    }

    /**
     * Below level 14 on a plain MenuItem, this returns false without expanding anything.
     */
    public static boolean expandActionView2(MenuItem item)
    {
        if (item instanceof SupportMenuItem)
            return ((SupportMenuItem) item).expandActionView();
        return impl.expandActionView3(item);
    }

    public static boolean isActionViewExpanded2(MenuItem item)
    {
        if (item instanceof SupportMenuItem)
            return ((SupportMenuItem) item).isActionViewExpanded();
        return impl.isActionViewExpanded3(item);
    }

    // Decodes an obfuscated string from the embedded byte table.
    private static String decodeString(int offset, int start, int count)
    {
        int i = 0;
        int current = 115 - start * 38;
        int length = count * 54 + 14;
        byte[] data = encodedData;
        int index = offset + 4;
        byte[] out = new byte[length];
        if (data == null)
        {
            current = length + current - 3;
        }
        while (true)
        {
            // The index is advanced before the read, so the first delta comes from offset + 5.
            // Output length is count * 54 + 14, the first byte is 115 - start * 38, and each later
            // byte adds the entry minus 3.
            index++;
            out[i] = ((byte)current);
            if (++i == length)
            {
                break;
            }
            current = current + data[index] - 3;
        }
        return new String(out, 0);
    }

    /**
     * Per-level strategy behind the static methods, with one method for each public call.
     */
    interface MenuVersionImpl
    {
        MenuItem setActionViewResource(MenuItem item, int resId);

        boolean expandActionView3(MenuItem item);

        MenuItem setActionView3(MenuItem item, View view);

        View getActionView3(MenuItem item);

        void setShowAsAction3(MenuItem item, int actionEnum);

        boolean isActionViewExpanded3(MenuItem item);
    }

    /**
     * Callback pair for an expandable action view. Each method receives the menu item being
     * expanded or collapsed.
     */
    public interface ExpandableActionView
    {
        boolean expandActionView4(MenuItem item);

        boolean collapseActionView(MenuItem item);
    }

    /**
     * Used below level 11. Every method does nothing and returns the item, null or false, so
     * callers can carry on unchanged.
     */
    static class MenuVersionBase implements MenuVersionImpl
    {
        @Override
        public void setShowAsAction3(MenuItem item, int actionEnum)
        {
        }

        @Override
        public MenuItem setActionView3(MenuItem item, View view)
        {
            return item;
        }

        @Override
        public MenuItem setActionViewResource(MenuItem item, int resId)
        {
            return item;
        }

        @Override
        public View getActionView3(MenuItem item)
        {
            return null;
        }

        @Override
        public boolean expandActionView3(MenuItem item)
        {
            return false;
        }

        @Override
        public boolean isActionViewExpanded3(MenuItem item)
        {
            return false;
        }
    }

    /**
     * Used for levels 11 to 13. Action views and show-as-action go through MenuItemHelper, while
     * expansion reports false.
     */
    static class MenuVersionHoneycomb implements MenuVersionImpl
    {
        @Override
        public void setShowAsAction3(MenuItem item, int actionEnum)
        {
            MenuItemHelper.showAsAction(item, actionEnum);
        }

        @Override
        public MenuItem setActionView3(MenuItem item, View view)
        {
            return MenuItemHelper.attachActionView(item, view);
        }

        @Override
        public MenuItem setActionViewResource(MenuItem item, int resId)
        {
            return MenuItemHelper.attachActionViewId(item, resId);
        }

        @Override
        public View getActionView3(MenuItem item)
        {
            return MenuItemHelper.actionViewOf(item);
        }

        @Override
        public boolean expandActionView3(MenuItem item)
        {
            return false;
        }

        @Override
        public boolean isActionViewExpanded3(MenuItem item)
        {
            return false;
        }
    }

    /**
     * Used from level 14 up. It keeps the inherited MenuItemHelper action-view methods and adds
     * expansion through ExpandableMenuDelegate.
     */
    static class MenuVersionIcs extends MenuVersionHoneycomb
    {
        @Override
        public boolean expandActionView3(MenuItem item)
        {
            return ExpandableMenuDelegate.expandItem(item);
        }

        @Override
        public boolean isActionViewExpanded3(MenuItem item)
        {
            return ExpandableMenuDelegate.isItemExpanded(item);
        }
    }
}

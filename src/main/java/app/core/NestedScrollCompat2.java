/*
 * Routes nested-scrolling calls for a ViewParent through one implementation, chosen once from the
 * device's SDK level when the class loads. Each public static method forwards its arguments
 * unchanged to that shared impl. The base implementation acts only when the parent implements
 * NestedScrollParent; otherwise it does nothing or returns false. The level-21 implementation
 * sends every call to NestedScrollCompat instead and never makes that check.
 */
package app.core;

import android.os.Build;
import android.view.View;
import android.view.ViewParent;

public class NestedScrollCompat2 {
    /**
     * Assigned in the static initializer below, so it is set before any public method can run.
     */
    static NestedScrollImpl impl;

    /**
     * Has one method per nested-scroll callback, and each takes the parent as its first argument
     * so an implementation decides how to reach it.
     */
    interface NestedScrollImpl {
        boolean onNestedFling(ViewParent parent, View target, float velocityX, float velocityY, boolean consumed);
        boolean onNestedPreFling(ViewParent parent, View target, float velocityX, float velocityY);
        void onNestedPreScroll(ViewParent parent, View target, int dx, int dy, int[] consumed);
        void onNestedScroll(ViewParent parent, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed);
        void onNestedScrollAccepted(ViewParent parent, View child, View target, int axes);
        boolean onStartNestedScroll(ViewParent parent, View child, View target, int axes);
        void onStopNestedScroll(ViewParent parent, View child);
    }
    /**
     * When the parent is not a NestedScrollParent, the void methods do nothing and the boolean
     * methods return false, so a start request from such a parent is answered with false.
     */
    static class BaseImpl implements NestedScrollImpl {
        BaseImpl() {
        }

        @Override
        public boolean onStartNestedScroll(ViewParent parent, View child, View target, int axes) {
            if (parent instanceof NestedScrollParent) {
                return ((NestedScrollParent) parent).onStartNestedScroll(child, target, axes);
            }
            return false;
        }

        @Override
        public void onNestedScrollAccepted(ViewParent parent, View child, View target, int axes) {
            if (parent instanceof NestedScrollParent) {
                ((NestedScrollParent) parent).onNestedScrollAccepted(child, target, axes);
            }
        }

        @Override
        public void onStopNestedScroll(ViewParent parent, View child) {
            if (parent instanceof NestedScrollParent) {
                ((NestedScrollParent) parent).onStopNestedScroll(child);
            }
        }

        @Override
        public void onNestedScroll(ViewParent parent, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
            if (parent instanceof NestedScrollParent) {
                ((NestedScrollParent) parent).onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
            }
        }

        @Override
        public void onNestedPreScroll(ViewParent parent, View target, int dx, int dy, int[] consumed) {
            // The same consumed array object is handed on, so anything the parent writes into it
            // is seen by the caller after this returns.
            if (parent instanceof NestedScrollParent) {
                ((NestedScrollParent) parent).onNestedPreScroll(target, dx, dy, consumed);
            }
        }

        /**
         * The consumed flag is passed on as given, and the parent's answer is returned unchanged.
         */
        @Override
        public boolean onNestedFling(ViewParent parent, View target, float velocityX, float velocityY, boolean consumed) {
            if (parent instanceof NestedScrollParent) {
                return ((NestedScrollParent) parent).onNestedFling(target, velocityX, velocityY, consumed);
            }
            return false;
        }

        @Override
        public boolean onNestedPreFling(ViewParent parent, View target, float velocityX, float velocityY) {
            if (parent instanceof NestedScrollParent) {
                return ((NestedScrollParent) parent).onNestedPreFling(target, velocityX, velocityY);
            }
            return false;
        }
    }

    /**
     * Adds nothing to BaseImpl, so SDK levels 14 to 18 behave exactly like BaseImpl.
     */
    static class Api14Impl extends BaseImpl {
        Api14Impl() {
        }
    }

    /**
     * Also adds nothing, so levels 19 and 20 behave like BaseImpl as well.
     */
    static class Api19Impl extends Api14Impl {
        Api19Impl() {
        }
    }

    /**
     * Overrides all seven methods to call NestedScrollCompat, so on level 21 and above the
     * NestedScrollParent check in BaseImpl is never reached.
     */
    static class Api21Impl extends Api19Impl {
        Api21Impl() {
        }

        @Override
        public boolean onStartNestedScroll(ViewParent parent, View child, View target, int axes) {
            return NestedScrollCompat.startNestedScroll(parent, child, target, axes);
        }

        @Override
        public void onNestedScrollAccepted(ViewParent parent, View child, View target, int axes) {
            NestedScrollCompat.acceptNestedScroll(parent, child, target, axes);
        }

        @Override
        public void onStopNestedScroll(ViewParent parent, View child) {
            NestedScrollCompat.stopNestedScroll(parent, child);
        }

        @Override
        public void onNestedScroll(ViewParent parent, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
            NestedScrollCompat.dispatchNestedScroll(parent, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        }

        @Override
        public void onNestedPreScroll(ViewParent parent, View target, int dx, int dy, int[] consumed) {
            NestedScrollCompat.dispatchNestedPreScroll(parent, target, dx, dy, consumed);
        }

        @Override
        public boolean onNestedFling(ViewParent parent, View target, float velocityX, float velocityY, boolean consumed) {
            return NestedScrollCompat.dispatchNestedFling(parent, target, velocityX, velocityY, consumed);
        }

        @Override
        public boolean onNestedPreFling(ViewParent parent, View target, float velocityX, float velocityY) {
            return NestedScrollCompat.dispatchNestedPreFling(parent, target, velocityX, velocityY);
        }
    }

    static {
        // Levels are tested from highest to lowest and the first match wins; for example SDK 23
        // gets Api21Impl, SDK 17 gets Api14Impl and SDK 10 gets BaseImpl.
        int version = Build.VERSION.SDK_INT;
        if (version >= 21) {
            impl = new Api21Impl();
        } else if (version >= 19) {
            impl = new Api19Impl();
        } else if (version >= 14) {
            impl = new Api14Impl();
        } else {
            impl = new BaseImpl();
        }
    }

    /**
     * The public methods add no logic of their own. Each one returns or performs exactly what the
     * selected impl does for the same arguments.
     */
    public static boolean onStartNestedScroll2(ViewParent parent, View child, View target, int axes) {
        return impl.onStartNestedScroll(parent, child, target, axes);
    }

    public static void onNestedScrollAccepted2(ViewParent parent, View child, View target, int axes) {
        impl.onNestedScrollAccepted(parent, child, target, axes);
    }

    public static void onStopNestedScroll2(ViewParent parent, View child) {
        impl.onStopNestedScroll(parent, child);
    }

    public static void onNestedScroll2(ViewParent parent, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        impl.onNestedScroll(parent, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
    }

    public static void onNestedPreScroll2(ViewParent parent, View target, int dx, int dy, int[] consumed) {
        impl.onNestedPreScroll(parent, target, dx, dy, consumed);
    }

    public static boolean onNestedFling2(ViewParent parent, View target, float velocityX, float velocityY, boolean consumed) {
        return impl.onNestedFling(parent, target, velocityX, velocityY, consumed);
    }

    public static boolean onNestedPreFling2(ViewParent parent, View target, float velocityX, float velocityY) {
        return impl.onNestedPreFling(parent, target, velocityX, velocityY);
    }
}

/*
 * Chooses one drawing implementation per process by SDK level and forwards every call to it,
 * together with a per-instance opaque target object. API 21 and later use `Api21Impl`, API 14 to
 * 20 use `Api14Impl`, which delegates to `LegacyDrawHelper`, and older levels use `BaseImpl`,
 * whose methods do nothing and return fixed answers. Callers construct a `DrawCompat` with a
 * `Context` and then call its forwarding methods.
 */
package app.core;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;

public class DrawCompat {
    /**
     * Static and set once during class initialization, so every instance shares the same strategy.
     */
    private static DrawCompatImpl impl;
    /**
     * Produced by `impl.create`; under `BaseImpl` it is null, and `BaseImpl` never reads it.
     */
    private Object target;

    /**
     * Each method takes the opaque target first, so one stateless strategy can serve many
     * instances.
     */
    interface DrawCompatImpl {
        boolean canAdvance(Object obj, float f);

        boolean canMoveTo(Object obj, float f, float f2);

        Object create(Context context);

        boolean drawOn(Object obj, Canvas canvas);

        boolean hasOverflow(Object obj, int i);

        boolean isEdgeHit(Object obj);

        boolean isReady(Object obj);

        void reset(Object obj);

        void setBounds(Object obj, int i, int i2);
    }

    /**
     * Inherits all `Api14Impl` behaviour and changes only `canMoveTo`, which passes both floats to
     * `Api21Helper`.
     */
    static class Api21Impl extends Api14Impl {
        @Override
        public boolean canMoveTo(Object canvas, float x, float offset) {
            return Api21Helper.canMoveTo(canvas, x, offset);
        }
    }

    static class Api14Impl implements DrawCompatImpl {
        @Override
        public Object create(Context context) {
            return LegacyDrawHelper.create(context);
        }

        @Override
        public void setBounds(Object canvas, int width, int height) {
            LegacyDrawHelper.setBounds(canvas, width, height);
        }

        @Override
        public boolean isReady(Object canvas) {
            return LegacyDrawHelper.isReady(canvas);
        }

        @Override
        public void reset(Object canvas) {
            LegacyDrawHelper.reset(canvas);
        }

        @Override
        public boolean canAdvance(Object canvas, float y) {
            return LegacyDrawHelper.canAdvance(canvas, y);
        }

        @Override
        public boolean isEdgeHit(Object canvas) {
            return LegacyDrawHelper.isEdgeHit(canvas);
        }

        @Override
        public boolean hasOverflow(Object canvas, int width) {
            return LegacyDrawHelper.hasOverflow(canvas, width);
        }

        @Override
        public boolean drawOn(Object canvas, Canvas c) {
            return LegacyDrawHelper.drawOn(canvas, c);
        }

        /**
         * Without the newer helper the offset is dropped and only `x` is passed to `canAdvance`.
         */
        @Override
        public boolean canMoveTo(Object canvas, float x, float offset) {
            return LegacyDrawHelper.canAdvance(canvas, x);
        }
    }

    /**
     * Fallback for devices below API 14: `create` yields null, `isReady` reports true and every
     * query reports false.
     */
    static class BaseImpl implements DrawCompatImpl {
        @Override
        public Object create(Context context) {
            return null;
        }

        @Override
        public void setBounds(Object canvas, int width, int height) {
        }

        @Override
        public boolean isReady(Object canvas) {
            return true;
        }

        @Override
        public void reset(Object canvas) {
        }

        @Override
        public boolean canAdvance(Object canvas, float y) {
            return false;
        }

        @Override
        public boolean canMoveTo(Object canvas, float x, float offset) {
            return false;
        }

        @Override
        public boolean isEdgeHit(Object canvas) {
            return false;
        }

        @Override
        public boolean hasOverflow(Object canvas, int width) {
            return false;
        }

        @Override
        public boolean drawOn(Object canvas, Canvas c) {
            return false;
        }
    }

    static {
        // Checks run from the highest level down, so a device on API 21 or later never takes the
        // API 14 branch.
        if (Build.VERSION.SDK_INT >= 21) {
            impl = new Api21Impl();
        } else if (Build.VERSION.SDK_INT >= 14) {
            impl = new Api14Impl();
        } else {
            impl = new BaseImpl();
        }
    }

    public DrawCompat(Context context) {
        // Requires a `Context` only for the target creation done by the chosen strategy.
        this.target = impl.create(context);
    }

    public void setBounds(int x, int y) {
        impl.setBounds(this.target, x, y);
    }

    public boolean isReady() {
        return impl.isReady(this.target);
    }

    public void reset() {
        impl.reset(this.target);
    }

    public boolean canAdvance(float y) {
        return impl.canAdvance(this.target, y);
    }

    public boolean canMoveTo(float x, float offset) {
        return impl.canMoveTo(this.target, x, offset);
    }

    /**
     * This no-argument overload returns `isEdgeHit`, not a movement check.
     */
    public boolean canMoveTo() {
        return impl.isEdgeHit(this.target);
    }

    public boolean hasOverflow(int width) {
        return impl.hasOverflow(this.target, width);
    }

    public boolean drawOn(Canvas c) {
        return impl.drawOn(this.target, c);
    }
}

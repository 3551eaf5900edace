/*
 * Accepts every non-null fragment of the given class or its subclasses, since acceptsFragment
 * always answers true. The constructor is private, so instances come from forClass.
 */
package app.core;

import android.support.v4.app.Fragment;

public final class FragmentClassFilter2<F extends Fragment> extends FragmentClassFilter<F> {
    private FragmentClassFilter2(Class<F> fragmentClass) {
        super(fragmentClass);
    }

    public static <F extends Fragment> Filter<Fragment> forClass(Class<F> fragmentClass) {
        return new FragmentClassFilter2<>(fragmentClass);
    }

    @Override
    protected boolean acceptsFragment(F fragment) {
        return true;
    }
}

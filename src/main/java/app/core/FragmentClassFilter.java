/*
 * Base filter that accepts a fragment only if it is non-null and an instance of the given class or
 * a subclass. The final decision is then left to acceptsFragment, which receives the narrowed
 * type.
 */
package app.core;

import android.support.v4.app.Fragment;

public abstract class FragmentClassFilter<F extends Fragment> implements Filter<Fragment> {
    private final Class<F> fragmentClass;

    public FragmentClassFilter(Class<F> fragmentClass) {
        this.fragmentClass = fragmentClass;
    }

    @Override
    public final boolean accepts(Fragment fragment) {
        if (fragment != null && this.fragmentClass.isAssignableFrom(fragment.getClass())) {
            // The unchecked cast cannot fail, because the isAssignableFrom test above has already
            // matched the runtime class.
            return acceptsFragment((F) fragment);
        }
        return false;
    }

    protected abstract boolean acceptsFragment(F fragment);
}

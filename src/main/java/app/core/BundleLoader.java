/*
 * Wraps a ResourceBundle lookup as a PrivilegedAction so it can run through
 * AccessController.doPrivileged. When no class loader is given, the system class loader is used
 * for the lookup.
 */
package app.core;

import java.security.PrivilegedAction;
import java.util.Locale;
import java.util.ResourceBundle;

class BundleLoader implements PrivilegedAction<Object> {

    private final String rpath;
    private final Locale locale;
    private final ClassLoader loader;

    BundleLoader(String rpath, Locale locale, ClassLoader loader) {
        this.rpath = rpath;
        this.locale = locale;
        this.loader = loader;
    }

    @Override
    public Object run() {
        return ResourceBundle.getBundle(rpath, locale,
                loader != null ? loader : ClassLoader.getSystemClassLoader());
    }
}

package app.core;

/**
 * Chooses how threats are removed on this Android version.
 */
public final class AntivirusCompat {
    private AntivirusCompat() {
    }

    /**
     * From Marshmallow on the uninstall cannot be guarded by the blocking overlay, so the threat
     * is removed straight away through the system uninstall.
     */
    public static boolean useNonpersistentRemoval() {
        return VersionChecks.isMarshmallowOrLater();
    }
}

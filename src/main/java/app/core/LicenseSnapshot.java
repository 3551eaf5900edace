/*
 * Read-only view of license timing, flags, feature checks, revocation and grace status, counts,
 * product id, linked LicenseState2 and offline mode.
 */
package app.core;

public abstract interface LicenseSnapshot {

    public abstract long getRemaining();

    public abstract long getTimestamp();

    public abstract int getFlags();

    public abstract boolean hasFeature(int featureId);

    public abstract boolean isRevoked();

    public abstract boolean isGrace();

    public abstract int getCount();

    public abstract int getPriority();

    public abstract String getProductId();

    public abstract LicenseState2 getState();

    public abstract boolean isOffline();

}

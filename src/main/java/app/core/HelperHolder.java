package app.core;

import org.onepf.oms.OpenIabHelper;

/**
 * An activity that keeps the billing helper of a running purchase flow.
 */
public interface HelperHolder {
    void setHelper(OpenIabHelper helper);

    OpenIabHelper getHelper();
}
